/*
 * Drives the signed-in main screen under Robolectric against Host's in-process backend. Each test
 * signs in through the real login screens, waits for the map, site list or a dialog, then checks
 * what is visible, which navigation destination is current and which intents were started. Some
 * tests change the shared server state before or during a run: a new user, an androidCases entry,
 * or a cleared membership. The tests that add an androidCases entry remove it in a finally block,
 * because the server is a static shared by every test in the process. HomeFragment's static
 * googleMap and selectedLocation are read directly as the app's current map and selection.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.zalnenix.us.activealert.activities.AccessApplicationActivity;
import com.zalnenix.us.activealert.activities.AccessCodeActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.fragments.CreateAlertFragment;
import com.zalnenix.us.activealert.fragments.HomeFragment;
import com.zalnenix.us.activealert.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    /**
     * Signs in the seeded admin, then polls for up to 15 seconds until at least one site polygon
     * is on the map. The sites load in the background, and the tests that click the map or count
     * its shapes need them drawn first.
     */
    static HtsNavigationActivity signInAdmin() {
        HtsNavigationActivity main = Host.signIn("admin@lincoln.example", "Admin#2024", HtsNavigationActivity.class);
        Host.await("the sites drawn", () -> HomeFragment.googleMap != null && !HomeFragment.googleMap.getPolygons().isEmpty());
        return main;
    }

    /**
     * Returns the controller of the nav_host_fragment container. Its current destination id is how
     * these tests tell which screen a drawer item or a button opened.
     */
    private static NavController nav(HtsNavigationActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment);
    }

    @Test
    public void theDrawerOffersTheScreensTheUsersPermissionsAllowAndEachOpens() {
        HtsNavigationActivity main = signInAdmin();
        assertEquals(View.VISIBLE, main.findViewById(R.id.toolbar).getVisibility());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // items and screens are parallel arrays. Tapping the drawer item at index i must make a
        // destination with that same id current and show view screens[i]; for example,
        // nav_location_info must show site_list.
        int[] items = {R.id.nav_ressource_center, R.id.nav_location_info, R.id.nav_see_something, R.id.SendMessageFragment};
        int[] screens = {R.id.your_ressource, R.id.site_list, R.id.edit_org, R.id.edit_spinner};
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.findItem(items[i]).isVisible());
            Host.tapDrawer(main, items[i]);
            assertEquals(items[i], nav(main).getCurrentDestination().getId());
            assertTrue(main.findViewById(screens[i]).isShown());
        }
        Host.screenshot(main, "main-drawer-mass-text");
    }

    @Test
    public void aRestrictedUsersDrawerHidesWhatTheirPermissionsDeny() {
        // The seeded staff user keeps only the location info item; the other three items that the
        // admin test opens are hidden.
        Menu staff = ((NavigationView) Host.signIn("staff@lincoln.example", "Staff#2024", HtsNavigationActivity.class)
                .findViewById(R.id.nav_view)).getMenu();
        assertFalse(staff.findItem(R.id.nav_ressource_center).isVisible());
        assertTrue(staff.findItem(R.id.nav_location_info).isVisible());
        assertFalse(staff.findItem(R.id.nav_see_something).isVisible());
        assertFalse(staff.findItem(R.id.SendMessageFragment).isVisible());
    }

    @Test
    public void choosingASiteOnTheMapSelectsItAndItsButtonsLeadOn() {
        HtsNavigationActivity main = signInAdmin();
        // No dialog may be up after sign-in: getLatestDialog is null if none was ever made, and
        // otherwise the latest one must be closed.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
        // The seeded admin's data is expected to draw exactly one site polygon and two circles on
        // the map.
        assertEquals(1, HomeFragment.googleMap.getPolygons().size());
        assertEquals(2, HomeFragment.googleMap.getCircles().size());
        // The threat button stays hidden until a site is selected.
        assertEquals(View.GONE, main.findViewById(R.id.btn_threat).getVisibility());

        // Clicks a point inside the Main Building site. The selection lands after looper work, so
        // the title and btn_threat are polled rather than checked at once.
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500));
        Host.await("Main Building selected", () -> ((TextView) main.findViewById(R.id.title_toolbar)).getText().toString().equals("Main Building")
                && main.findViewById(R.id.btn_threat).isShown());
        Host.screenshot(main, "home-site-selected");
        assertEquals("site-lincoln-main", HomeFragment.selectedLocation.get_id());

        // Each button pushes a destination, and popBackStack returns home so that the next button
        // can be reached.
        main.findViewById(R.id.btn_threat).performClick();
        Host.settle();
        assertEquals(R.id.createAlert, nav(main).getCurrentDestination().getId());
        nav(main).popBackStack();
        Host.settle();
        main.findViewById(R.id.message).performClick();
        Host.settle();
        assertEquals(R.id.SendMessageFragment, nav(main).getCurrentDestination().getId());
        nav(main).popBackStack();
        // The phone view may be absent while the home screen comes back, which is why the poll
        // checks for null before it checks that the view is enabled.
        Host.await("home again", () -> main.findViewById(R.id.phone) != null && main.findViewById(R.id.phone).isEnabled());

        // With CALL_PHONE granted, the tap must start ACTION_CALL directly. getNextStartedActivity
        // takes that intent from the shadow queue without launching it.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.findViewById(R.id.phone).performClick();
        Intent call = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://911", call.getDataString());
        assertFalse(main.findViewById(R.id.video).isEnabled()); // no alert at this site; the camera is offered from an alert's details
    }

    @Test
    public void choosingASiteFromTheListSelectsIt() {
        HtsNavigationActivity main = signInAdmin();
        RecyclerView list = main.findViewById(R.id.sites_list);
        // More than one row is needed because the test picks the row at index 1.
        Host.await("the sites listed", () -> list.getChildCount() > 1);
        String name = ((TextView) list.getChildAt(1).findViewById(R.id.locations_name)).getText().toString();
        list.getChildAt(1).findViewById(R.id.sites).performClick();
        Host.await(name + " selected", () -> name.equals(((TextView) main.findViewById(R.id.title_toolbar)).getText().toString()));
        assertEquals(name, HomeFragment.selectedLocation.getName());
        // Scrolling to position 1 makes sure a holder is bound for it, so that
        // findViewHolderForAdapterPosition does not return null. The selected state of its
        // itemView marks the chosen row.
        list.scrollToPosition(1);
        Host.settle();
        Host.screenshot(main, "home-site-from-list");
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.isSelected());
    }

    @Test
    public void aUserWithNoSitesSeesTheNoSitesStateAndCanAddOne() {
        // No organisation ids are passed, so the user has no memberships and sign-in lands on
        // AccessApplicationActivity. Cancelling that screen continues to the main screen.
        BackendData.User user = Host.newUser(Host.server().data.defaultPermissions);
        Host.signIn(user.email, user.password, AccessApplicationActivity.class).findViewById(R.id.btn_cancel).performClick();
        HtsNavigationActivity main = Host.follow(HtsNavigationActivity.class);
        Host.await("the no-sites state", () -> main.findViewById(R.id.btn_create_new_site).isShown());
        Host.screenshot(main, "home-no-sites");
        // With no sites, only the phone button stays usable; message, video and threat all need a
        // selected site.
        assertEquals(main.getString(R.string.nolocations), ((TextView) main.findViewById(R.id.title_toolbar)).getText().toString());
        assertTrue(main.findViewById(R.id.phone).isEnabled());
        assertFalse(main.findViewById(R.id.message).isEnabled());
        assertFalse(main.findViewById(R.id.video).isEnabled());
        assertFalse(main.findViewById(R.id.btn_threat).isShown());
        main.findViewById(R.id.btn_create_new_site).performClick();
        // The intent is only read from the queue, not launched.
        assertEquals(AccessCodeActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWhoLosesTheirSitesOnTheAlertScreenFindsTheNoSitesStateBackHome() {
        // The user is a member of org-lincoln under its first profile, with a copy of the seeded
        // admin's permissions.
        BackendData.User user = Host.newUser("org-lincoln");
        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        Host.settle();
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500)); // Main Building
        Host.await("Main Building selected", () -> main.findViewById(R.id.btn_association).isShown());
        main.findViewById(R.id.btn_association).performClick();
        Host.await("the alert screen", () -> Host.current(main) instanceof CreateAlertFragment);
        user.memberships.clear(); // the organisation removed the user
        // Going back home after the membership was cleared on the server makes the home screen
        // reload and find no sites.
        Host.current(main).getView().findViewById(R.id.btn_back).performClick();
        Host.await("the no-sites state", () -> main.findViewById(R.id.btn_create_new_site).isShown());
    }

    @Test
    public void aCriticalStoreUpdateCannotBeDismissedAndOpensTheStore() {
        String version = Utils.getVersionApp(Host.app());
        // androidCases is keyed by app version. Mapping the running version to CRITICAL makes the
        // server report a mandatory update, so the dialog must not be cancelable and its OK button
        // must open androidLink.
        Host.server().data.androidCases.put(version, "CRITICAL");
        try {
            HtsNavigationActivity main = signInAdmin();
            Dialog dialog = ShadowDialog.getLatestDialog();
            Host.screenshot(main, "store-critical");
            assertTrue(dialog.isShowing());
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.findViewById(R.id.btn_ok).performClick();
            Intent store = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals(Host.server().data.androidLink, store.getDataString());
        } finally {
            Host.server().data.androidCases.remove(version);
        }
    }

    @Test
    public void aHighStoreUpdateCanBeDismissed() {
        String version = Utils.getVersionApp(Host.app());
        // HIGH is the dismissible level, so the same dialog must be cancelable.
        Host.server().data.androidCases.put(version, "HIGH");
        try {
            signInAdmin();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).isCancelable());
        } finally {
            Host.server().data.androidCases.remove(version);
        }
    }

    @Test
    public void theGpsBannerShowsWhileLocationIsOff() {
        HtsNavigationActivity main = signInAdmin();
        View banner = main.findViewById(R.id.signalGPS);
        assertEquals(View.GONE, banner.getVisibility());
        LocationManager locationManager = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network providers are switched off, and then
        // PROVIDERS_CHANGED_ACTION is broadcast so the app re-reads the location state. The banner
        // change lands after looper work, hence the poll.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Host.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Host.await("the banner shown", () -> banner.getVisibility() == View.VISIBLE);
        Host.screenshot(main, "home-gps-off");
        // Turning both providers back on must hide the banner again.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Host.app().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        Host.await("the banner hidden", () -> banner.getVisibility() == View.GONE);
    }
}
