// Stand-in for Datadog's Logger (sends logs to the Datadog log collection service): writes each
// log to the Android log, tag "Datadog", at its level.
package com.datadog.android.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Datadog";

    private Logger() {
    }

    public void d(String message) {
        Log.d(TAG, message);
    }

    public void i(String message) {
        Log.i(TAG, message);
    }

    public void e(String message) {
        Log.e(TAG, message);
    }

    public static class Builder {
        public Logger build() {
            return new Logger();
        }
    }
}
