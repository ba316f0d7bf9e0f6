/*
 * Turns saved LocationModel circles into Play services geofences, registers them, and ranks
 * polygon locations by distance from the user. geofencing first asks to remove every geofence tied
 * to the shared PendingIntent, then filters the circles with createGeofenceList and adds a request
 * from getGeofencingRequest; the add is issued without waiting for the removal to finish. The
 * PendingIntent is cached in a static field so removal and addition target the same broadcast to
 * GeofenceBroadcastReceiver. gettingLocationsClosest scores each polygon by its nearest edge and
 * sortByComparator keeps the closest 100, while sendNotification posts a notification that opens
 * HtsNavigationActivity.
 */
package com.zalnenix.us.activealert.geofencing;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.maps.android.PolyUtil;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.group.PointModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GeofencingUtils
{

  // Creates a GeofencingRequest object using geofences provided by the geofence list.
  public static GeofencingRequest getGeofencingRequest(ArrayList<LocationModel> geofenceList)
  {
    ArrayList<Geofence> geofences = createGeofenceList(geofenceList);
    Log.i("GeofencingRequest", "geofenceList" + geofences);

    GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
    // With an enter initial trigger, a geofence the device is already inside reports an enter
    // transition as soon as it is added.
    builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

    builder.addGeofences(geofences);

    // Return a GeofencingRequest.
    return builder.build();
  }

  public static ArrayList<Geofence> createGeofenceList(ArrayList<LocationModel> geofenceList)
  {
    ArrayList<Geofence> geofences = new ArrayList<>();
    // Entries are skipped when they have no circle, a radius of -1, or a latitude or longitude of
    // exactly 0; for example a centre at (0, 37.5) is dropped, so the result can be shorter than
    // the input or empty.
    for (int i = 0; i < geofenceList.size(); i++)
    {
      if (geofenceList.get(i).getCircularRegion() == null ||
          geofenceList.get(i).getCircularRegion().getRadius() == -1 ||
          geofenceList.get(i).getCircularRegion().getCenter().getLatitude() == 0 ||
          geofenceList.get(i).getCircularRegion().getCenter().getLongitude() == 0)
      {
        continue;
      }

      PointModel center = geofenceList.get(i).getCircularRegion().getCenter();
      double radius = geofenceList.get(i).getCircularRegion().getRadius();

      Geofence geofence = new Geofence.Builder()
          // Set the request ID of the geofence. This is a string to identify this
          // geofence.
          .setRequestId(geofenceList.get(i).get_id())

          // Set the circular region of this geofence.
          .setCircularRegion(
              center.getLatitude(),
              center.getLongitude(),
              (float) radius
          )

          // The geofence never expires.
          .setExpirationDuration(Geofence.NEVER_EXPIRE)

          .setNotificationResponsiveness(500)

          // Set the transition types of interest. Entry and exit transitions are tracked.
          .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER |
              Geofence.GEOFENCE_TRANSITION_EXIT)
          .setLoiteringDelay(10000)
          // Create the geofence.
          .build();

      geofences.add(geofence);
    }

    return geofences;
  }

  // The Geofencing Pending Intent
  private static PendingIntent geofencePendingIntent;


  /**
   * Listeners run only when context is an Activity: then the caller's completion listener is
   * attached and success or failure is logged, bound to that Activity's lifecycle; any other
   * context adds the geofences with no callbacks.
   */
  public static void geofencing(GeofencingClient geofencingClient, Context context, ArrayList<LocationModel> geofenceList, OnCompleteListener onCompleteListener)
  {

    removeGeofences(geofencingClient, context, new OnSuccessListener<Void>()
    {
      @Override
      public void onSuccess(Void aVoid)
      {
        System.out.println("GEOFENCING REMOVED SUCCESS ");
      }
    });
    // A list with no usable circle leaves nothing to add: a request needs at least one geofence.
    if (createGeofenceList(geofenceList).isEmpty())
    {
      return;
    }
    if (context instanceof Activity)
    {

      geofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent(context)).addOnCompleteListener(onCompleteListener)
          .addOnSuccessListener(
              (Activity) context,
              aVoid -> System.out.println("GEOFENCING ADDED ")
          ).addOnFailureListener((Activity) context, e ->
      {
        System.out.println("Failed to add geofences " + e.getMessage());
      });
    }
    else
    {
      geofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent(context));
    }
  }

  /**
   * Removes all geofences registered with the shared PendingIntent; only an Activity context gets
   * the success listener and failure logging.
   */
  public static void removeGeofences(GeofencingClient geofencingClient, Context context, OnSuccessListener<Void> onSuccessListener)
  {

    if (context instanceof Activity)
    {
      // Remove geofences.
      geofencingClient.removeGeofences(getGeofencePendingIntent(context)).addOnSuccessListener((Activity) context, onSuccessListener)
          .addOnFailureListener((Activity) context, new OnFailureListener()
          {
            @Override
            public void onFailure(@NonNull Exception e)
            {
              System.out.println("GEOFENCING REMOVED FAILED ");
            }
          });
    }
    else
    {
      geofencingClient.removeGeofences(getGeofencePendingIntent(context));
    }

  }

  private static PendingIntent getGeofencePendingIntent(Context context)
  {
    if (geofencePendingIntent != null)
    {
      System.out.println("geofencePendingIntent not null  ");
      return geofencePendingIntent;
    }
    Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
    // A broadcast PendingIntent with the same target and request code 0 matches one made earlier,
    // so after a process restart this still reaches geofences added before it; FLAG_UPDATE_CURRENT
    // keeps that existing intent and refreshes its extras.
    geofencePendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    System.out.println("geofencePendingIntent recreated ");
    return geofencePendingIntent;
  }
//------------Getting Sorted MapPolygons------------------
//----------- Get First 100 shortest Geofences Region From Current Location --------------------
  public static ArrayList<LocationModel> gettingLocationsClosest(ArrayList<LocationModel> mapPolygons,
                                                                 LatLng currentLatLng)
  {

    HashMap<LocationModel, Double> unsortedMap = new HashMap<>();
    for (int i = 0; i < mapPolygons.size(); i++)
    {

      ArrayList<PointModel> points = mapPolygons.get(i).getPolygon().getBounds();

      double minDistance = 0;
      for (int j = 0; j < points.size(); j++)
      {
        LatLng polylineFrom;
        LatLng polylineTo;

        if (j == (points.size() - 1))
        {
         // to get Polygon distance from point which create Polygon with last point
          polylineFrom = new LatLng(points.get(j).getLatitude(), points.get(j).getLongitude());
          polylineTo = new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude());
        }

        else
        {
          polylineFrom = new LatLng(points.get(j).getLatitude(), points.get(j).getLongitude());
          polylineTo = new LatLng(points.get(j + 1).getLatitude(), points.get(j + 1).getLongitude());

        }

        double distance = PolyUtil.distanceToLine(currentLatLng, polylineFrom, polylineTo);
        // 0 doubles as the unset marker, so while minDistance is 0 any edge replaces it; a polygon
        // with no points keeps 0 and sorts first.
        if (minDistance == 0 || minDistance > distance)
        {
          minDistance = distance;
        }
      }

      // Models that are equal as HashMap keys share one entry, and the later distance wins.
      unsortedMap.put(mapPolygons.get(i), minDistance);

    }
    return sortByComparator(unsortedMap, true);
  }

  /**
   * Sorts the entries by distance, ascending when order is true and descending otherwise, then
   * keeps the first 100; 250 entries give the 100 nearest, 30 give all 30. Ties keep the HashMap's
   * iteration order, since the sort is stable.
   */
  private static ArrayList<LocationModel> sortByComparator(HashMap<LocationModel, Double> unsortMap, final boolean order)
  {

    ArrayList<LocationModel> sortedArray = new ArrayList<>();
    List<Map.Entry<LocationModel, Double>> list = new LinkedList<>(unsortMap.entrySet());

    // Sorting the list based on values
    Collections.sort(list, (o1, o2) -> {
      if (order)
      {
        return o1.getValue().compareTo(o2.getValue());
      }
      else
      {
        return o2.getValue().compareTo(o1.getValue());
      }
    });

    int count = 0;
    for (Map.Entry<LocationModel, Double> entry : list)
    {
      if (count < 100)
      {
        sortedArray.add(entry.getKey());
        count = count + 1;
      }
      else
      {
        break;
      }
    }

    return sortedArray;
  }

  /**
   * Posts a notification with the given title and the launcher icon; tapping it opens
   * HtsNavigationActivity on top of its declared parent stack and dismisses the notification.
   */
  public static void sendNotification(String title, Activity activity)
  {

    NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    // Create an explicit content Intent that starts the main Activity.
    Intent notificationIntent = new Intent(activity.getApplicationContext(), HtsNavigationActivity.class);

    // Construct a task stack.
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(activity);

    // Add the main Activity to the task stack as the parent.
    stackBuilder.addParentStack(HtsNavigationActivity.class);

    // Push the content Intent onto the stack.
    stackBuilder.addNextIntent(notificationIntent);

    // Get a PendingIntent containing the entire back stack.
    PendingIntent notificationPendingIntent =
        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

    NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);

    // Define the notification settings.
    builder
        .setSmallIcon(R.mipmap.ic_launcher)
        .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(),
            R.mipmap.ic_launcher))
        .setContentTitle(title)
        .setContentText(activity.getString(R.string.geofence_transition_notification_text))
        .setContentIntent(notificationPendingIntent);


    // Set the Channel ID for Android O.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
    {
      builder.setChannelId("com.hedgetactical.us.alert.geofencing");
    }

    // Dismiss notification once the user touches it.
    builder.setAutoCancel(true);
    // The id comes from HTSApplication.generateIdNotification, which decides whether a new
    // notification replaces an earlier one.
    notificationManager.notify(HTSApplication.generateIdNotification(), builder.build());
  }
}
