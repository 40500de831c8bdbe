package com.velmetia.site;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velmetia.site";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "junhua";
  public static final int VERSION_CODE = 28;
  public static final String VERSION_NAME = "3.7.1";
  public static final boolean DEBUG_MODE = false;
  public static final String KEY_OF_LOGIN_SECRET_KEY = "YOUR_LOGIN_SECRET_KEY";
  public static final String KEY_OF_WAREFARE_MAP = "YOUR_WAREFARE_MAP_KEY";
}
