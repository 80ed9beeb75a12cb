package com.lzx.distort2;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
