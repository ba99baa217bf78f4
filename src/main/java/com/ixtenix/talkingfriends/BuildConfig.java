package com.ixtenix.talkingfriends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtenix.talkingangelacolorsplash.mi";
  public static final String BUILD_TYPE = "rc";
  public static final String STORE_GROUP = "chinageneral";
  public static final boolean RC = Boolean.parseBoolean("true");
  public static final String FLAVOR = "xiaomiMiadUReleaseArmeabi";
  public static final int VERSION_CODE = 1200;
  public static final String VERSION_NAME = "1.2.0.52";
  public static final String vendor="xiaomi={dimension=vendor, versionCodeFactor=10, exportgroup=chinageneral, idExtension=.mi}";
  public static final String freePro="miad";
  public static final String FLAVOR_vendor = "xiaomi";
  public static final String FLAVOR_freePro = "miad";
  public static final String FLAVOR_architecture = "armeabi";
  public static final String FLAVOR_unity = "uRelease";
}
