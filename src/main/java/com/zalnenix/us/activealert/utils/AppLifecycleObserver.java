package com.zalnenix.us.activealert.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

/**
 * Registered by HTSApplication: counts the app's started screens and saves whether one is in the
 * foreground where the screens read it (SessionManager.getIsForeground).
 */
public class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    private static int startedActivities;
    private final SessionManager sessionManager;

    public AppLifecycleObserver(Context context) {
        sessionManager = new SessionManager(context);
    }

    /**
     * Saves the current state and returns true when no screen of the app is started.
     */
    public boolean onEnterBackground() {
        sessionManager.saveIsForeground(startedActivities > 0);
        return startedActivities == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
        onEnterBackground();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        onEnterBackground();
    }

    // Only starts and stops matter here.
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
