/*
 * Receives the broadcast sent through the PendingIntent built in GeofencingUtils when a geofence
 * transition happens, and passes the intent unchanged to GeofenceTransitionsJobIntentService for
 * work outside the receiver.
 */
package com.zalnenix.us.activealert.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class GeofenceBroadcastReceiver extends BroadcastReceiver
{

  private String TAG = "GeofenceBroadcastReceiver";
  private Context _context;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    _context = context;
    Log.i(TAG, "INNER");
    GeofenceTransitionsJobIntentService.enqueueWork(context, intent);
  }
}
