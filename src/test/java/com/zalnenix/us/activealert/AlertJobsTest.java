/*
 * Robolectric tests of the alert flows on the main screen: raising each kind of alert, the
 * countdown, the details map, closing, permissions, reunification plans and the moving alert dot.
 * Each test makes its own site with newSite, signs in, and picks the site by tapping its circle on
 * the Home map through homeWithSite. Then it drives whichever fragment Host.current returns.
 * Server-side state such as the site's floors, subtypes, current alert, status and plan is read
 * and changed directly on BackendData objects, often while a screen is open. The map is reached
 * through the map helper, and dot updates from another device come through a pushed
 * CHECK_NEW_LOCATION message.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.messaging.RemoteMessage;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.group.FloorModel;
import com.zalnenix.us.activealert.api.group.ReunificationPlanModel;
import com.zalnenix.us.activealert.fcmServices.MyFirebaseMessagingService;
import com.zalnenix.us.activealert.fragments.CreateAlertFragment;
import com.zalnenix.us.activealert.fragments.DetailsAlertFragment;
import com.zalnenix.us.activealert.fragments.HomeFragment;
import com.zalnenix.us.activealert.fragments.SendMessageFragment;
import com.zalnenix.us.activealert.gMap.HtsGMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class AlertJobsTest {
    @Test
    public void raiseAnAssistanceAlertOnTheFloorChosenOnTheWheel() {
        // addFloor gives the site a second floor, so the app asks for the floor on the wheel.
        BackendData.Site site = newSite();
        FloorModel first = addFloor(site, "First floor");
        HtsNavigationActivity main = homeWithSite(site);
        main.findViewById(R.id.btn_association).performClick();
        Host.await("floors on the wheel", () -> Host.current(main) instanceof CreateAlertFragment
                && main.findViewById(R.id.wheelview_floors).getVisibility() == View.VISIBLE);
        // The row below the centre is the floor added here, the one the test later checks.
        tapRowBelowCentre(main.findViewById(R.id.wheelview_floors));
        main.findViewById(R.id.btn_confirm_floor).performClick();
        Host.settle();
        GridView subtypes = main.findViewById(R.id.gridview_subcategories);
        Host.screenshot(main, "alert-subtypes");
        // Position 1 picks the second assistance subtype, which newSite sets to "Intruder".
        subtypes.performItemClick(subtypes.getChildAt(1), 1, 1);
        Host.await("alert on the server", () -> site.currentAlert != null);
        assertEquals("yellow", site.currentAlert.model.getType());
        assertEquals(site.yellowSubtype.get(1), site.currentAlert.model.getSubType());
        // The alert carries the floor picked on the wheel, not the site's first floor.
        assertEquals(first.getId(), site.currentAlert.model.getFloor().getId());
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        Host.settle();
        Host.screenshot(main, "alert-details-assistance");
        assertEquals(site.yellowSubtype.get(1), text(main, R.id.assistance_sub_type));
    }

    @Test
    public void aThreatAlertOnASingleFloorIsSentWithoutAskingForTheFloor() {
        // The site keeps its single floor, so no wheel is shown and the alert goes straight out.
        BackendData.Site site = newSite();
        HtsNavigationActivity main = homeWithSite(site);
        main.findViewById(R.id.btn_threat).performClick();
        Host.await("alert on the server", () -> site.currentAlert != null);
        assertEquals("red", site.currentAlert.model.getType());
        // A threat alert carries no subtype.
        assertNull(site.currentAlert.model.getSubType());
        assertEquals(site.floors.get(0).getId(), site.currentAlert.model.getFloor().getId());
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
    }

    @Test
    public void aScreenPausedAfterItsAlertWentOutDoesNotSendItAgain() {
        BackendData.Site site = newSite();
        HtsNavigationActivity main = homeWithSite(site);
        main.findViewById(R.id.btn_threat).performClick();
        Host.await("the countdown", () -> Host.current(main) instanceof CreateAlertFragment
                && main.findViewById(R.id.horizontal_progress_bar).isShown());
        // Sleeping past the countdown lets the alert leave before the screen is paused.
        Host.sleep(3000); // the 2 s countdown runs out; the alert waits on the main thread to go out
        FragmentManager screens = Host.current(main).getParentFragmentManager();
        // setMaxLifecycle with STARTED pauses the fragment without stopping it. commitNow applies
        // the change at once, so the resume below follows a real pause.
        screens.beginTransaction().setMaxLifecycle(Host.current(main), Lifecycle.State.STARTED).commitNow(); // paused
        screens.beginTransaction().setMaxLifecycle(Host.current(main), Lifecycle.State.RESUMED).commitNow(); // and resumed
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        Host.settle();
        String again = main.getString(R.string.message_alert_already_occuring);
        // The resume must not send the alert again, which would bring the message that one is
        // already going on.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> again.equals(dialogMessage(d))));
    }

    @Test
    public void anAlertConfirmedAfterALookAtTheMessageScreenIsSent() {
        BackendData.Site site = newSite();
        // Adding a floor makes the threat alert ask for the floor on the wheel.
        addFloor(site, "First floor");
        HtsNavigationActivity main = homeWithSite(site);
        main.findViewById(R.id.btn_threat).performClick();
        Host.await("floors on the wheel", () -> Host.current(main) instanceof CreateAlertFragment
                && main.findViewById(R.id.wheelview_floors).getVisibility() == View.VISIBLE);
        Host.current(main).getView().findViewById(R.id.message).performClick();
        Host.await("the message screen", () -> Host.current(main) instanceof SendMessageFragment);
        // Coming back must show the wheel again, and confirming then sends with the floor that is
        // still selected, the site's first.
        main.onBackPressed();
        Host.await("floors on the wheel again", () -> Host.current(main) instanceof CreateAlertFragment
                && main.findViewById(R.id.wheelview_floors).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_confirm_floor).performClick();
        Host.await("alert on the server", () -> site.currentAlert != null);
        assertEquals(site.floors.get(0).getId(), site.currentAlert.model.getFloor().getId());
    }

    @Test
    public void aSiteWhoseFloorsAreGoneSaysSoInsteadOfRaisingTheAlert() {
        BackendData.Site site = newSite();
        HtsNavigationActivity main = homeWithSite(site);
        // The app still holds the floors it loaded when the site was chosen, while the server now
        // has none.
        site.floors.clear(); // removed on the server after the site was chosen
        main.findViewById(R.id.btn_threat).performClick();
        Host.await("the message", () -> main.getString(R.string.message_no_floor).equals(dialogMessage(ShadowDialog.getLatestDialog())));
        Host.screenshot(ShadowDialog.getLatestDialog(), "alert-no-floors");
        // The screen stays on the alert screen with the message instead of raising anything.
        assertTrue(Host.current(main) instanceof CreateAlertFragment);
    }

    @Test
    public void cancellingDuringTheCountdownSendsNothing() {
        BackendData.Site site = newSite();
        HtsNavigationActivity main = homeWithSite(site);
        main.findViewById(R.id.btn_medical).performClick();
        // Waiting for as many subtypes as the site has (two) makes sure the medical list is loaded
        // before the tap.
        Host.await("medical subtypes", () -> Host.current(main) instanceof CreateAlertFragment
                && ((GridView) main.findViewById(R.id.gridview_subcategories)).getCount() == site.blueSubtype.size());
        GridView subtypes = main.findViewById(R.id.gridview_subcategories);
        subtypes.performItemClick(subtypes.getChildAt(0), 0, 0);
        // The test expects this tap, made during the countdown, to return to Home.
        main.findViewById(R.id.btn_confirm_floor).performClick();
        Host.await("home", () -> Host.current(main) instanceof HomeFragment);
        // The wait runs past the countdown, so a late send would have reached the server by then.
        Host.sleep(3000);
        Host.settle();
        assertNull(site.currentAlert);
        // No alert on the server refers to this site.
        assertTrue(Host.server().data.alerts.values().stream().noneMatch(a -> a.site.equals(site._id)));
    }

    @Test
    public void detailsShowTheAlertOnItsFloorAndClosingItStopsItOnTheServer() {
        BackendData.Site site = newSite();
        // A running alert makes the app open its details as soon as the site is chosen. A dot at
        // 0.5, 0.5 gives the map a marker.
        BackendData.Alert alert = runningAlert(site, "red", 0.5, 0.5);
        HtsNavigationActivity main = homeWithSite(site);
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        // The details are complete once the floor picture is a ground overlay and the dot is a
        // marker.
        Host.await("floor picture on the map", () -> !map(main).getGroundOverlays().isEmpty() && !map(main).getMarkers().isEmpty());
        Host.screenshot(main, "alert-details-red");
        assertEquals(main.getString(R.string.title_window_marker), map(main).getMarkers().get(0).getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.details_threat_alert2).getVisibility());
        main.findViewById(R.id.btn_close_alert).performClick();
        Host.await("home", () -> Host.current(main) instanceof HomeFragment);
        // Closing stops the alert on the server and clears the site's current alert.
        assertTrue(alert.stopped);
        assertNull(site.currentAlert);
    }

    @Test
    public void aFloorPictureThatCannotBeFetchedEndsTheLoadingWithAMessage() {
        BackendData.Site site = newSite();
        FloorModel floor = site.floors.get(0);
        // Changing the extension points the thumbnail at a file the host does not have.
        floor.setUrlPictureThumbmailPath(floor.getUrlPictureThumbmailPath().replace(".png", ".jpg")); // not on the file host
        // A dot at -1, -1 is the no-position value the dot tests wait on.
        runningAlert(site, "red", -1, -1);
        HtsNavigationActivity main = homeWithSite(site);
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        View loading = Host.current(main).getView().findViewById(R.id.progress_bar);
        // The progress bar must be hidden even though the picture never arrives.
        Host.await("the loading ended", () -> loading.getVisibility() == View.GONE);
        Host.screenshot(main, "alert-details-no-picture");
        assertEquals(main.getString(R.string.message_problem_connexion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserNoLongerAllowedToCloseTheAlertIsToldSo() {
        BackendData.Site site = newSite();
        BackendData.Alert alert = runningAlert(site, "blue", -1, -1);
        alert.model.setSubType(site.blueSubtype.get(0));
        BackendData.User user = Host.newUser(Host.server().data.defaultPermissions, "org-lincoln");
        // The user may close alerts when the details open. The right is taken away on the server
        // only afterwards.
        user.permissions.setbCanCloseAlert(true);
        HtsNavigationActivity main = homeWithSite(site, user);
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        assertEquals(site.blueSubtype.get(0), text(main, R.id.medical_sub_type));
        user.permissions.setbCanCloseAlert(false);
        main.findViewById(R.id.btn_close_alert).performClick();
        // The refusal comes from the server as a message dialog, and the alert keeps running.
        Host.await("message", () -> ShadowDialog.getLatestDialog() != null && main.getString(R.string.message_user_not_allowed_close_alert)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).getText().toString()));
        assertFalse(alert.stopped);
        assertTrue(Host.current(main) instanceof DetailsAlertFragment);
    }

    @Test
    public void startAndStopAReunificationPlan() {
        BackendData.Site site = newSite();
        ReunificationPlanModel gym = addPlan(site, "Gym", "Walk to the gym.");
        ReunificationPlanModel park = addPlan(site, "Park", "Walk to the park across the road.");
        HtsNavigationActivity main = alertDetails(site);
        RecyclerView plans = planList(main);
        // Row 1 is the second plan added, so park is the one expected.
        plans.getChildAt(1).findViewById(R.id.radio_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_plan).performClick();
        // The server must hold the same plan object, so the check is by identity.
        Host.await("plan on the server", () -> site.reunificationPlan == park);
        Host.settle();
        Host.screenshot(main, "alert-plan");
        assertTrue(text(main, R.id.details_threat_alert).contains(park.getText()));
        // While a plan runs, the close button closes the plan, not the alert.
        assertEquals(main.getString(R.string.close_plan), text(main, R.id.btn_close_alert));

        main.findViewById(R.id.btn_close_alert).performClick();
        Host.await("plan stopped on the server", () -> site.reunificationPlan == null);
        Host.settle();
        Host.screenshot(main, "alert-plan-stopped");
        // Stopping the plan returns the site to the status runningAlert built for a red alert
        // ("showRedAlert"), and the button closes the alert again.
        assertEquals("showRedAlert", site.currentStatus);
        assertFalse(text(main, R.id.details_threat_alert).contains(park.getText()));
        assertEquals(main.getString(R.string.label_close_alert), text(main, R.id.btn_close_alert));
    }

    /** A second tap that comes before the list has redrawn after the first one. */
    @Test
    public void aPlanTappedRightAfterAnotherIsTheOneStarted() {
        BackendData.Site site = newSite();
        addPlan(site, "Gym", "Walk to the gym.");
        ReunificationPlanModel park = addPlan(site, "Park", "Walk to the park across the road.");
        RecyclerView plans = planList(alertDetails(site));
        plans.getChildAt(0).findViewById(R.id.radio_btn).performClick();
        // Two taps in a row, the second before any redraw, must leave the second plan selected
        // when the plan is sent.
        plans.getChildAt(1).findViewById(R.id.radio_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send_plan).performClick();
        Host.await("plan on the server", () -> site.reunificationPlan == park);
    }

    @Test
    public void theAlertDotFollowsATapAndAnotherDevice() {
        BackendData.Site site = newSite();
        BackendData.Alert alert = runningAlert(site, "red", -1, -1);
        HtsNavigationActivity main = homeWithSite(site);
        Host.await("floor picture on the map", () -> Host.current(main) instanceof DetailsAlertFragment
                && !map(main).getGroundOverlays().isEmpty());
        LatLngBounds plan = map(main).getGroundOverlays().get(0).getBounds();
        // The tap is a quarter of the way up from the south edge and halfway across. It is saved
        // as X 0.5 and Y 0.75, so Y counts from the north edge: 1 - 0.25.
        LatLng tap = new LatLng(plan.southwest.latitude + 0.25 * (plan.northeast.latitude - plan.southwest.latitude),
                plan.southwest.longitude + 0.5 * (plan.northeast.longitude - plan.southwest.longitude));
        map(main).performClick(tap);
        Host.await("dot on the server", () -> alert.model.getCurrentDotPositionX() != -1);
        assertEquals(0.5, alert.model.getCurrentDotPositionX(), 1e-6);
        assertEquals(0.75, alert.model.getCurrentDotPositionY(), 1e-6);
        Host.await("dot on the map", () -> map(main).getMarkers().size() == 1);
        // The marker sits exactly where the map was tapped.
        assertEquals(tap, map(main).getMarkers().get(0).getPosition());
        Host.screenshot(main, "alert-dot");

        // The server moves the dot as another device would, and the push below tells the app to
        // fetch it.
        alert.model.setCurrentDotPositionX(0.8);
        alert.model.setCurrentDotPositionY(0.3);
        // The expected marker is the app's own conversion of 0.8, 0.3 into a map point on the
        // plan's bounds.
        LatLng moved = HtsGMap.gettingPointFromXY(0.8, 0.3, HtsGMap.planBound);
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A push with only the category CHECK_NEW_LOCATION is enough to make the app read the dot
        // again.
        push.onMessageReceived(new RemoteMessage.Builder("server").addData("category", "CHECK_NEW_LOCATION").build());
        Host.await("dot moved", () -> map(main).getMarkers().size() == 1 && map(main).getMarkers().get(0).getPosition().equals(moved));
    }

    @Test
    public void afterARefusedDotMoveTheDotStillFollowsAnotherDevice() {
        BackendData.Site site = newSite();
        runningAlert(site, "red", -1, -1);
        HtsNavigationActivity main = homeWithSite(site);
        Host.await("floor picture on the map", () -> Host.current(main) instanceof DetailsAlertFragment
                && !map(main).getGroundOverlays().isEmpty());
        // runningAlert puts the new alert under the same key as the first one, so the first leaves
        // the server's alerts.
        BackendData.Alert next = runningAlert(site, "red", 0.8, 0.3); // meanwhile closed, and another raised
        // The new id makes the current alert differ from the one the screen shows, so the tap
        // below is refused.
        next.model.setId(site._id + "-alert-2");
        LatLngBounds plan = map(main).getGroundOverlays().get(0).getBounds();
        map(main).performClick(new LatLng((plan.southwest.latitude + plan.northeast.latitude) / 2,
                (plan.southwest.longitude + plan.northeast.longitude) / 2)); // refused: that alert is gone
        Host.settle();
        LatLng moved = HtsGMap.gettingPointFromXY(0.8, 0.3, HtsGMap.planBound);
        MyFirebaseMessagingService push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("server").addData("category", "CHECK_NEW_LOCATION").build());
        // After the refusal, a push must still bring the other device's dot.
        Host.await("dot shown", () -> map(main).getMarkers().size() == 1 && map(main).getMarkers().get(0).getPosition().equals(moved));
    }

    /** A round site of the seeded admin's organisation, made for one test: one floor, two subtypes of each kind. */
    static BackendData.Site newSite() {
        // The site count gives each new site a distinct name and a latitude 0.01 further north, so
        // its circle has its own centre.
        int n = Host.server().data.organisation("org-lincoln").sites.size();
        BackendData.Site site = Host.server().data.addSite("org-lincoln", "Test site " + n, 39.60 + n * 0.01, -89.80, 60);
        // Both lists become two fixed subtypes, so tests can pick by index and compare counts.
        site.yellowSubtype = new java.util.ArrayList<>(java.util.List.of("Fight", "Intruder"));
        site.blueSubtype = new java.util.ArrayList<>(java.util.List.of("Injury", "Fall"));
        return site;
    }

    /**
     * Adds a floor whose id and picture paths come from the number of floors before the add. The
     * second floor replaces "-ground" with "-1" in the first floor's paths. The site must already
     * have a first floor.
     */
    private static FloorModel addFloor(BackendData.Site site, String name) {
        FloorModel floor = new FloorModel();
        floor.setId(site._id + "-floor-" + site.floors.size());
        floor.setName(name);
        floor.setUrlPicturePath(site.floors.get(0).getUrlPicturePath().replace("-ground", "-" + site.floors.size()));
        floor.setUrlPictureThumbmailPath(site.floors.get(0).getUrlPictureThumbmailPath().replace("-ground", "-" + site.floors.size()));
        site.floors.add(floor);
        return floor;
    }

    /**
     * Adds a plan the same way: the id and picture use "-plan-" and the count before the add, so
     * the first plan gets "-plan-0".
     */
    private static ReunificationPlanModel addPlan(BackendData.Site site, String title, String text) {
        ReunificationPlanModel plan = new ReunificationPlanModel();
        plan.set_id(site._id + "-plan-" + site.reunificationPlans.size());
        plan.setTitle(title);
        plan.setsubTitle("Off site");
        plan.setText(text);
        plan.seturlPicture(site.floors.get(0).getUrlPicturePath().replace("-ground", "-plan-" + site.reunificationPlans.size()));
        site.reunificationPlans.add(plan);
        return plan;
    }

    /** An alert raised on the site's first floor by another member. */
    static BackendData.Alert runningAlert(BackendData.Site site, String type, double dotX, double dotY) {
        BackendData.Alert alert = new BackendData.Alert();
        // Every alert made here gets the same id for a site, so a second call replaces the first
        // in the server's alerts.
        alert.model.setId(site._id + "-alert");
        alert.model.setType(type);
        alert.model.setFloor(site.floors.get(0));
        alert.model.setCurrentDotPositionX(dotX);
        alert.model.setCurrentDotPositionY(dotY);
        alert.site = site._id;
        alert.sender = Host.server().data.users.get("staff@lincoln.example");
        Host.server().data.alerts.put(alert.model.getId(), alert);
        site.currentAlert = alert;
        // The status is built from the type: "red" gives "showRedAlert", "blue" gives
        // "showBlueAlert".
        site.currentStatus = "show" + Character.toUpperCase(type.charAt(0)) + type.substring(1) + "Alert";
        return alert;
    }

    /** The main screen on the details of a running alert at the site. */
    private static HtsNavigationActivity alertDetails(BackendData.Site site) {
        // The alert is put in place before sign-in, so choosing the site opens its details.
        runningAlert(site, "red", -1, -1);
        HtsNavigationActivity main = homeWithSite(site);
        Host.await("details", () -> Host.current(main) instanceof DetailsAlertFragment);
        return main;
    }

    /** Opens the reunification plan list from the alert details; returns it once both plans are listed. */
    private static RecyclerView planList(HtsNavigationActivity main) {
        // The plan list opens in a dialog. Its rows appear later, so the wait for two rows fits
        // the two plans the tests add.
        main.findViewById(R.id.btn_reunification_plan).performClick();
        Host.await("plan list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView plans = ShadowDialog.getLatestDialog().findViewById(R.id.rv_list_plan);
        Host.await("plans listed", () -> plans.getChildCount() == 2);
        return plans;
    }

    static HtsNavigationActivity homeWithSite(BackendData.Site site) {
        // Without a given user, the site is opened by a seeded user already stored on the server.
        return homeWithSite(site, Host.server().data.users.get("admin@lincoln.example"));
    }

    /** Signs in and taps the site on the Home map. */
    private static HtsNavigationActivity homeWithSite(BackendData.Site site, BackendData.User user) {
        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        // The site's circle on the map is found by its centre.
        LatLng center = new LatLng(site.circularRegion.getCenter().getLatitude(), site.circularRegion.getCenter().getLongitude());
        Host.await("site on the map", () -> Host.current(main) instanceof HomeFragment
                && map(main).getCircles().stream().anyMatch(c -> c.getCenter().equals(center)));
        map(main).performClick(center);
        // The toolbar title showing the site's name is the sign that the site was picked.
        Host.await("site selected", () -> site.name.equals(text(main, R.id.title_toolbar)));
        return main;
    }

    private static void tapRowBelowCentre(View wheel) {
        long now = SystemClock.uptimeMillis();
        // The tap lands in the middle across and a fifth of the height below the centre: on a 500
        // px tall wheel, at y = 250 + 100 = 350.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point 50 ms apart count as a tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Host.settle();
    }

    /** The message a dialog shows, if it is one of the app's message dialogs. */
    private static String dialogMessage(Dialog dialog) {
        // Gives null for no dialog or for a dialog without a message view, so callers can compare
        // without checking first.
        TextView message = dialog == null ? null : dialog.findViewById(R.id.et_message);
        return message == null ? null : message.getText().toString();
    }

    private static String text(HtsNavigationActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static GoogleMap map(HtsNavigationActivity main) {
        // The map fragment is a child of whatever fragment the screen shows now.
        SupportMapFragment fragment = (SupportMapFragment) Host.current(main).getChildFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        // The one-element array lets the callback hand the map out of the lambda. Settling runs
        // the callback, and null is returned if it has not run.
        fragment.getMapAsync(m -> map[0] = m);
        Host.settle();
        return map[0];
    }
}
