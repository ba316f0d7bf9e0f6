/*
 * Fixed geofence values: a 100 metre radius and a 12 hour expiry, also given in milliseconds (12 ×
 * 60 × 60 × 1000 = 43,200,000).
 */
package com.zalnenix.us.activealert.geofencing;

public class Constants
{

  public static final float GEOFENCE_RADIUS_IN_METERS = 100f;


  private static final long GEOFENCE_EXPIRATION_IN_HOURS = 12;

  public static final long GEOFENCE_EXPIRATION_IN_MILLISECONDS =
      GEOFENCE_EXPIRATION_IN_HOURS * 60 * 60 * 1000;
}
