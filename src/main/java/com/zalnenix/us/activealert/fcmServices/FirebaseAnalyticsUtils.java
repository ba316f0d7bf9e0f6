/*
 * Static helpers around Firebase Analytics that record screen views and custom events. Before each
 * use a helper fetches the FirebaseAnalytics instance for the given context and turns collection
 * on, so no separate setup call is needed. logEvent adds the app version and a device id to its
 * Bundle and so needs an Activity and a SessionManager. logEventGeofencing sends only the message
 * and the date and accepts any Context, such as a service.
 */
package com.zalnenix.us.activealert.fcmServices;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FirebaseAnalyticsUtils {


    /**
     * Call once per screen: it fetches the instance, which also enables collection, then reports
     * className as the current screen.
     */
    public static void initAnalyticsFirebase(Activity instance, String className) {
        FirebaseAnalytics firebaseAnalyticsInstance = FirebaseAnalyticsUtils.getInstanceFirebaseAnalytics(instance);
        FirebaseAnalyticsUtils.trackScreenView(firebaseAnalyticsInstance, instance, className);
    }

    public static FirebaseAnalytics getInstanceFirebaseAnalytics(Activity instance) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        // Collection is turned on every time an instance is fetched, so the callers never have to
        // do it.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        return firebaseAnalytics;
    }


    public static void logEvent(String message, String eventName, Activity instance, SessionManager sessionManager) {

        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        // Only the day goes into Timestamp, formatted in the default locale and time zone, so all
        // events from one day share the same value.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(currentTime);

        Bundle sendLog = new Bundle();
        sendLog.putString("Message", message);
        sendLog.putString("AndroidVersion", Utils.getVersionApp(instance));
        sendLog.putString("UniqueDeviceID", Utils.uuidDevice(instance,sessionManager));
        sendLog.putString("Timestamp", formattedDate);

        FirebaseAnalytics firebaseAnalytics = getInstanceFirebaseAnalytics(instance);
        firebaseAnalytics.logEvent(eventName, sendLog);

    }

    public static void logEventGeofencing(String message, String eventName, Context instance) {

        Date currentTime = Calendar.getInstance().getTime();
        System.out.println("Current time => " + currentTime);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(currentTime);

        Bundle sendLog = new Bundle();
        sendLog.putString("Message", message);
        sendLog.putString("Timestamp", formattedDate);

        // Repeats what getInstanceFirebaseAnalytics does, but from a plain Context, since that
        // helper requires an Activity.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        firebaseAnalytics.logEvent(eventName, sendLog);

    }

    public static void trackScreenView(FirebaseAnalytics instance, Activity activity, String className) {

        // The null override keeps the activity's own class as the screen class, with className
        // used as the screen name.
        instance.setCurrentScreen(activity, className, null);

    }

    public static void setPropertyUser(FirebaseAnalytics firebaseAnalytics) {

        firebaseAnalytics.setUserProperty("age", "34");

    }


}
