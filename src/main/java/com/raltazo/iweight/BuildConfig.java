package com.raltazo.iweight;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "aicare.net.cn.myfit";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "myFit";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0.1";
  public static final String URL = "http://vendor.example/register/";
  public static final boolean NEED_UPDATE = false;
}
