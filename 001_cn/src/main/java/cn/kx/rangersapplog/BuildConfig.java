package cn.kx.rangersapplog;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
  public static final String LIBRARY_PACKAGE_NAME = "cn.kx.rangersapplog";
  // Fields from default config.
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
