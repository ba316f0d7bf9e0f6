/*
 * Reacts to any broadcast it receives by logging the GPS provider state and registering a callback
 * that logs when a network becomes available or is lost, and only for a completed boot goes on to
 * restore geofences. The restore path reads the locations saved by SessionManager and passes them
 * to GeofencingUtils.geofencing, which clears earlier geofences before adding the new ones.
 */
package com.zalnenix.us.activealert.geofencing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

public class BootBroadcastReceiver extends WakefulBroadcastReceiver
{
  private String TAG = "BootBroadcastReceiver";

  private FusedLocationProviderClient fusedLocationProviderClient;

  @Override
  public void onReceive(final Context context, Intent intent)
  {
    Log.i(TAG, "onReceiveCalled");
    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Only logs which way the GPS provider is set; nothing later in the method depends on it.
    if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
    {
      Log.i(TAG, "enabledGps****");
    }
    else
    {
      Log.i(TAG, "enabledGpsTrue****");
    }

    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback()
    {
      @Override
      public void onAvailable(@NonNull Network network)
      {
        Log.i(TAG, "network available");
      }

      @Override
      public void onLost(@NonNull Network network)
      {
        Log.i(TAG, " network unavailable");
      }
    };

    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // registerDefaultNetworkCallback exists from API 24, so older versions instead listen for any
    // network with internet capability.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }
    else
    {
      NetworkRequest.Builder builder = new NetworkRequest.Builder();
      builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
      connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
    }

    // The callback is already registered by this point, so even an intent with no action leaves it
    // in place.
    if (intent.getAction() == null)
    {
      return;
    }
    if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
    {
      Log.i("AuBoot", "AuBoot");
      // Adding geofences needs fine location permission, so without it the boot path ends before
      // reading stored locations.
      if (ActivityCompat.checkSelfPermission(context,
          Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
      {
        return;
      }

      SessionManager manager = new SessionManager(context);
      GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
      ArrayList<LocationModel> locations = manager.getLocations();
      // A null or empty saved list means there is nothing to restore; the null listener means no
      // completion callback is wanted.
      if (locations != null && !locations.isEmpty())
      {
        Log.i(TAG, "size : " + locations.size());
        GeofencingUtils.geofencing(geofencingClient, context, locations, null);
      }
    }
  }
}
