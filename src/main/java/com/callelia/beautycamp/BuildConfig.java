package com.callelia.beautycamp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.callelia.beautycamp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fitness_huawei";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "1.5.0";
}
