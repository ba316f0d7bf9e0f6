package com.zalnenix.us.activealert;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.datadog.android.log.Logger;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.utils.AppLifecycleObserver;

import java.time.Duration;
import java.time.LocalTime;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The manifest's application. onCreate sets up the logger ApiUtils holds, the foreground tracking
 * and the notification channels the push and geofencing notifications name. The callDataLog*
 * methods log through the static logger, so an instance made with new works too.
 */
public class HTSApplication extends Application {

    // Seeded with the time so ids stay distinct from notifications still shown by an earlier run.
    private static final AtomicInteger notificationId = new AtomicInteger((int) (System.currentTimeMillis() / 1000));

    @Override
    public void onCreate() {
        super.onCreate();
        ApiUtils.logger = new Logger.Builder().build();
        registerActivityLifecycleCallbacks(new AppLifecycleObserver(this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            for (String channel : new String[]{"critical", "usual", "engagement", "geofencing"}) {
                notificationManager.createNotificationChannel(new NotificationChannel("com.hedgetactical.us.alert." + channel,
                        channel, NotificationManager.IMPORTANCE_HIGH));
            }
        }
    }

    public void callDataLog(String message, Context context, int apiTime) {
        ApiUtils.logger.i(message + " apiTime=" + apiTime);
    }

    public void callDataLogDebug(String message, Context context, String value) {
        ApiUtils.logger.d(message + " " + value);
    }

    public void callDataLogError(String message, Context context, String value) {
        ApiUtils.logger.e(message + " " + value);
    }

    public void callDataLogSuccess(String message, Context context, String value) {
        ApiUtils.logger.i(message + " " + value);
    }

    /**
     * Time between two "HH:mm:ss" times as "HH:mm:ss"; a response past midnight counts into the next day.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String getDifference(String responseTime, String requestTime) {
        Duration duration = Duration.between(LocalTime.parse(requestTime), LocalTime.parse(responseTime));
        if (duration.isNegative()) duration = duration.plusDays(1);
        return String.format("%02d:%02d:%02d", duration.toHours(), duration.toMinutes() % 60, duration.getSeconds() % 60);
    }

    public static int generateIdNotification() {
        return notificationId.incrementAndGet();
    }
}
