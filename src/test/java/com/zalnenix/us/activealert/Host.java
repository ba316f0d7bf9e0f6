package com.zalnenix.us.activealert;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.SignInActivity;
import com.zalnenix.us.activealert.api.user.PermissionsModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import backend.BackendData;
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

    /** A new user in the server's state with every permission the seeded admin has; see the next one. */
    static BackendData.User newUser(String... organisationIds) {
        return newUser(server().data.users.get("admin@lincoln.example").permissions, organisationIds);
    }

    /** A new user (unique email) with a copy of the given permissions, a member of each organisation under its first profile. */
    static BackendData.User newUser(PermissionsModel permissions, String... organisationIds) {
        BackendData data = server().data;
        BackendData.User user = new BackendData.User();
        user.email = "user-" + UUID.randomUUID() + "@test.example";
        user.password = "Pass#2024";
        user.firstName = "Sam";
        user.lastName = "Tester";
        user.phone = "+12175550199";
        user.permissions = new Gson().fromJson(new Gson().toJson(permissions), PermissionsModel.class);
        for (String id : organisationIds) {
            BackendData.Membership membership = new BackendData.Membership();
            membership.id = "member-" + UUID.randomUUID();
            membership.organisation = id;
            List<BackendData.Profile> profiles = data.organisation(id).profiles;
            membership.profile = profiles.isEmpty() ? null : profiles.get(0)._id;
            user.memberships.add(membership);
        }
        data.users.put(user.email, user);
        return user;
    }

    /** Signs the user in and taps the drawer item; the main screen then shows a screen. */
    static HtsNavigationActivity openFromDrawer(BackendData.User user, int item) {
        HtsNavigationActivity main = signIn(user.email, user.password, HtsNavigationActivity.class);
        settle();
        tapDrawer(main, item);
        assertNotNull(current(main));
        return main;
    }

    static void tapDrawer(HtsNavigationActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** The screen (fragment) the main screen shows. */
    static Fragment current(HtsNavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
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

    /** Draws the activity's (or the dialog's) window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    static File screenshot(Dialog dialog, String name) {
        return screenshot(dialog.getWindow().getDecorView(), name);
    }

    private static File screenshot(View root, String name) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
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

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
