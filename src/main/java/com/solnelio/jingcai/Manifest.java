/*
 * Defines the app's custom broadcast permission name as a string constant.
 */
package com.solnelio.jingcai;

public final class Manifest {

  public static final class permission {
    public static final String KW_SDK_BROADCAST="com.solnelio.jiucaixxl.permission.KW_SDK_BROADCAST";
  }
}
