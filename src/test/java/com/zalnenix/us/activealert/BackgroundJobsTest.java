/*
 * Drives the app's background work under Robolectric for a signed-in user whose organisation has
 * two sites: geofence registration after sign-in, at boot and when location returns; transitions
 * reported to the backend; session renewal; and log output. Each test signs in through Host, then
 * either fires a geofence event with transition(), toggles location and connectivity with
 * network(), or runs the session job directly. Results are read from the map that
 * GeofencingClient.getGeofences() returns (keyed by site id), from the backend's recorded mobile
 * locations and sessions, from SessionManager, and from ShadowLog. Host.settle() follows each
 * injected event so that queued work has run before the asserts.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.geofencing.GeofenceTransitionsJobIntentService;
import com.zalnenix.us.activealert.sessionServices.SessionJobService;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private BackendData.User user;
    private BackendData.Site school, field;

    @Before
    public void signedInUserWithTwoSites() {
        // Fixes the device id so that reported() can keep only this device's reports by matching
        // uniqueMobileId against the same string.
        Settings.Secure.putString(Host.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Grants fine, coarse and background location before any activity starts, so the sign-in
        // flow runs with location access.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        BackendData data = Host.server().data;
        BackendData.Organisation org = new BackendData.Organisation();
        org._id = "org-" + UUID.randomUUID();
        org.name = "Cedar School";
        data.organisations.add(org);
        // Two sites of one organisation; every registration assert expects their ids in this
        // order, school first.
        school = data.addSite(org._id, "Cedar Main", 39.70, -89.60, 150);
        field = data.addSite(org._id, "Cedar Field", 39.71, -89.61, 100);
        user = Host.newUser(org._id);
    }

    @Test
    public void onceTheSitesLoadOneGeofencePerSiteIsRegistered() {
        HtsNavigationActivity main = signIn();
        assertEquals(Arrays.asList(school._id, field._id), registered());
        // The registered geofence is looked up by site id, the same key the map uses for every
        // site.
        Geofence geofence = GeofencingClient.getGeofences().get(school._id);
        // Both bits are set, so one geofence reports entering and leaving alike.
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT, geofence.getTransitionTypes());
        Host.screenshot(main, "background-main");
    }

    @Test
    public void aTransitionIsReportedToTheServerAndKeepsTheInSiteList() throws Exception {
        HtsNavigationActivity main = signIn();
        SessionManager session = new SessionManager(main);
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, school._id);
        Host.await("the entry", () -> reported().contains(school._id + " enter"));
        // After the entry, the stored in-site list holds exactly the one site that was entered.
        assertEquals(Arrays.asList(school._id), session.getInLocations());

        transition(Geofence.GEOFENCE_TRANSITION_EXIT, school._id);
        Host.await("the exit", () -> reported().contains(school._id + " exit"));
        assertTrue(session.getInLocations().isEmpty());
    }

    @Test
    public void aTransitionWithAnExpiredSessionLogsInAgainFirst() throws Exception {
        HtsNavigationActivity main = signIn();
        SessionManager session = new SessionManager(main);
        String expired = session.getProfileUser().getIdSession();
        // Only the backend forgets the session; the app still holds the old id, so the next
        // transition has to log in again before it can report.
        Host.server().data.expireSession(expired);
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, field._id);
        // The old id is captured before expiry; the wait ends once SessionManager holds a
        // different id, and the next assert checks that the backend knows it.
        Host.await("a new session", () -> !expired.equals(session.getProfileUser().getIdSession()));
        assertTrue(Host.server().data.sessions.containsKey(session.getProfileUser().getIdSession()));
        Host.await("the in-site list sent", () -> reported().contains(field._id + " enter"));
        assertEquals(Arrays.asList(field._id), session.getInLocations());
    }

    @Test
    public void bootRegistersTheGeofencesAgainFromTheStoredSites() {
        signIn();
        GeofencingClient.getGeofences().clear(); // a restart drops every geofence
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        assertEquals(Arrays.asList(school._id, field._id), registered());
    }

    @Test
    public void sitesWithoutACircleRegisterNoGeofenceAtSignInNorAtBoot() {
        // The plain Host.signIn is used here instead of signIn(), because signIn() waits for a
        // non-empty geofence map, which never comes when no site has a circle.
        school.circularRegion = null;
        field.circularRegion = null;
        Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        Host.settle();
        GeofencingClient.getGeofences().clear();
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle();
        assertTrue(registered().isEmpty());
    }

    @Test
    public void losingGpsAndNetworkShowsTheBannerAndTheirReturnRegistersTheGeofencesAgain() {
        HtsNavigationActivity main = signIn();
        View banner = main.findViewById(R.id.signalGPS);
        network(false);
        GeofencingClient.getGeofences().clear(); // location off drops the geofences
        assertEquals(View.VISIBLE, banner.getVisibility());
        Host.screenshot(main, "background-no-gps");

        // Turning both back on must bring back the banner's hidden state and the geofences for
        // both sites, in site order.
        network(true);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Arrays.asList(school._id, field._id), registered());
    }

    @Test
    public void theScheduledJobKeepsTheSessionAliveAndLogsInAgainWhenItExpired() {
        HtsNavigationActivity main = signIn();
        JobScheduler scheduler = (JobScheduler) main.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // After sign-in, the job pending under id 123 must target SessionJobService.
        assertEquals(SessionJobService.class.getName(), scheduler.getPendingJob(123).getService().getClassName());
        SessionManager session = new SessionManager(main);
        String idSession = session.getProfileUser().getIdSession();

        runSessionJob();
        // A keep-alive on a live session leaves the session id unchanged.
        Host.await("the keep-alive", () -> logged("keepSession success"));
        assertEquals(idSession, session.getProfileUser().getIdSession());

        Host.server().data.expireSession(idSession);
        runSessionJob();
        Host.await("a new session", () -> !idSession.equals(session.getProfileUser().getIdSession()));
        assertTrue(Host.server().data.sessions.containsKey(session.getProfileUser().getIdSession()));
    }

    @Test
    public void logsAndAnalyticsEventsReachTheAndroidLog() throws Exception {
        HtsNavigationActivity main = signIn();
        // Datadog and FirebaseAnalytics output is checked through Android log tags, so it must
        // reach ShadowLog under those tags.
        assertTrue(logged("Datadog", "Succes-API-Login apiTime="));
        assertTrue(logged("FirebaseAnalytics", "event INFO_ANDROID"));
        assertTrue(logged("FirebaseAnalytics", "screen "));
        transition(Geofence.GEOFENCE_TRANSITION_ENTER, school._id);
        assertTrue(logged("FirebaseAnalytics", "enter " + school._id));
    }

    // --- the host's part ---

    private HtsNavigationActivity signIn() {
        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        // Blocks until at least one geofence is registered, so callers can read registered() with
        // the sites already loaded.
        Host.await("the geofences", () -> !GeofencingClient.getGeofences().isEmpty());
        return main;
    }

    private static List<String> registered() {
        return new ArrayList<>(GeofencingClient.getGeofences().keySet());
    }

    private List<String> reported() {
        // Keeps only this user's reports from this device and turns each into "idLocation type",
        // for example "<school id> enter", the form the tests search for.
        return Host.server().data.mobileLocations.stream().filter(m -> m.email().equals(user.email) && "a1b2c3d4e5f60718".equals(m.uniqueMobileId()))
                .map(m -> m.idLocation() + " " + m.type()).collect(Collectors.toList());
    }

    /**
     * Play services fires the geofences' PendingIntent: its broadcast, with the event filled in,
     * reaches the receiver, which enqueues the work; the host then runs the service on that work.
     */
    static void transition(int type, String idLocation) throws Exception {
        Context app = Host.app();
        // A copy of the PendingIntent's saved intent, so that fillIn adds the transition type and
        // the one-element id list to the copy and the saved intent stays untouched.
        Intent work = new Intent(shadowOf(GeofencingClient.getPendingIntent(idLocation)).getSavedIntent());
        work.fillIn(new Intent().putExtra("geofence_transition", type)
                .putStringArrayListExtra("geofence_ids", new ArrayList<>(Arrays.asList(idLocation))), 0);
        // Broadcasting the copy reaches the receiver that the PendingIntent targets; its "INNER"
        // log line is the check that the event arrived.
        app.sendBroadcast(work);
        Host.settle();
        // (JobIntentService keeps its JobScheduler per process, so the pending job sits in the first test's.)
        assertTrue("the receiver got the event", logged("GeofenceBroadcastReceiver", "INNER"));
        // The service is built with the same work intent and onHandleWork is called directly
        // through reflection, because it is not public; this runs the work that the receiver
        // enqueued.
        GeofenceTransitionsJobIntentService service = Robolectric.buildService(GeofenceTransitionsJobIntentService.class, work).create().get();
        Method onHandleWork = GeofenceTransitionsJobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(service, work);
        Host.settle();
    }

    private static void runSessionJob() {
        // Runs the job body directly with no JobParameters, without waiting for JobScheduler to
        // start it.
        Robolectric.buildService(SessionJobService.class).create().get().onStartJob(null);
        Host.settle();
    }

    /** The user turns location and the connection off or on; the system broadcasts both changes. */
    private static void network(boolean on) {
        Context app = Host.app();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network becomes a connected or disconnected Wi-Fi network, matching the
        // provider state above.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Each change is broadcast and then settled on its own, so location handling finishes
        // before connectivity handling begins.
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Host.settle();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.settle();
    }

    private static boolean logged(String text) {
        // Searches messages under every tag; the two-argument form below limits the search to one
        // tag.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }
}
