package net.youmi.android.banner;

/**
 * Stand-in for the ad SDK's banner sizes: only the two sizes that the app asks for.
 */
public enum AdSize {
	FIT_SCREEN, SIZE_320x50
}
