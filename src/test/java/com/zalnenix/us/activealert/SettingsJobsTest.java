/*
 * Robolectric tests that drive the settings screen and the navigation drawer through their real
 * views, against the server data reached through Host.server(). Most tests make a fresh user with
 * Host.newUser, open settings from the drawer with openSettings, and tap a preference row with
 * clickPref. They then act on the newest dialog from ShadowDialog and check two things: the
 * server-side BackendData record, and the profile that SessionManager stored on the device. The
 * helpers at the end find views by id or by visible text, and hold the signed-out checks shared by
 * the two online logout tests.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.GeofencingClient;
import com.zalnenix.us.activealert.activities.AccessApplicationActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.SignInActivity;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import backend.BackendData;

/**
 * The screen is 1000dp tall so that every preference row is laid out at once, because clickPref
 * only searches the rows currently attached to the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class SettingsJobsTest {

    @Before
    public void grantLocation() {
        // Both location permissions are granted on the application before each test, so the
        // screens reached here start with location already allowed.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void myAccountShowsTheServersDataAndSavesEdits() {
        // The user starts with a first name and an E.164 phone number, so the account dialog has
        // known values to show before they are edited.
        BackendData.User user = Host.newUser("org-lincoln");
        user.firstName = "Sam";
        user.phone = "+12175550199";
        SettingsPrefActivity settings = openSettings(user);
        Host.screenshot(settings, "settings");
        clickPref(settings, R.string.pref_update_account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        Host.screenshot(dialog, "settings-account");
        assertEquals("Sam", text(dialog, R.id.et_new_firstname));
        assertEquals(user.email, text(dialog, R.id.et_new_email));
        // Any separators the phone field adds are stripped before comparing. The +1 country code
        // is not part of this field, so +12175550199 must show as the digits 2175550199.
        assertEquals("2175550199", text(dialog, R.id.et_new_phone).replaceAll("\\D", ""));
        ((EditText) dialog.findViewById(R.id.et_new_firstname)).setText("Samuel");
        ((EditText) dialog.findViewById(R.id.et_new_lastname)).setText("Grant");
        // A UUID makes the new address unique to this run, so the saved email can be told apart
        // from the starting one.
        String email = "samuel-" + UUID.randomUUID() + "@lincoln.example";
        ((EditText) dialog.findViewById(R.id.et_new_email)).setText(email);
        ((com.hbb20.CountryCodePicker) dialog.findViewById(R.id.ccp)).setCountryForPhoneCode(44);
        ((EditText) dialog.findViewById(R.id.et_new_phone)).setText("7911123456");
        Host.screenshot(dialog, "settings-account-edited");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The save goes through the app's request to the server, so the test waits until the
        // server's copy of the user shows the new first name before checking the other fields.
        Host.await("the update", () -> "Samuel".equals(user.firstName));
        assertEquals("Grant", user.lastName);
        assertEquals(email, user.email);
        // The saved phone joins the picker's country code with the national number: code 44 plus
        // 7911123456 gives +447911123456.
        assertEquals("+447911123456", user.phone);
        Host.settle();
        Host.screenshot(ShadowDialog.getLatestDialog(), "settings-account-saved");
        // The profile that SessionManager holds on the device must match the server after the
        // save, so the dialog updated both copies.
        com.zalnenix.us.activealert.api.user.UserModel stored = new SessionManager(settings).getProfileUser();
        assertEquals("Samuel", stored.getFirstName());
        assertEquals(email, stored.getEmail());
        assertEquals("+447911123456", stored.getPhone());
    }

    @Test
    public void changePasswordRefusesMismatchedEntriesAndTheNewOneWorksAtTheNextSignIn() {
        BackendData.User user = Host.newUser("org-lincoln");
        String password = user.password;
        SettingsPrefActivity settings = openSettings(user);
        clickPref(settings, R.string.pref_pwd);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pwd = dialog.findViewById(R.id.et_pwd), confirm = dialog.findViewById(R.id.et_pwd_confirm);
        pwd.setText("New#Pass1");
        confirm.setText("New#Pass2");
        dialog.findViewById(R.id.btn_ok).performClick();
        Host.settle();
        // Mismatched entries put the re-enter message as the error on the first field.
        assertEquals(settings.getString(R.string.reenter_pwd), String.valueOf(pwd.getError()));
        // The dialog stays open after the mismatch, and the server-side password is still the
        // original.
        assertTrue(dialog.isShowing());
        assertEquals(password, user.password);

        pwd.setText("New#Pass1");
        confirm.setText("New#Pass1");
        Host.screenshot(dialog, "settings-password");
        dialog.findViewById(R.id.btn_ok).performClick();
        // Only after the server record holds the new password is the success dialog looked up.
        Host.await("the new password", () -> "New#Pass1".equals(user.password));
        Host.settle();
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.message_change_pwd), text(done, R.id.et_message));
        done.findViewById(R.id.btn_ok).performClick();
        // Pressing OK on the success dialog leads to the sign-in screen. Signing in there with the
        // new password and reaching the main screen shows the server accepts it.
        SignInActivity signIn = Host.follow(SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.input_email)).setText(user.email);
        ((EditText) signIn.findViewById(R.id.input_password)).setText("New#Pass1");
        signIn.findViewById(R.id.btn_login).performClick();
        Host.follow(HtsNavigationActivity.class);
        // After that sign-in, the device profile stores the new password too.
        assertEquals("New#Pass1", new SessionManager(signIn).getProfileUser().getPassword());
    }

    @Test
    public void deleteAccountRemovesItFromTheServerAndOpensTheWelcomeScreen() {
        BackendData.User user = Host.newUser("org-lincoln");
        SettingsPrefActivity settings = openSettings(user);
        clickPref(settings, R.string.pref_delete_account);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.message_delete_account), text(confirm, R.id.tv_message));
        Host.screenshot(confirm, "settings-delete");
        confirm.findViewById(R.id.btn_ok).performClick();
        Host.follow(LoginActivity.class);
        // The server's users map is keyed by email, so after the deletion no entry for this
        // address may remain.
        assertFalse(Host.server().data.users.containsKey(user.email));
        // The device profile is cleared as well, so SessionManager returns null.
        assertNull(new SessionManager(settings).getProfileUser());
    }

    @Test
    public void leavingASiteLogsInAgainAndLeavingTheLastOneLeadsToTheAccessScreen() {
        BackendData.User user = Host.newUser("org-lincoln");
        SettingsPrefActivity settings = openSettings(user);
        // The session id is recorded before leaving, so the later check can tell that a new
        // sign-in replaced it.
        String before = new SessionManager(settings).getProfileUser().getIdSession();
        clickPref(settings, R.string.pref_leave_location);
        Dialog list = ShadowDialog.getLatestDialog();
        Host.screenshot(list, "settings-leave");
        list.findViewById(R.id.btn_leave).performClick();
        // Pressing leave with no site checked shows only a toast and does not go on to the
        // confirmation.
        assertEquals(settings.getString(R.string.message_select_group), ShadowToast.getTextOfLatestToast());
        ((CheckBox) list.findViewById(R.id.checkBox_group)).setChecked(true);
        list.findViewById(R.id.btn_leave).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.message_leave_group), text(confirm, R.id.tv_message));
        confirm.findViewById(R.id.btn_ok).performClick();
        // Leaving is checked in two steps: first the server membership disappears, then the stored
        // session id changes, which shows the app signed in again.
        Host.await("leaving", () -> user.memberships.isEmpty());
        Host.await("signed in again", () -> !before.equals(new SessionManager(settings).getProfileUser().getIdSession()));
        assertEquals(settings.getString(R.string.message_success_leave_group), text(ShadowDialog.getLatestDialog(), R.id.et_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        // With no memberships left, the same button reads add_site instead of leave. Pressing it
        // opens the access screen.
        clickPref(settings, R.string.pref_leave_location);
        Dialog empty = ShadowDialog.getLatestDialog();
        Host.screenshot(empty, "settings-leave-empty");
        assertEquals(settings.getString(R.string.add_site), text(empty, R.id.btn_leave));
        empty.findViewById(R.id.btn_leave).performClick();
        Host.follow(AccessApplicationActivity.class);
    }

    /** A checked organisation stays the only one checked while the list scrolls, and it is the one left. */
    @Test
    @Config(qualifiers = "w360dp-h400dp")
    public void theCheckOfAnOrganisationToLeaveStaysOnItsRowWhileTheListScrolls() {
        // Six organisations, each with one site, are more rows than the 400dp-tall screen shows at
        // once, so the list must recycle row views while it scrolls.
        String[] ids = new String[6];
        for (int i = 0; i < ids.length; i++) {
            BackendData.Organisation org = new BackendData.Organisation();
            org._id = "org-" + UUID.randomUUID();
            org.name = "School " + i;
            Host.server().data.organisations.add(org);
            Host.server().data.addSite(org._id, "Campus " + i, 39.50 + i * 0.01, -89.90, 60);
            ids[i] = org._id;
        }
        // The user belongs to all six organisations, so the leave dialog lists every one of them.
        BackendData.User user = Host.newUser(ids);
        SettingsPrefActivity settings = openSettings(user);
        clickPref(settings, R.string.pref_leave_location);
        Dialog list = ShadowDialog.getLatestDialog();
        RecyclerView groups = list.findViewById(R.id.rv_list_group);
        ((CheckBox) byText(groups, "School 0")).setChecked(true);
        // Twenty steps of 40 pixels down and then twenty back up move 800 pixels each way. This
        // scrolls School 0 off screen and back, so recycled rows get bound to other organisations.
        for (int dy : new int[]{40, -40}) {
            for (int i = 0; i < 20; i++) {
                groups.scrollBy(0, dy);
                for (int j = 0; j < groups.getChildCount(); j++) {
                    CheckBox box = groups.getChildAt(j).findViewById(R.id.checkBox_group);
                    // On every attached row, the box must be checked exactly when its label is
                    // School 0. The label is used as the failure message.
                    assertEquals(box.getText().toString(), "School 0".contentEquals(box.getText()), box.isChecked());
                }
            }
        }
        ((CheckBox) byText(groups, "School 0")).setChecked(true);
        Host.settle();
        Host.screenshot(list, "settings-leave-scrolled");
        list.findViewById(R.id.btn_leave).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Five memberships left means exactly one was removed, and the next line checks that it
        // was School 0.
        Host.await("leaving", () -> user.memberships.size() == 5);
        assertTrue(user.memberships.stream().noneMatch(m -> m.organisation.equals(ids[0])));
    }

    @Test
    public void theSiteNotificationSwitchIsSavedOnTheServer() {
        BackendData.User user = Host.newUser("org-lincoln");
        SettingsPrefActivity settings = openSettings(user);
        clickPref(settings, R.string.pref_location_lock);
        Dialog list = ShadowDialog.getLatestDialog();
        Host.screenshot(list, "settings-lock");
        // The switch is found by its site label anywhere in the dialog's window. A checked switch
        // means notifications for that site are on.
        CompoundButton main = (CompoundButton) byText(list.getWindow().getDecorView(), "Main Building");
        assertTrue(main.isChecked());
        main.performClick();
        // The server records the switch per site id in notificationsOff, so turning the switch off
        // stores TRUE for that site.
        Host.await("the setting", () -> Boolean.TRUE.equals(user.notificationsOff.get("site-lincoln-main")));
        // In this dialog, btn_leave closes the dialog.
        list.findViewById(R.id.btn_leave).performClick();
        assertFalse(list.isShowing());
    }

    @Test
    public void aSecondTapOnAnOrganisationShowsItsSitesAgain() {
        SettingsPrefActivity settings = openSettings(Host.newUser("org-lincoln"));
        clickPref(settings, R.string.pref_location_lock);
        Dialog list = ShadowDialog.getLatestDialog();
        View name = byText(list.getWindow().getDecorView(), "Lincoln High School");
        View sites = list.findViewById(R.id.rv_list_location);
        // The site list starts shown, the first tap on the organisation name hides it, and the
        // second tap shows it again.
        name.performClick();
        assertEquals(View.GONE, sites.getVisibility());
        name.performClick();
        assertEquals(View.VISIBLE, sites.getVisibility());
        Host.settle();
        Host.screenshot(list, "settings-lock-shown-again");
    }

    @Test
    public void theTesterSwitchShowsOnlyWithThePermissionAndIsSaved() {
        BackendData.User user = Host.newUser("org-lincoln");
        SettingsPrefActivity settings = openSettings(user);
        // The id is spelled switch_tetser, as in the layout.
        SwitchCompat tester = settings.findViewById(R.id.switch_tetser);
        assertTrue(tester.isShown());
        boolean was = tester.isChecked();
        tester.performClick();
        // The tester switch is saved on the device, in SessionManager's test-mode state, and flips
        // from whatever it was before the click.
        assertEquals(!was, new SessionManager(settings).getTestModeState());

        Host.screenshot(settings, "settings-tester");
    }

    @Test
    public void theTesterSwitchIsHiddenWithoutThePermission() {
        BackendData.User restricted = Host.newUser("org-lincoln");
        // Test-mode permission is removed on the server before settings open, so the screen is
        // built without it.
        restricted.permissions.setbTestMode(false);
        SettingsPrefActivity settings = openSettings(restricted);
        // A null lookup means the switch is not in the view tree at all, which is stronger than
        // being hidden.
        assertNull(settings.findViewById(R.id.switch_tetser));
    }

    @Test
    public void settingsRecreatedAfterARotationShowOneList() {
        SettingsPrefActivity settings = openSettings(Host.newUser("org-lincoln"));
        // A second settings activity is built from the same intent and recreated, as a rotation
        // would do.
        SettingsPrefActivity rotated = Robolectric.buildActivity(SettingsPrefActivity.class, settings.getIntent()).setup().recreate().get();
        Host.screenshot(rotated, "settings-rotated");
        // One fragment after recreating shows that the preference list was not added a second
        // time.
        assertEquals(1, rotated.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backFromSettingsReturnsToTheMainScreen() {
        SettingsPrefActivity settings = openSettings(Host.newUser("org-lincoln"));
        settings.findViewById(R.id.toolbar);
        settings.onBackPressed();
        HtsNavigationActivity main = Host.follow(HtsNavigationActivity.class);
        assertTrue(settings.isFinishing());
        // The main screen is started with a "Settings" extra whose value is "Settings".
        assertEquals("Settings", main.getIntent().getStringExtra("Settings"));
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndTheNextStartStaysSignedOut() {
        BackendData.User user = Host.newUser("org-lincoln");
        SettingsPrefActivity settings = openSettings(user);
        SessionManager session = new SessionManager(settings);
        String idSession = session.getProfileUser().getIdSession();
        // Geofences must exist before logout, so their absence afterwards shows that logout
        // removed them.
        assertFalse(GeofencingClient.getGeofences().isEmpty());
        clickPref(settings, R.string.pref_logout);
        LoginActivity welcome = Host.follow(LoginActivity.class);
        assertSignedOut(session, idSession);
        Host.screenshot(welcome, "logout-settings");
        assertStaysSignedOut();
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndTheNextStartStaysSignedOut() {
        BackendData.User user = Host.newUser("org-lincoln");
        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        Host.settle();
        SessionManager session = new SessionManager(main);
        String idSession = session.getProfileUser().getIdSession();
        Host.tapDrawer(main, R.id.nav_logout);
        Host.follow(LoginActivity.class);
        // The server session is removed by the logout request, so the test waits for it before
        // checking the device state.
        Host.await("the logout", () -> !Host.server().data.sessions.containsKey(idSession));
        Host.settle();
        assertSignedOut(session, idSession);
        assertTrue(main.isFinishing());
        assertStaysSignedOut();
    }

    @Test
    public void logoutWithNoConnectionStillSignsThisDeviceOut() {
        BackendData.User user = Host.newUser("org-lincoln");
        HtsNavigationActivity main = Host.signIn(user.email, user.password, HtsNavigationActivity.class);
        Host.settle();
        SessionManager session = new SessionManager(main);
        assertFalse(GeofencingClient.getGeofences().isEmpty());
        // With no active network, the logout request cannot reach the server. Only device-side
        // state is checked afterwards: geofences, the logout flag and the finished main screen.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.tapDrawer(main, R.id.nav_logout);
        Host.screenshot(Host.follow(LoginActivity.class), "logout-offline");
        assertTrue(GeofencingClient.getGeofences().isEmpty());
        assertTrue(session.isLogout());
        assertTrue(main.isFinishing());
    }

    @Test
    public void termsAndPrivacyShowTheirPagesAndBackReturns() {
        HtsNavigationActivity main = Host.openFromDrawer(Host.newUser("org-lincoln"), R.id.nav_terms);
        WebView terms = main.findViewById(R.id.wv_terms_conditions);
        // The terms page is loaded as data with a base URL, not from a link, so its HTML can be
        // searched directly.
        assertTrue(shadowOf(terms).getLastLoadDataWithBaseURL().data.contains("<h1>Terms and conditions</h1>"));
        Host.screenshot(main, "terms");
        // The back icon starts the main screen again and finishes the terms screen.
        main.findViewById(R.id.ic_back).performClick();
        HtsNavigationActivity back = Host.follow(HtsNavigationActivity.class);
        assertTrue(main.isFinishing());
        Host.settle();

        Host.tapDrawer(back, R.id.nav_privacy);
        WebView privacy = back.findViewById(R.id.wv_privacy_policy);
        assertTrue(shadowOf(privacy).getLastLoadDataWithBaseURL().data.contains("<h1>Privacy policy</h1>"));
        back.findViewById(R.id.ic_back).performClick();
        Host.follow(HtsNavigationActivity.class);
        assertTrue(back.isFinishing());
    }

    // --- helpers ---

    static void assertSignedOut(SessionManager session, String idSession) {
        // Signed out means four things: the server session is gone, no geofences remain, both
        // stored location lists are null, and the logout flag is set.
        assertFalse(Host.server().data.sessions.containsKey(idSession));
        assertTrue(GeofencingClient.getGeofences().isEmpty());
        assertNull(session.getLocations());
        assertNull(session.getInLocations());
        assertTrue(session.isLogout());
    }

    /** The next start opens the welcome screen, not the main screen. */
    static void assertStaysSignedOut() {
        // The app is launched anew and every redirect is followed, and it must come to rest on the
        // welcome screen.
        android.app.Activity reached = Host.followAll(Host.launch());
        assertTrue("reached " + reached, reached instanceof LoginActivity);
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the given string
     * exactly. CheckBox and switch views also match, because they are TextViews. It returns null
     * when nothing matches, and contentEquals lets styled text match plain text.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static String text(Dialog dialog, int id) {
        // This throws if the id is missing from the dialog or does not belong to a TextView, so a
        // wrong id fails the test at once.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static SettingsPrefActivity openSettings(BackendData.User user) {
        // Settings are always reached through the drawer, so the user is signed in first and the
        // next activity is taken as the settings screen.
        Host.openFromDrawer(user, R.id.nav_settings);
        return Host.follow(SettingsPrefActivity.class);
    }

    static void clickPref(SettingsPrefActivity settings, int title) {
        // Only rows currently attached to the preference list are searched, so a row scrolled out
        // of view fails here with an AssertionError.
        RecyclerView list = settings.findViewById(androidx.preference.R.id.recycler_view);
        String text = settings.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(android.R.id.title);
            if (t != null && text.contentEquals(t.getText())) {
                row.performClick();
                // The click is settled before returning, so the dialog it opens is the newest one
                // ShadowDialog reports.
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no settings row " + text);
    }
}
