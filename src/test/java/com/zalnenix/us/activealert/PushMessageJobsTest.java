/*
 * Passes data messages directly to MyFirebaseMessagingService.onMessageReceived and checks the
 * outcome. In the foreground an alert arrives as a screen with a sound; once the process is marked
 * cached it arrives as a notification; and a CHECK_NEW_LOCATION message reloads the sites. The two
 * @Before methods set stream volumes and register media info so ShadowMediaPlayer can prepare the
 * sounds, and create the one service instance that deliver reuses. deliver empties the
 * started-activity queue before each message, so Host.follow and getNextStartedActivity see only
 * what that message started.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnenix.us.activealert.activities.FcmNotificationAlert;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.fcmServices.MyFirebaseMessagingService;
import com.zalnenix.us.activealert.fragments.HomeFragment;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;

import backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class PushMessageJobsTest {

    /** The device's sound is on and its media player knows its default notification sound and the app's alert sounds. */
    @Before
    public void sounds() {
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // ShadowMediaPlayer can prepare a data source only once it has MediaInfo for it; here 3000
        // ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app(), Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The app's three raw alert sounds, addressed as android.resource URIs.
        for (String sound : new String[]{"alert", "alarm", "medical"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app(),
                    Uri.parse("android.resource://" + Host.app().getPackageName() + "/raw/" + sound)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
    }

    /**
     * One instance per test, so consecutive deliver calls reach the same service and its state.
     */
    private MyFirebaseMessagingService service;

    /** The app's messaging service, kept running as the host keeps it between messages that come one after another. */
    @Before
    public void service() {
        // create() runs the service's onCreate before any message arrives.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** Delivers a data message to the app's messaging service, as the host's push service does. */
    private void deliver(String... keysAndValues) {
        while (shadowOf(Host.app()).getNextStartedActivity() != null) ;
        // The loop above empties the queue of started activities, so later checks cannot see
        // screens started before this message.
        Bundle data = new Bundle();
        // Arguments are read in key/value pairs; an odd count makes keysAndValues[i + 1] throw.
        // For example, ("category", "ALERT", "title", "Medical") gives a bundle of two entries.
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(new RemoteMessage(data));
        Host.settle();
    }

    /** The user has left the app: its process is cached. */
    private static void inTheBackground() {
        // A process record with the app's package name and pid 1, the only one the activity
        // manager will report.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(Host.app().getPackageName(), 1, null);
        // Cached importance is the state in which the tests below expect a notification instead of
        // an alert screen.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) Host.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * The toolbar title names the site currently selected on the main screen.
     */
    private static String title(HtsNavigationActivity main) {
        return ((TextView) main.findViewById(R.id.title_toolbar)).getText().toString();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void anAlertInTheForegroundPlaysItsSoundAndItsViewButtonOpensThatSite() {
        // Signs in through the main-screen test's helper, so the app is in the foreground.
        HtsNavigationActivity main = MainScreenJobsTest.signInAdmin();
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500));
        Host.await("Main Building selected", () -> title(main).equals("Main Building"));

        // The alert is for a site other than the one selected, so the alert screen offers a View
        // button that opens it.
        deliver("category", "ALERT", "title", "Active Threat", "body", "Active threat at Gymnasium", "idLocation", "site-lincoln-gym");
        // ringtone is static on the service, so the test can check it both while the alert is
        // shown and after it is closed.
        assertTrue(MyFirebaseMessagingService.ringtone.isPlaying());
        FcmNotificationAlert alert = Host.follow(FcmNotificationAlert.class);
        Host.screenshot(alert, "push-foreground-alert");
        assertEquals("Active Threat", ((TextView) alert.findViewById(R.id.type_alert)).getText().toString());
        assertEquals("Gymnasium", ((TextView) alert.findViewById(R.id.location_name)).getText().toString());
        assertEquals("Lincoln High School", ((TextView) alert.findViewById(R.id.organization_name)).getText().toString());

        // View finishes the alert, opens the main screen on the alert's site and stops the sound.
        alert.findViewById(R.id.btn_view).performClick();
        assertTrue(alert.isFinishing());
        HtsNavigationActivity opened = Host.follow(HtsNavigationActivity.class);
        Host.await("Gymnasium shown", () -> title(opened).equals("Gymnasium"));
        assertFalse(MyFirebaseMessagingService.ringtone.isPlaying());
    }

    @Test
    public void anAlertForTheSiteAlreadyShownOffersOnlyOkWhichStopsTheSound() {
        HtsNavigationActivity main = MainScreenJobsTest.signInAdmin();
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500));
        Host.await("Main Building selected", () -> title(main).equals("Main Building"));

        deliver("category", "ALERT", "title", "Need Assistance", "body", "Assistance at Main Building", "idLocation", "site-lincoln-main");
        FcmNotificationAlert alert = Host.follow(FcmNotificationAlert.class);
        // For the site already shown, the cancel button is hidden, the view button reads OK and
        // tapping it starts no screen.
        assertEquals(View.GONE, alert.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(alert.getString(R.string.ok), ((TextView) alert.findViewById(R.id.btn_view)).getText().toString());
        alert.findViewById(R.id.btn_view).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(MyFirebaseMessagingService.ringtone.isPlaying());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void anEliminatedThreatForTheSiteAlreadyShownStopsItsSoundOnOk() {
        HtsNavigationActivity main = MainScreenJobsTest.signInAdmin();
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500));
        Host.await("Main Building selected", () -> title(main).equals("Main Building"));

        // A threat-eliminated alert still plays a sound, which OK stops.
        deliver("category", "ALERT", "title", "Threat Eliminated", "body", "Threat eliminated at Main Building", "idLocation", "site-lincoln-main");
        assertTrue(MyFirebaseMessagingService.ringtone.isPlaying());
        FcmNotificationAlert alert = Host.follow(FcmNotificationAlert.class);
        Host.screenshot(alert, "push-eliminated");
        alert.findViewById(R.id.btn_view).performClick();
        assertTrue(alert.isFinishing());
        assertFalse(MyFirebaseMessagingService.ringtone.isPlaying());
    }

    @Test
    public void anAlertInTheBackgroundIsANotificationThatOpensThatSiteEvenWhenANewerOneCame() {
        MainScreenJobsTest.signInAdmin();
        inTheBackground();

        deliver("category", "ALERT", "title", "Medical", "body", "Medical alert at Gymnasium", "idLocation", "site-lincoln-gym");
        // In the background no screen is started.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        deliver("category", "ALERT", "title", "Medical", "body", "Medical alert at Main Building", "idLocation", "site-lincoln-main");
        // The second notification does not replace the first: both are posted.
        assertEquals(2, notifications().size());
        // The older Gymnasium notification is picked to check that its tap still opens its own
        // site.
        Notification notification = notifications().stream()
                .filter(n -> n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("Gymnasium")).findFirst().get();
        // The notification's channel must also exist in the manager, or it would not be shown.
        assertEquals("com.hedgetactical.us.alert.usual", notification.getChannelId());
        assertTrue(((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel(notification.getChannelId()) != null);

        // The last saved intent of the content PendingIntent is the one that opens the main
        // screen, and it is started here as a tap would.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        HtsNavigationActivity opened = (HtsNavigationActivity) Host.start(tap[tap.length - 1]);
        Host.await("Gymnasium shown", () -> title(opened).equals("Gymnasium"));
        Host.screenshot(opened, "push-background-opened");
    }

    @Test
    public void anEliminatedThreatInTheBackgroundGoesToTheUsualChannel() {
        MainScreenJobsTest.signInAdmin();
        inTheBackground();
        deliver("category", "ALERT", "title", "Active Threat Eliminated", "body", "Threat eliminated at Gymnasium", "idLocation", "site-lincoln-gym");
        assertEquals("com.hedgetactical.us.alert.usual", notifications().get(0).getChannelId());
    }

    @Test
    public void anAlertWithoutABodyShowsNoBodyOfAnEarlierAlert() {
        MainScreenJobsTest.signInAdmin();
        inTheBackground();
        deliver("category", "ALERT", "title", "Medical", "body", "Medical alert at Gymnasium", "idLocation", "site-lincoln-gym");
        // This message has no "body" key.
        deliver("category", "ALERT", "title", "Need Assistance", "idLocation", "site-lincoln-main");
        Notification assistance = notifications().stream()
                .filter(n -> "Need Assistance".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().get();
        // The later notification carries no text at all, so nothing from the earlier Gymnasium
        // alert is left in it.
        assertNull(assistance.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void anActiveThreatWhoseSoundCannotBeOpenedStillShowsTheAlert() {
        MainScreenJobsTest.signInAdmin();
        // Preparing the alert sound now throws; the alert screen must appear anyway.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.app(),
                Uri.parse("android.resource://" + Host.app().getPackageName() + "/raw/alert")), new IllegalStateException("no such sound"));
        deliver("category", "ALERT", "title", "Active Threat", "body", "Active threat at Gymnasium", "idLocation", "site-lincoln-gym");
        assertEquals("Active Threat", ((TextView) Host.follow(FcmNotificationAlert.class).findViewById(R.id.type_alert)).getText().toString());
    }

    @Test
    public void anAlertWithNoStoredProfileOrAfterLogoutIsDropped() {
        // Nobody has signed in yet: the message starts nothing and posts nothing.
        deliver("category", "ALERT", "title", "Active Threat", "idLocation", "site-lincoln-gym");
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(notifications().isEmpty());

        HtsNavigationActivity main = MainScreenJobsTest.signInAdmin();
        Host.tapDrawer(main, R.id.nav_logout);
        Host.await("logged out", () -> new SessionManager(Host.app()).isLogout());
        Host.follow(LoginActivity.class);
        // After logout, the same message is dropped again.
        deliver("category", "ALERT", "title", "Active Threat", "idLocation", "site-lincoln-gym");
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aNewLocationMessageMakesTheMainScreenShowASiteAddedSince() {
        // A new organisation with one site, and a user of it with the default permissions.
        BackendData data = Host.server().data;
        BackendData.Organisation org = new BackendData.Organisation();
        org._id = "org-push";
        org.name = "Push Academy";
        data.organisations.add(org);
        data.addSite(org._id, "North Hall", 39.7900, -89.6600, 80);
        BackendData.User user = Host.newUser(data.defaultPermissions, org._id);

        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        // Each site is drawn as one circle on the map, so one circle means the first site is
        // loaded.
        Host.await("one site drawn", () -> HomeFragment.googleMap != null && HomeFragment.googleMap.getCircles().size() == 1);
        // The second site exists only on the server until the message below makes the app reload
        // its sites.
        data.addSite(org._id, "South Hall", 39.7850, -89.6600, 80);
        deliver("category", "CHECK_NEW_LOCATION");
        Host.await("the new site drawn", () -> HomeFragment.googleMap.getCircles().size() == 2);
        // The stored locations keep server order, so the new site is at index 1.
        assertEquals("South Hall", new SessionManager(main).getLocations().get(1).getName());
    }
}
