/*
 * Location-update settings and helpers built on the fused location provider. startLocationUpdates
 * requests high-accuracy updates every 30 s (fastest 15 s) for the caller's callback, and
 * stopLocationUpdates removes that same callback. gettingLocationSettings checks device settings
 * for a request. On success it records whether GPS is on and registers geofences for the
 * SessionManager's saved locations. On a resolvable failure it opens the system dialog, whose
 * result returns under REQUEST_CHECK_SETTINGS. As an activity, onCreate stores itself in the
 * static mActivity and records whether the app's process is in the foreground.
 */
package com.zalnenix.us.activealert.gMap;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.Task;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.geofencing.GeofencingUtils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class UpdateLocationsUtils extends AppCompatActivity {
    public static Activity mActivity;
    public static final int LOCATION_REQUEST_CODE = 1000;
    public static final int REQUEST_CHECK_SETTINGS = 1001;
    public static final int ONE_MINUTES = 60000;
    public static final int TEN_MINUTES = 600000;
    public static final int THIRTY_MINUTES = 1800000;

    public static long UPDATE_INTERVAL_IN_MILLISECONDS = 60000;
    /**
     * Evaluated once at class load, giving 30,000 ms. Changing UPDATE_INTERVAL_IN_MILLISECONDS
     * later does not change this value.
     */
    public static long UPDATE_FASTEST_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;



    /**
     * startLocationUpdates reads only these two values: 30,000 ms and 15,000 ms.
     */
    public static long UPDATE_INTERVAL_IN_MILLISECONDS_HIGH = 30000;
    public static long UPDATE_FASTEST_INTERVAL_IN_MILLISECONDS_HIGH = UPDATE_INTERVAL_IN_MILLISECONDS_HIGH / 2;


    /**
     * Stays true until an instance's onCreate replaces it.
     */
    public static Boolean isInForeground = true;
    public static boolean isGpsEnabled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        isInForeground = appInForeground(this);

    }

    /**
     * Updates are delivered on the calling thread's Looper, so call this from the main thread or
     * another looper thread. Without location permission it throws SecurityException. The returned
     * request can be passed to gettingLocationSettings.
     */
    public static LocationRequest startLocationUpdates(FusedLocationProviderClient fusedLocationClient, LocationCallback locationCallback) throws SecurityException {
        // Create the location request to start receiving updates
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS_HIGH);
        locationRequest.setFastestInterval(UPDATE_FASTEST_INTERVAL_IN_MILLISECONDS_HIGH);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        fusedLocationClient.requestLocationUpdates(locationRequest,locationCallback, Looper.myLooper());
        return locationRequest;
    }

    public static void stopLocationUpdates(FusedLocationProviderClient fusedLocationClient, LocationCallback locationCallback) {
        // Only the callback instance passed to startLocationUpdates is removed.
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }




    public static void gettingLocationSettings(LocationRequest locationRequest, final Activity activity) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> result = LocationServices
                .getSettingsClient(activity)
                .checkLocationSettings(builder.build());

        result.addOnSuccessListener(activity, locationSettingsResponse -> {
            Log.i("update","ok!!!!!!!!!!!!!");
            LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // isGpsEnabled is updated only after the settings check succeeds.
            isGpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

            SessionManager sessionManager = new SessionManager(activity);
            GeofencingClient geofencingClient = LocationServices.getGeofencingClient(activity);

            ArrayList<LocationModel> locationModels = sessionManager.getLocations();


            if (locationModels != null && !locationModels.isEmpty()) {
                Log.i("gettingLocationSettings", "size : " + locationModels.size());
                Log.i("gettingLocationSettings", "isGpsEnabled" + isGpsEnabled);
                // Without fine location permission no geofences are added, though isGpsEnabled has
                // already been updated.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                GeofencingUtils.geofencing(geofencingClient,activity, locationModels, null);

            }
        });

        result.addOnFailureListener(activity, e -> {
            // Only resolvable failures show a dialog; other failures, and a SendIntentException,
            // end here.
            if (e instanceof ResolvableApiException) {
                try {
                    // Handle result in onActivityResult()
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    // The user's choice returns to the activity's onActivityResult with request
                    // code 1001.
                    resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sendEx) { }
            }
        });
    }




    private static boolean appInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        // A null process list counts as background.
        if (runningAppProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            // Only an entry whose process name equals the package name exactly counts. Processes
            // named with a suffix, such as a ":service" process, never match.
            if (runningAppProcess.processName.equals(context.getPackageName()) && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

}
