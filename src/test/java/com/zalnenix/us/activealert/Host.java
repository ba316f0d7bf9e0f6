package com.zalnenix.us.activealert;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part, as Android plays it: the backend stand-in started in-process with the app pointed at
 * it, the LAUNCHER activity started, each activity the app starts brought up in turn, and the screen drawn.
 */
public final class Host {
    private static BackendServer server;

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            BackendServer.trustCertificate();
            System.setProperty("activealert.api.url", server.baseUrl());
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its LAUNCHER activity. */
    public static Activity launch() {
        server();
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in from the welcome screen as a user would; returns the activity the app opens next. */
    public static <T extends Activity> T signIn(String email, String password, Class<T> next) {
        Host.launch();
        follow(LoginActivity.class).findViewById(R.id.btn_login).performClick();
        SignInActivity signIn = follow(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.input_email)).setText(email);
        ((EditText) signIn.findViewById(R.id.input_password)).setText(password);
        signIn.findViewById(R.id.btn_login).performClick();
        return follow(next);
    }

    /** Runs the main looper while background work finishes. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    public static void await(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            settle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for " + what);
    }

    /** Brings up each activity the app starts until one of the given type; fails if none comes. */
    public static <T extends Activity> T follow(Class<T> type) {
        List<String> seen = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            settle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) continue;
            seen.add(next.getComponent().getShortClassName());
            Activity started = start(next);
            if (type.isInstance(started)) return type.cast(started);
        }
        fail("no " + type.getSimpleName() + " started; started: " + seen);
        return null;
    }

    /** Brings up every activity the app starts until it stays on one; returns that one. */
    public static Activity followAll(Activity current) {
        for (int quiet = 0; quiet < 10; ) {
            settle();
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                quiet++;
            } else {
                quiet = 0;
                current = start(next);
            }
        }
        return current;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
