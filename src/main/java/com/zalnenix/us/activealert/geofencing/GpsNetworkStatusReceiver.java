/*
 * On each broadcast, reads whether the GPS and network location providers are on, then on the UI
 * thread updates HomeFragment's GPS signal indicator and logs the outcome through HTSApplication.
 * When the network provider is on and a connection is active, it hides the indicator and may
 * re-register saved geofences through GeofencingUtils.geofencing; otherwise it logs an error,
 * shows the indicator and sets isGpsError. isGpsError links calls: geofences are restored only
 * after this same receiver instance has first seen a failure.
 */
package com.zalnenix.us.activealert.geofencing;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.fragments.HomeFragment;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

public class GpsNetworkStatusReceiver extends BroadcastReceiver
{

  private static final String TAG = "GpsNetworkStatusReceiver";

  private FusedLocationProviderClient fusedLocationProviderClient;

  private boolean isGpsEnabled, isNetworkEnabled;
    Boolean isGpsError = false;

  @Override
  public void onReceive(Context context, Intent intent)
  {
    LocationManager locationManager = (LocationManager) context
        .getSystemService(Context.LOCATION_SERVICE);


    // The states are stored in fields because the Runnable below reads them later on the UI
    // thread.
    isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

    ThreadUtils.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        Log.d("GpsNetworkStatusRec", "Status :  " + isGpsEnabled + isNetworkEnabled);

        if (!isGpsEnabled && !isNetworkEnabled)
        {
          // With both providers off, the indicator is shown here and again in the else branch
          // below, which also marks the error.
          HomeFragment.showSignalGps();
        }

        // re-register geofences once the network is back after an error
        if (isNetworkEnabled && isOnline(context))
        {
            Log.d("GpsNetworkStatusRec","GPS*okkkkkk:");
          new HTSApplication().callDataLogSuccess("isNetworkEnabled",context, "");
          HomeFragment.hideSignalGps();
          if (ActivityCompat.checkSelfPermission(context,
              Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
          {
            // This return leaves only run(); without fine location permission geofences are not
            // restored and isGpsError stays set.
            return;
          }
          SessionManager manager = new SessionManager(context);
          GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
          ArrayList<LocationModel> locations = manager.getLocations();
          // Restoring needs saved locations, getIsFromMenu false and an earlier failure recorded
          // in isGpsError.
          if (locations != null && !locations.isEmpty() && !manager.getIsFromMenu() && isGpsError ==true)
          {
            Log.i(TAG, "size : " + locations.size());

            GeofencingUtils.geofencing(geofencingClient, context, locations, null);

            manager.saveIsFromMenu(false);
              // Clearing the flag means later online broadcasts skip re-registering until another
              // failure.
              isGpsError = false;
          }

        }

        else
        {
          {
            new HTSApplication().callDataLogError("NetworkNotEnabled",context, "Error");
            HomeFragment.showSignalGps();
              isGpsError = true;

          }
        }
      }

    });
  }


  /**
   * Reports whether a default network exists and is connected; with no active network
   * getActiveNetworkInfo gives null and the result is false.
   */
  public boolean isOnline(Context context)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    return (networkInfo != null && networkInfo.isConnected());
  }

}
