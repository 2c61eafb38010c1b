package com.allatro.partner;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = true;
  public static final String APPLICATION_ID = "com.allatro.partner";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1806141550;
  public static final String VERSION_NAME = "V2.5.0";
}
