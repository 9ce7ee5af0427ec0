package com.obrolin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obrolin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.5.0";
  public static final boolean DEBUGABLE = false;
}
