/*
 * Declares the app's custom push-message permission name as a constant.
 */
package com.velmetia.site;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.velmetia.site.permission.JPUSH_MESSAGE";
  }
}
