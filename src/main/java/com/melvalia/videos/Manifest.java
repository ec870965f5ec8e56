/*
 * Holds one permission name as a nested static string constant.
 */
package com.melvalia.videos;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.videos.musical.ly.permission.C2D_MESSAGE";
  }
}
