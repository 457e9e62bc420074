/*
 * Declares the custom permission name string for JPush messages.
 */
package com.dalrotor.young.happinessdoctor;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dalrotor.young.happinessdoctor.permission.JPUSH_MESSAGE";
  }
}
