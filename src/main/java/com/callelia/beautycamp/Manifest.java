/*
 * Holds the app's custom push-receive permission name under Manifest.permission.
 */
package com.callelia.beautycamp;

@SuppressWarnings("all")
public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.callelia.beautycamp.permission.MIPUSH_RECEIVE";
  }
}
