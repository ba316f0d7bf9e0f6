/*
 * Robolectric tests of a first launch: the splash screen leads to the welcome screen, which
 * requests location, and the location screen then handles answers to that request. answer() feeds
 * a permission result to an activity as Android would, so each test can script granted, denied or
 * interrupted replies.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.zalnenix.us.activealert.activities.LocationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.SplashScreenActivity;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void aNewInstallFetchesTheAppKeysAndOpensTheWelcomeScreen() {
        // The first activity of a launch is the splash screen, and the welcome screen follows it.
        assertTrue(Host.launch() instanceof SplashScreenActivity);
        LoginActivity welcome = Host.follow(LoginActivity.class);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.btn_account).getVisibility());
        // The GMS key stored on the device must equal the server's app key, which shows the keys
        // were fetched during start-up.
        assertEquals(Host.server().data.appKeys.getGMS_KEY(), new SessionManager(welcome).getGmsKey());
    }

    @Test
    public void theWelcomeScreenAsksForLocationThoughTheInstallTimePermissionIsHeld() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_NOTIFICATION_POLICY); // granted at install, as Android does
        Host.launch();
        // Holding the install-time permission must not stop the welcome screen from asking for
        // location. The request is read from the shadow and not answered.
        ShadowActivity.PermissionsRequest asked = shadowOf(Host.follow(LoginActivity.class)).getLastRequestedPermission();
        assertNotNull(asked);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /** Android's answer to the activity's permission request (code 100); an interrupted dialog answers with empty arrays. */
    private static void answer(Activity activity, String[] permissions, int[] results) {
        // The "@android:requestPermissions:" target routes the result to the activity's permission
        // callback under request code 100. The extras use Android's names for the requested
        // permissions and their results.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 100, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void anInterruptedPermissionDialogOnTheWelcomeScreenOpensTheLocationScreen() {
        Host.launch();
        // Empty arrays stand for an interrupted dialog, and even then the welcome screen moves on
        // to the location screen.
        answer(Host.follow(LoginActivity.class), new String[0], new int[0]);
        Host.follow(LocationActivity.class);
    }

    /** Location denied on the welcome screen: the location screen opens, and its Allow asks again. */
    private static LocationActivity allowOnTheLocationScreen() {
        Host.launch();
        LoginActivity welcome = Host.follow(LoginActivity.class);
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so it must be filled with
        // PERMISSION_DENIED to send a denial.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        answer(welcome, asked, denied);
        LocationActivity location = Host.follow(LocationActivity.class);
        location.findViewById(R.id.btn_allow).performClick();
        return location;
    }

    @Test
    public void anInterruptedRequestOnTheLocationScreenLeavesItOpen() {
        LocationActivity location = allowOnTheLocationScreen();
        answer(location, new String[0], new int[0]);
        // An interrupted answer on the location screen neither finishes it nor moves on.
        assertFalse(location.isFinishing());
    }

    @Test
    public void aLocationDenialWithDontAskAgainIsNotRequestedAgain() {
        LocationActivity location = allowOnTheLocationScreen();
        ShadowActivity.PermissionsRequest asked = shadowOf(location).getLastRequestedPermission();
        // "Don't ask again": Android answers at once with a denial, and shows no rationale.
        answer(location, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The same request object remaining last shows that the denial triggered no new permission
        // request.
        assertSame(asked, shadowOf(location).getLastRequestedPermission());
        Host.screenshot(location, "location-denied");
    }
}
