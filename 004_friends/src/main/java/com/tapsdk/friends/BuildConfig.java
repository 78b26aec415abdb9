package com.tapsdk.friends;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tapsdk.friends";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 30900001;
    public static final String VERSION_NAME = "3.9.0";
    public static final int SDK_VERSION_CODE = 30900001;
    public static final String SDK_VERSION_NAME = "3.9.0";
}
