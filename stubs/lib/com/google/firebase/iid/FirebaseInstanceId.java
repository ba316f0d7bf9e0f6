// Stand-in for Firebase's FirebaseInstanceId (tokens come from Firebase's push registration
// server): the token is made on the device, a random UUID kept in the app's SharedPreferences
// ("firebase_iid", key "token") so it stays the same across runs, and is delivered through a real
// Task. Like the real getInstance(), it takes no Context: it uses the running Application.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = ActivityThread.currentApplication().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
        if (!preferences.contains("token")) {
            preferences.edit().putString("token", UUID.randomUUID().toString()).commit();
        }
        String token = preferences.getString("token", null);
        return Tasks.forResult(() -> token);
    }
}
