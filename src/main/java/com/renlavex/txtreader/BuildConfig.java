package com.renlavex.txtreader;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renlavex.txtreader";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "upgrade";
  public static final int VERSION_CODE = 30029;
  public static final String VERSION_NAME = "3.0.29";
}
