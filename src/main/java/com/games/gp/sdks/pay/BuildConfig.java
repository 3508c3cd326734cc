package com.games.gp.sdks.pay;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.games.gp.sdks.pay";
    @Deprecated
    public static final String APPLICATION_ID = "com.games.gp.sdks.pay";
    // Field from build type: release
    public static final String BUILD_TYPE = "release";
    // Field from product flavor: rustore
    public static final String FLAVOR = "rustore";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
