/*
 * Drives the send-message screen and the "see something" report screen through their views under
 * Robolectric, then checks what the backend recorded. Each test makes a user tied to one or two
 * organisations with Host.newUser and opens a screen, either by signing in and tapping the map or
 * through the drawer. It then fills fields and taps buttons, calling Host.settle() after each step
 * so queued work runs and the next dialog is shown. The helpers read the newest dialog through
 * ShadowDialog and the nested organisation and profile lists inside it. sentBy and reportsBy
 * filter the backend's stored messages and reports by sender email, so each check sees only the
 * current test's user.
 */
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

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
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

/** Mass text message and "see something, say something" report. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The backend's stored data, assigned in setUp before every test and read only after the UI
     * has acted.
     */
    private BackendData data;

    @Before
    public void setUp() {
        // Messages and reports are picked out of this shared data by sender email, not by position
        // in its lists.
        data = Host.server().data;
        // The screen keeps its mode in a static field; a new app process starts without one.
        SendMessageFragment.fromHome = null;
    }

    @Test
    public void massTextFromHomeGoesToTheChosenGroupProfilesOfTheSite() {
        // A user of a single organisation, so the group dialog offers only that organisation.
        BackendData.User user = Host.newUser("org-lincoln");
        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        // HomeFragment.googleMap is used next, so the home screen has to finish loading first.
        Host.settle();
        // Tapping inside a site's area selects that site, which the home screen's message button
        // then works from.
        HomeFragment.googleMap.performClick(new LatLng(39.7814, -89.6500)); // Main Building
        Host.settle();
        // Host.current returns the fragment currently shown by the activity; the message button
        // here opens the send-message screen.
        Host.current(main).getView().findViewById(R.id.message).performClick();
        Host.settle();
        // The view is fetched again because the shown fragment changed with the tap above.
        View screen = Host.current(main).getView();
        ((EditText) screen.findViewById(R.id.message)).setText("Fire drill at 10, " + user.email);
        screen.findViewById(R.id.send).performClick();
        Host.settle();

        // A non-empty message makes Send open the group-choice dialog rather than an error, so the
        // latest dialog is that one.
        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("Lincoln High School", groupHeader(groups));
        // Profiles are listed in this order, so index 1 below is "Teachers".
        assertEquals(List.of("Staff", "Teachers", "Security"), profiles(groups));
        // Only the second profile is checked, which is why groupList below holds just the
        // teachers' profile id.
        profile(groups, 1).performClick();
        // btn_leave confirms the chosen profiles and sends the message.
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();

        // get(0) is the one message this user sent in this test.
        BackendData.Message sent = sentBy(user.email).get(0);
        assertEquals("Fire drill at 10, " + user.email, sent.messageText());
        assertEquals(List.of("profile-lincoln-teachers"), sent.groupList());
        assertTrue(sent.recipients().contains("staff@lincoln.example"));
        // The confirmation dialog; its OK button closes it and ends the flow on the home screen.
        assertEquals("Your message has been sent.", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle();
        // Coming from the map, OK returns to HomeFragment.
        assertTrue(Host.current(main) instanceof HomeFragment);
    }

    @Test
    public void massTextFromTheDrawerGoesToTheOrganisationPickedInTheSpinner() {
        // With two organisations the screen shows a spinner to choose one, unlike the
        // single-organisation test below, where it is GONE.
        BackendData.User user = Host.newUser("org-lincoln", "org-riverside");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.SendMessageFragment);
        View screen = Host.current(main).getView();
        // Position 1 chooses the second organisation, whose name then heads the group dialog.
        pick(screen.findViewById(R.id.edit_spinner), 1);
        ((EditText) screen.findViewById(R.id.message)).setText("Parking lot B closed, " + user.email);
        screen.findViewById(R.id.send).performClick();
        Host.settle();

        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("Riverside Medical Center", groupHeader(groups));
        assertEquals(List.of("Nurses", "Administration"), profiles(groups));
        // Index 0 is "Nurses", matching the profile id asserted below.
        profile(groups, 0).performClick();
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();

        assertEquals(List.of("profile-riverside-nurses"), sentBy(user.email).get(0).groupList());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle();
        // Opened from the drawer, the screen still ends on HomeFragment after OK.
        assertTrue(Host.current(main) instanceof HomeFragment);
    }

    /** The chosen profile stays chosen when the organisation's row is bound again, as a scrolled list does. */
    @Test
    public void aChosenProfileStaysChosenWhenItsOrganisationIsShownAgain() {
        BackendData.User user = Host.newUser("org-oakwood");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.SendMessageFragment);
        View screen = Host.current(main).getView();
        ((EditText) screen.findViewById(R.id.message)).setText("Bus 4 is late");
        screen.findViewById(R.id.send).performClick();
        Host.settle();
        Dialog groups = ShadowDialog.getLatestDialog();
        profile(groups, 0).performClick();
        ((RecyclerView) groups.findViewById(R.id.rv_list_group)).getAdapter().notifyDataSetChanged();
        // Settling lets the layout pass rebind the rows after notifyDataSetChanged, so the
        // checkbox below shows the re-bound state and not the tapped one.
        Host.settle();
        Host.screenshot(groups, "message-profile-shown-again");
        // profile() looks the checkbox up again, so it reads the view as bound after the refresh.
        assertTrue(profile(groups, 0).isChecked());
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();
        assertEquals(List.of("profile-oakwood-staff"), sentBy(user.email).get(0).groupList());
    }

    /** One organisation: no spinner, its groups are offered; an empty message or no group chosen sends nothing. */
    @Test
    public void massTextRefusesAnEmptyMessageAndNoGroupChosen() {
        BackendData.User user = Host.newUser("org-oakwood");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.SendMessageFragment);
        View screen = Host.current(main).getView();
        // A single organisation hides the spinner; its groups are offered without a choice.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_spinner).getVisibility());
        // Send with an empty message shows an error dialog and no group dialog.
        screen.findViewById(R.id.send).performClick();
        Host.settle();
        assertEquals("Write a message first.", shownMessage());

        ((EditText) screen.findViewById(R.id.message)).setText("Early dismissal");
        screen.findViewById(R.id.send).performClick();
        Host.settle();
        Dialog groups = ShadowDialog.getLatestDialog();
        assertEquals("Oakwood Elementary", groupHeader(groups));
        // Confirming with no profile checked is refused: the dialog stays open and nothing is
        // stored.
        groups.findViewById(R.id.btn_leave).performClick();
        Host.settle();
        assertEquals("Select at least one group profile.", shownMessage());
        assertTrue(groups.isShowing());
        assertTrue(sentBy(user.email).isEmpty());
    }

    @Test
    public void seeSomethingReportReachesTheServerThenTheMainScreen() {
        // Two organisations make the organisation field visible, so it must be picked.
        BackendData.User user = Host.newUser("org-lincoln", "org-riverside");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.nav_see_something);
        View screen = Host.current(main).getView();
        // Position 0 is the organisation whose id is asserted below.
        pick(screen.findViewById(R.id.edit_org), 0);
        // Category position 1 is stored as "Bullying/Harassment", as asserted below.
        pick(screen.findViewById(R.id.edit_category), 1);
        fillReport(screen, "A student", "Name-calling online", "Cafeteria", "Monday lunch", "It keeps happening");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.settle();

        BackendData.Report report = reportsBy(user.email).get(0);
        assertEquals("org-lincoln", report.idOrganization());
        assertEquals("Bullying/Harassment", report.category());
        assertEquals("A student", report.who());
        assertEquals("It keeps happening", report.why());
        assertEquals("Your report has been sent.", shownMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.settle();
        // After OK this activity finishes and a new HtsNavigationActivity is started; Host.follow
        // takes that started activity, whose shown fragment must be HomeFragment.
        assertTrue(main.isFinishing());
        assertTrue(Host.current(Host.follow(HtsNavigationActivity.class)) instanceof HomeFragment);
    }

    @Test
    public void seeSomethingWithSeveralOrganisationsSendsNothingUntilOneIsPicked() {
        // Two organisations but none picked: the report is refused with the same message as for an
        // empty field.
        BackendData.User user = Host.newUser("org-lincoln", "org-riverside");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.nav_see_something);
        View screen = Host.current(main).getView();
        pick(screen.findViewById(R.id.edit_category), 2);
        fillReport(screen, "Someone", "A threat", "Gym", "Today", "Overheard it");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.settle();

        Host.screenshot(ShadowDialog.getLatestDialog(), "see-something-no-organisation");
        assertEquals("The report could not be sent. Fill in every field and try again.", shownMessage());
        assertTrue(reportsBy(user.email).isEmpty());
    }

    @Test
    public void seeSomethingSendsTheCategoryAsTyped() {
        BackendData.User user = Host.newUser("org-oakwood");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.nav_see_something);
        View screen = Host.current(main).getView();
        ((EditText) screen.findViewById(R.id.edit_category)).setText("Vandalism");
        fillReport(screen, "Someone", "Broken windows", "Parking lot", "Last night", "It may happen again");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.settle();

        assertEquals("Vandalism", reportsBy(user.email).get(0).category());
    }

    @Test
    public void seeSomethingRefusesAReportWithAnEmptyField() {
        BackendData.User user = Host.newUser("org-oakwood");
        HtsNavigationActivity main = Host.openFromDrawer(user, R.id.nav_see_something);
        View screen = Host.current(main).getView();
        // With one organisation the organisation field is hidden and needs no pick.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_org).getVisibility());
        pick(screen.findViewById(R.id.edit_category), 2);
        // The last field ("why") is empty, so nothing is sent and the screen does not finish.
        fillReport(screen, "Someone", "A threat", "Gym", "Today", "");
        screen.findViewById(R.id.btn_submit).performClick();
        Host.settle();

        assertEquals("The report could not be sent. Fill in every field and try again.", shownMessage());
        assertTrue(reportsBy(user.email).isEmpty());
        assertFalse(main.isFinishing());
    }

    // --- helpers

    /** Picks an item of an EditSpinner as a user does: tap, then the item in its dialog. */
    private static void pick(View spinner, int position) {
        // The tap opens an AlertDialog whose ListView holds the items; clicking a position there
        // chooses that item.
        spinner.performClick();
        shadowOf(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(position);
        // Settling lets the dialog close and the field show the chosen item before the caller goes
        // on.
        Host.settle();
    }

    /**
     * Fills the five report questions in the order who, what, where, when, why; an empty string
     * leaves that field blank.
     */
    private static void fillReport(View screen, String who, String what, String where, String when, String why) {
        ((EditText) screen.findViewById(R.id.who_hear)).setText(who);
        ((EditText) screen.findViewById(R.id.what_hear)).setText(what);
        ((EditText) screen.findViewById(R.id.where_hear)).setText(where);
        ((EditText) screen.findViewById(R.id.when_hear)).setText(when);
        ((EditText) screen.findViewById(R.id.why_hear)).setText(why);
    }

    /**
     * Reads the text of the newest dialog's et_message view; the success and error dialogs checked
     * in this class both carry that view.
     */
    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_message)).getText().toString();
    }

    /**
     * Only the first laid-out row of the outer list is read, the organisation every test here
     * shows.
     */
    private static String groupHeader(Dialog groups) {
        RecyclerView list = groups.findViewById(R.id.rv_list_group);
        return ((TextView) list.getChildAt(0).findViewById(R.id.txtv_organization_name)).getText().toString();
    }

    private static RecyclerView profileList(Dialog groups) {
        RecyclerView list = groups.findViewById(R.id.rv_list_group);
        // Each organisation row holds its own inner RecyclerView of profiles.
        return list.getChildAt(0).findViewById(R.id.rv_list_location);
    }

    private static CheckBox profile(Dialog groups, int index) {
        // index is the child view's position in that inner list, counted among laid-out rows.
        return profileList(groups).getChildAt(index).findViewById(R.id.checkBox_profile);
    }

    private static List<String> profiles(Dialog groups) {
        RecyclerView list = profileList(groups);
        List<String> names = new java.util.ArrayList<>();
        // Collects the label of each laid-out profile checkbox in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox_profile)).getText().toString());
        }
        return names;
    }

    private List<BackendData.Message> sentBy(String email) {
        // Returns an empty list when the user sent nothing, which the refusal tests check with
        // isEmpty.
        return data.messages.stream().filter(m -> m.sender().equals(email)).collect(Collectors.toList());
    }

    private List<BackendData.Report> reportsBy(String email) {
        return data.reports.stream().filter(r -> r.sender().equals(email)).collect(Collectors.toList());
    }
}
