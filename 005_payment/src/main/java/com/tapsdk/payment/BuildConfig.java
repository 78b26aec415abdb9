package com.tapsdk.payment;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME =  "com.tapsdk.payment";
  public static final String BUILD_TYPE =  "release";
  public static final int VERSION_CODE =  -1;
  public static final String VERSION_NAME =  "";
  public static final String BASE_SERVER_URL_CN =  "https://tds-tapsdk.cn.tapapis.com";
  public static final String BASE_SERVER_URL_IO =  "https://tds-tapsdk.cn.tapapis.com";
  public static final String BASE_WEB_URL_CN =  "https://tds-payment.tapapis.cn";
  public static final String BASE_WEB_URL_IO =  "https://tds-payment.tapapis.cn";
}
