/*
 * Handles incoming Firebase Cloud Messaging messages, acting only on those whose data payload has
 * a category key. A CHECK_NEW_LOCATION category becomes a location-refresh signal. Any other
 * category that has a data title becomes an alert, but only for a user who has a stored profile
 * and has not logged out. In the foreground the alert opens FcmNotificationAlert at once; in the
 * background it is posted as a system notification that opens HtsNavigationActivity.
 * onMessageReceived fills the title, body and category fields first, and sendNotification and
 * changeSoundNotification then read title to pick the channel and the sound.
 */
package com.zalnenix.us.activealert.fcmServices;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.FcmNotificationAlert;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.geofencing.GeofencingINResultReceiver;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.Map;


public class MyFirebaseMessagingService extends FirebaseMessagingService  {


    /**
     * Log tag shared by most of the log calls in this service.
     */
    String TAG = "Firebase";

    /**
     * title and body come from the message being handled: body from its notification, or from its
     * data when that carries one, and null when neither does.
     */
    private String category;
    private String title, body;
    /**
     * Last Ringtone started by changeSoundNotification. It is public and static so it is reachable
     * outside this service instance, and each new alert replaces it.
     */
    public static Ringtone ringtone;
    private Ringtone r;
    /**
     * A new SessionManager is created at the start of each message, so profile and logout state
     * are read fresh every time.
     */
    private SessionManager sessionManager;
    /**
     * Set in onCreate, which runs before any message arrives, so the CHECK_NEW_LOCATION branch can
     * use it.
     */
    private LocalBroadcastManager broadcaster;

    private GeofencingINResultReceiver geofencingINResultReceiver;

    public static int notification_id = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);

    }




    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        sessionManager = new SessionManager(this);
        Log.d(TAG, "remoteMessage: "+remoteMessage.getNotification());

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "remoteMessage .getdata() : " + remoteMessage.getData());
        Log.d(TAG, "myFirebaseMessagingService - onMessageReceived - message: " + remoteMessage);
        Log.d(TAG, "myFirebaseMessagingService - getSelectedLoacation "+sessionManager.getSelectedLocation());

        // A notification payload supplies the initial title and body, which the data payload may
        // override below.
        if( remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Message  getNotification Title : " + remoteMessage.getNotification().getTitle()
                    + "\tbody = " + remoteMessage.getNotification().getBody());

        }else {
            // The fields outlive each message, so body is cleared here to keep an earlier
            // message's body from reaching this alert.
            body = null;
            Log.d(TAG, "Message  getNotification : null");
        }
        // Without a data payload nothing is shown, even if a notification part was present,
        // because every action below depends on data keys.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            new HTSApplication().callDataLogDebug("Notification Remote Received   ", getApplicationContext(), "ok");
            try {
                Map<String, String> dataMap = remoteMessage.getData();

                // A data payload with no category key is ignored after logging.
                if (dataMap.containsKey("category")) {

                    category = remoteMessage.getData().get("category");
                    // This check comes before the title check. The signal goes out as a local
                    // broadcast and, when HtsNavigationActivity has registered a receiver, also as
                    // result code Constant.CHECK_NEW_LOCATION (125) to that receiver.
                    if (category.equals("CHECK_NEW_LOCATION")){
                        Log.e(TAG, "category = CHECK_NEW_LOCATION");
                        Intent intent = new Intent("CHECK_NEW_LOCATION");
                        broadcaster.sendBroadcast(intent);
                        if (HtsNavigationActivity.mGeofencingINResultReceiver!=null) {
                            Log.e(TAG, "category2 = CHECK_NEW_LOCATION");
                            HtsNavigationActivity.mGeofencingINResultReceiver.send(Constant.CHECK_NEW_LOCATION, null);
                        }
                    }else if (dataMap.containsKey("title")) {
                        String idLocation = null;
                        if (remoteMessage.getData().containsKey("idLocation")) {
                            idLocation = dataMap.get("idLocation");
                        }
                        title = remoteMessage.getData().get("title");
                        if (remoteMessage.getData().containsKey("body")) {
                            body = remoteMessage.getData().get("body");
                        }
                        Log.e(TAG, "idLocation = " + idLocation);
                        Log.e(TAG, "fcmmmmmmmm = " + Utils.isAppForeground(this));

                        // No alert is raised unless a profile is stored and the user has not
                        // logged out.
                        if (sessionManager.getProfileUser() != null && !sessionManager.isLogout()) {

                            // In the foreground the alert plays its sound and then opens a
                            // full-screen activity instead of posting a notification.
                            if (Utils.isAppForeground(this)) {
                                changeSoundNotification();
                                Log.e(TAG, "FcmNotificationAlert = " );
                                new HTSApplication().callDataLogSuccess("Notification Received : ", getApplicationContext(), "Foreground");
                                Intent intent = new Intent(this, FcmNotificationAlert.class);
                                intent.putExtra(Constant.title, title);
                                if (body != null) {
                                    intent.putExtra("nameLocation", body);
                                }
                                if (idLocation != null) {
                                    intent.putExtra(Constant.idLocation, idLocation);
                                }
                                // FLAG_ACTIVITY_NEW_TASK is required because startActivity is
                                // called from a service, not from an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }

                            // The foreground state is read again here, and a false result posts a
                            // notification that carries idLocation.
                            if (!Utils.isAppForeground(this))
                            {
                                 Log.i("sendNotif", "from");
                                sendNotification (idLocation);

                            }

                        }
                    }

                }


            } catch (Exception e) {
                // Any exception in the data handling, such as a missing permission model or title,
                // is logged, and the message is then dropped.
                Log.e("Exception", e.toString());
            }
        }


        else {
            Log.e(TAG, "remoteMessage.getData().size() <= 0");
        }
    }


    /**
     * The refreshed token is only logged in this method.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");


    }

    /**
     * Builds a notification that, when tapped, opens HtsNavigationActivity with idLocation and
     * isFromBgNotif set to true. It sits on a synthetic back stack built from the parents declared
     * for that activity.
     */
    private void sendNotification(String idLocation) {
        Log.i(TAG, title);
        new HTSApplication().callDataLogSuccess("App Launched By", getApplicationContext(), "Notification");
        new HTSApplication().callDataLogDebug("User tapped the notification bar when the app is in background : ", getApplicationContext(), "");


        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), HtsNavigationActivity.class);
        intent.putExtra(Constant.idLocation,idLocation);
        intent.putExtra("isFromBgNotif",true);

        TaskStackBuilder stackBuilder = null;
        stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HtsNavigationActivity.class);

        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(intent);
        // A notification posted with an id already on screen replaces that one. Using generated
        // ids keeps each alert separate; as the request code, each also keeps its own PendingIntent.
        int notificationId = HTSApplication.generateIdNotification();
        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code. Because each request code is freshly generated, each notification keeps
        // its own idLocation.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notificationId,
                        PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder notificationBuilder =null;
        // Channel choice from title. activeThreat without threatEliminated goes to critical;
        // medical, assistance, reunification or threatEliminated goes to usual; anything else goes
        // to engagement. A title containing both activeThreat and threatEliminated fails the first
        // test and matches the second, so it lands on usual.
        if (!title.contains(Constant.threatEliminated) && title.contains(Constant.activeThreat)){
            Log.i("FirebaseMessaging", "CriticalAlert");
            notificationBuilder = new NotificationCompat.Builder(this, "com.hedgetactical.us.alert.critical");

        }else if(title.contains(Constant.medicalMaj) || title.contains(Constant.assistanceMaj) ||title.contains(Constant.reunificationMaj) || title.contains(Constant.threatEliminated)) {
            notificationBuilder = new NotificationCompat.Builder(this, "com.hedgetactical.us.alert.usual");
            Log.i("FirebaseMessaging", "usual");
        }else {
            notificationBuilder = new NotificationCompat.Builder(this, "com.hedgetactical.us.alert.engagement");

        }

        notificationBuilder.setSmallIcon(R.drawable.ic_notif_app) //set icon for notification
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_notif_app))
                .setContentTitle(title)
                .setContentText(body)

                .setAutoCancel(true) //cancel notification after clicking
                .setPriority(NotificationCompat.PRIORITY_MAX)

                .setContentIntent(resultPendingIntent); //set intent
        Log.i("MyFirebaseMessaging","title***"+ title);
        // The chosen sound is also played directly through a Ringtone, separately from whatever
        // sound the channel has.
        changeSoundNotification();

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O
        ) {

            // The same three-way choice as above runs again, setting the same channel id on the
            // builder.
            if (!title.contains(Constant.threatEliminated) && title.contains(Constant.activeThreat)){

                Log.i("FirebaseMessaging","CriticalAlert2");
                notificationBuilder.setChannelId("com.hedgetactical.us.alert.critical");

            }else if(title.contains(Constant.medicalMaj) || title.contains(Constant.assistanceMaj) ||title.contains(Constant.reunificationMaj)|| title.contains(Constant.threatEliminated)) {
                notificationBuilder.setChannelId("com.hedgetactical.us.alert.usual");

            }else{
                notificationBuilder.setChannelId("com.hedgetactical.us.alert.engagement");

            }

        }

        // The notification id is the same value as the PendingIntent request code, so a later
        // alert does not replace this one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }


    /**
     * Picks a sound from the lower-cased title, with the first matching test winning. A title that
     * matches both Constant.threat and Constant.assistance, but not Constant.eliminated, gets
     * raw/alert because the threat test runs first. With no match, the default notification sound
     * is used.
     */
    private void changeSoundNotification() {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        if (title.toLowerCase().contains(Constant.threat) && !title.toLowerCase().contains(Constant.eliminated)){
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/alert");

        }else if (title.toLowerCase().contains(Constant.assistance)){
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/alarm");

        }else if (title.toLowerCase().contains(Constant.medical) ){
            soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/raw/medical");

        }

        // getRingtone can return null, for example when the URI cannot be resolved, so both uses
        // below check for null.
        ringtone = RingtoneManager.getRingtone(getApplicationContext(),soundUri);

        // For an active threat the sound plays on the alarm stream
        if (ringtone != null && title.equals(Constant.activeThreat)){
            // The check is an exact, case-sensitive equals, so a title that only contains
            // activeThreat keeps the default stream.
            Log.i("myfirebaseMessaging","setStreamType");
            ringtone.setStreamType(AudioManager.STREAM_ALARM);
        }
        if (ringtone!=null) {
            ringtone.play();
        }


    }

    // Checks whether the user's permissions allow receiving this alert type
    private boolean isbCanReceiveNotification() {
        // The checks run in order threat, medical, assistance. A title that matches threat without
        // the red-alert permission falls through to the medical and assistance checks, and the
        // method returns false only when none match with permission. This needs sessionManager and
        // a stored profile, both of which are set only in onMessageReceived.
        PermissionsModel permissionsModel = sessionManager.getProfileUser().getPermissions();
        if (title.toLowerCase().contains(Constant.threat) && permissionsModel.isbCanReceiveRedAlert()){
            return true;
        }else if (title.toLowerCase().contains(Constant.medical) && permissionsModel.isbCanReceiveBlueAlert()){
            return true;
        }else if (title.toLowerCase().contains(Constant.assistance) && permissionsModel.isbCanReceiveYellowAlert()){
            return true;
        }
        return false;
    }



}
