package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.fragments.HomeFragment;
import com.zalnenix.us.activealert.fragments.SendMessageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

import backend.BackendData;

/** Issue 10: mass text message and "see something, say something" report. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private BackendData data;

    @Before
    public void setUp() {
        data = Host.server().data;
        // The screen keeps its mode in a static field; a new app process starts without one.
        SendMessageFragment.fromHome = null;
    }

    @Test
    public void massTextFromHomeGoesToTheChosenGroupProfilesOfTheSite() {
        String email = newUser("org-lincoln");
        HtsNavigationActivity main = Host.signIn(email, "Pass#2024", HtsNavigationActivity.class);
        Host.settle();
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500)); // Main Building
        Host.settle();
        current(main).getView().findViewById(R.id.message).performClick();
        Host.settle();
        View screen = current(main).getView();
        ((EditText) screen.findViewById(R.id.message)).setText("Fire drill at 10, " + email);
        screen.findViewById(R.id.send).performClick();
        Host.settle();

        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("Lincoln High School", groupHeader(groups));
        assertEquals(List.of("Staff", "Teachers", "Security"), profiles(groups));
        profile(groups, 1).performClick();
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();

        BackendData.Message sent = sentBy(email).get(0);
        assertEquals("Fire drill at 10, " + email, sent.messageText());
        assertEquals(List.of("profile-lincoln-teachers"), sent.groupList());
        assertTrue(sent.recipients().contains("staff@lincoln.example"));
        assertEquals("Your message has been sent.", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle();
        assertTrue(current(main) instanceof HomeFragment);
    }

    @Test
    public void massTextFromTheDrawerGoesToTheOrganisationPickedInTheSpinner() {
        String email = newUser("org-lincoln", "org-riverside");
        HtsNavigationActivity main = openFromDrawer(email, R.id.SendMessageFragment);
        View screen = current(main).getView();
        pick(screen.findViewById(R.id.edit_spinner), 1);
        ((EditText) screen.findViewById(R.id.message)).setText("Parking lot B closed, " + email);
        screen.findViewById(R.id.send).performClick();
        Host.settle();

        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("Riverside Medical Center", groupHeader(groups));
        assertEquals(List.of("Nurses", "Administration"), profiles(groups));
        profile(groups, 0).performClick();
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();

        assertEquals(List.of("profile-riverside-nurses"), sentBy(email).get(0).groupList());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle();
        assertTrue(current(main) instanceof HomeFragment);
    }

    /** One organisation: no spinner, its groups are offered; an empty message or no group chosen sends nothing. */
    @Test
    public void massTextRefusesAnEmptyMessageAndNoGroupChosen() {
        String email = newUser("org-oakwood");
        HtsNavigationActivity main = openFromDrawer(email, R.id.SendMessageFragment);
        View screen = current(main).getView();
        assertEquals(View.GONE, screen.findViewById(R.id.edit_spinner).getVisibility());
        screen.findViewById(R.id.send).performClick();
        Host.settle();
        assertEquals("Write a message first.", shownMessage());

        ((EditText) screen.findViewById(R.id.message)).setText("Early dismissal");
        screen.findViewById(R.id.send).performClick();
        Host.settle();
        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("Oakwood Elementary", groupHeader(groups));
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();
        assertEquals("Select at least one group profile.", shownMessage());
        assertTrue(groups.isShowing());
        assertTrue(sentBy(email).isEmpty());
    }

    @Test
    public void seeSomethingReportReachesTheServerThenTheMainScreen() {
        String email = newUser("org-lincoln", "org-riverside");
        HtsNavigationActivity main = openFromDrawer(email, R.id.nav_see_something);
        View screen = current(main).getView();
        pick(screen.findViewById(R.id.edit_org), 0);
        pick(screen.findViewById(R.id.edit_category), 1);
        fillReport(screen, "A student", "Name-calling online", "Cafeteria", "Monday lunch", "It keeps happening");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.settle();

        BackendData.Report report = reportsBy(email).get(0);
        assertEquals("org-lincoln", report.idOrganization());
        assertEquals("Bullying/Harassment", report.category());
        assertEquals("A student", report.who());
        assertEquals("It keeps happening", report.why());
        assertEquals("Your report has been sent.", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle();
        assertTrue(main.isFinishing());
        assertTrue(current(Host.follow(HtsNavigationActivity.class)) instanceof HomeFragment);
    }

    @Test
    public void seeSomethingRefusesAReportWithAnEmptyField() {
        String email = newUser("org-oakwood");
        HtsNavigationActivity main = openFromDrawer(email, R.id.nav_see_something);
        View screen = current(main).getView();
        assertEquals(View.GONE, screen.findViewById(R.id.edit_org).getVisibility());
        pick(screen.findViewById(R.id.edit_category), 2);
        fillReport(screen, "Someone", "A threat", "Gym", "Today", "");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.settle();

        assertEquals("The report could not be sent. Fill in every field and try again.", shownMessage());
        assertTrue(reportsBy(email).isEmpty());
        assertFalse(main.isFinishing());
    }

    // --- helpers

    /** A new member of the given organisations (Staff-like first profile), with every permission. */
    static String newUser(String... organisations) {
        BackendData data = Host.server().data;
        BackendData.User user = new BackendData.User();
        user.email = "user" + System.nanoTime() + "@test.example";
        user.password = "Pass#2024";
        user.firstName = "Sam";
        user.lastName = "Tester";
        user.phone = "+12175550199";
        Gson gson = new Gson();
        user.permissions = gson.fromJson(gson.toJson(data.users.get("admin@lincoln.example").permissions), PermissionsModel.class);
        for (String organisation : organisations) {
            BackendData.Membership membership = new BackendData.Membership();
            membership.id = "member-" + System.nanoTime();
            membership.organisation = organisation;
            membership.profile = data.organisation(organisation).profiles.get(0)._id;
            user.memberships.add(membership);
        }
        data.users.put(user.email, user);
        return user.email;
    }

    private static HtsNavigationActivity openFromDrawer(String email, int item) {
        HtsNavigationActivity main = Host.signIn(email, "Pass#2024", HtsNavigationActivity.class);
        Host.settle();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Host.settle();
        return main;
    }

    private static Fragment current(HtsNavigationActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Picks an item of an EditSpinner as a user does: tap, then the item in its dialog. */
    private static void pick(View spinner, int position) {
        spinner.performClick();
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        Host.settle();
    }

    private static void fillReport(View screen, String who, String what, String where, String when, String why) {
        ((EditText) screen.findViewById(R.id.who_hear)).setText(who);
        ((EditText) screen.findViewById(R.id.what_hear)).setText(what);
        ((EditText) screen.findViewById(R.id.where_hear)).setText(where);
        ((EditText) screen.findViewById(R.id.when_hear)).setText(when);
        ((EditText) screen.findViewById(R.id.why_hear)).setText(why);
    }

    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).getText().toString();
    }

    private static String groupHeader(Dialog groups) {
        RecyclerView list = groups.findViewById(R.id.rv_list_group);
        return ((TextView) list.getChildAt(0).findViewById(R.id.txtv_organization_name)).getText().toString();
    }

    private static RecyclerView profileList(Dialog groups) {
        RecyclerView list = groups.findViewById(R.id.rv_list_group);
        return list.getChildAt(0).findViewById(R.id.rv_list_location);
    }

    private static CheckBox profile(Dialog groups, int index) {
        return profileList(groups).getChildAt(index).findViewById(R.id.checkBox_profile);
    }

    private static List<String> profiles(Dialog groups) {
        RecyclerView list = profileList(groups);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox_profile)).getText().toString());
        }
        return names;
    }

    private List<BackendData.Message> sentBy(String email) {
        return data.messages.stream().filter(m -> m.sender().equals(email)).collect(Collectors.toList());
    }

    private List<BackendData.Report> reportsBy(String email) {
        return data.reports.stream().filter(r -> r.sender().equals(email)).collect(Collectors.toList());
    }
}
