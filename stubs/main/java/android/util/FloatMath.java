package android.util;

/**
 * Stand-in for the framework's FloatMath, which Android removed in API 23 and so is missing from
 * the SDK the app builds against: float square root as Distort calls it.
 */
public final class FloatMath {
	private FloatMath() {
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
