package com.ixtenix.talkingfriends;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The application id followed by ".permission.C2D_MESSAGE".
     */
    public static final String C2D_MESSAGE="com.ixtenix.talkingangelacolorsplash.mi.permission.C2D_MESSAGE";
  }
}
