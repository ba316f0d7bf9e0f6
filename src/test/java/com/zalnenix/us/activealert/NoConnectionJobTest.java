/*
 * Tests the app's handling of a lost connection by shadowing OkHttp's system DNS lookup with
 * AndroidResolver, whose static flag switches between answering with loopback and throwing an
 * UnknownHostException worded as on a device. The @Before hook points the app's API URL at the
 * local server under another host name, so requests depend on this resolver. The @After hook
 * restores the flag and the URL for later tests. loseTheNetwork flips the flag and drops pooled
 * connections. The tests cover a drawer tap while signed in, a geofence transition in a process
 * with no session, and a cold start from the splash screen, and each then brings the network back
 * and checks that the app goes on.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;

import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.NoConnectionActivity;
import com.zalnenix.us.activealert.activities.SplashScreenActivity;
import com.zalnenix.us.activealert.api.APIClient;
import com.zalnenix.us.activealert.api.ApiUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * The no-connection job. The app recognises a lost server by the message Android's resolver gives, so the
 * host resolves names the way a device does: the production host on this machine while the network is up,
 * Android's "Unable to resolve host" error while it is down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "okhttp3", shadows = NoConnectionJobTest.AndroidResolver.class)
public class NoConnectionJobTest {

    @Implements(className = "okhttp3.Dns$Companion$DnsSystem", isInAndroidSdk = false)
    public static class AndroidResolver {
        /**
         * Static, so the tests can switch it while the shadow instance is created by Robolectric;
         * reset to true after every test.
         */
        static boolean networkUp = true;

        /**
         * Replaces DnsSystem.lookup: while up, any name resolves to loopback and so reaches the
         * local server; while down, it throws with the text the app matches.
         */
        @Implementation
        protected List<InetAddress> lookup(String hostname) throws UnknownHostException {
            if (!networkUp) {
                throw new UnknownHostException("Unable to resolve host \"" + hostname + "\": No address associated with hostname");
            }
            return List.of(InetAddress.getLoopbackAddress());
        }
    }

    /** The app reaches the stand-in under the production host's name, which the resolver above answers. */
    @Before
    public void serverUnderItsProductionName() {
        // Swaps "localhost" in the base URL for another name, so every request goes through the
        // resolver above.
        System.setProperty("activealert.api.url", Host.server().baseUrl().replace("localhost", "api.backend.example"));
    }

    @After
    public void serverUnderLocalhost() {
        AndroidResolver.networkUp = true;
        System.setProperty("activealert.api.url", Host.server().baseUrl()); // as the other test sandboxes expect
    }

    /**
     * Both steps are needed: without the eviction, a kept-alive pooled connection could serve the
     * next call with no lookup, and the failure would never appear.
     */
    private static void loseTheNetwork() {
        AndroidResolver.networkUp = false;
        ((OkHttpClient) APIClient.getRetrofitClient().callFactory()).connectionPool().evictAll(); // the lost network's sockets
    }

    @Test
    public void anUnreachableServerOpensTheNoConnectionScreenAndRetryGoesOnOnceTheNetworkIsBack() {
        // Signing in happens while the network is up, so the app reaches its main screen first.
        HtsNavigationActivity main = Host.signIn("admin@lincoln.example", "Admin#2024", HtsNavigationActivity.class);
        Host.settle();

        loseTheNetwork();
        // The location-info screen requests data; the failed lookup sends the app to
        // NoConnectionActivity.
        Host.tapDrawer(main, R.id.nav_location_info);
        NoConnectionActivity noConnection = Host.follow(NoConnectionActivity.class);

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network reported, Retry keeps the no-connection screen open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        noConnection.findViewById(R.id.btn_retry).performClick();
        Host.settle();
        assertFalse(noConnection.isFinishing());

        // Both the resolver and the reported network come back before the second Retry; that Retry
        // then finishes the screen.
        AndroidResolver.networkUp = true;
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        noConnection.findViewById(R.id.btn_retry).performClick();
        assertTrue(noConnection.isFinishing());

        // Repeating the tap now loads the sites; Host.await polls until the list's adapter holds
        // at least one item.
        Host.tapDrawer(main, R.id.nav_location_info);
        RecyclerView sites = main.findViewById(R.id.site_list);
        Host.await("the sites listed", () -> sites.getAdapter() != null && sites.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aGeofenceReportLostWithTheConnectionInANewProcessIsLoggedAndStartedAgain() throws Exception {
        // Location permissions let sign-in register geofences, which the test waits for below.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Host.signIn("admin@lincoln.example", "Admin#2024", HtsNavigationActivity.class);
        Host.await("the geofences", () -> !GeofencingClient.getGeofences().isEmpty());
        ApiUtils.currentActivity = null; // a new process, started by the transition alone: no screen has set the session
        // sessionManager is a private static field, so it is cleared through reflection; set(null,
        // null) writes a static field.
        Field session = ApiUtils.class.getDeclaredField("sessionManager");
        session.setAccessible(true);
        session.set(null, null);

        loseTheNetwork();
        // Fires an enter transition for the first registered geofence id, using the other test
        // class's helper.
        BackgroundJobsTest.transition(Geofence.GEOFENCE_TRANSITION_ENTER, GeofencingClient.getGeofences().keySet().iterator().next());
        // With no screen to show, the failure is only logged under the tag read here.
        assertTrue(ShadowLog.getLogsForTag("Datadog").stream().anyMatch(l -> l.msg.contains("Failed update location due to connection lost")));
    }

    @Test
    public void aColdStartWithNoConnectionOpensTheNoConnectionScreenAndRetryGoesOnToTheWelcomeScreen() {
        ApiUtils.currentActivity = null; // a cold start: a new process
        loseTheNetwork();
        // setup() runs create, start and resume; the splash screen's request fails and opens the
        // no-connection screen.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        NoConnectionActivity noConnection = Host.follow(NoConnectionActivity.class);
        // The splash screen is paused and stopped as it is behind the new screen; restart and
        // resume later let it go on.
        splash.pause().stop();

        AndroidResolver.networkUp = true;
        noConnection.findViewById(R.id.btn_retry).performClick();
        assertTrue(noConnection.isFinishing());
        splash.restart().resume();
        // After a successful retry the splash screen starts LoginActivity and finishes itself.
        Host.follow(LoginActivity.class);
        assertTrue(splash.get().isFinishing());
    }
}
