/*
 * Robolectric tests that drive the account screens (sign-up, sign-in, forgotten password, reset
 * link, access code and session restore) against a backend fake. The tests read and change the
 * fake's data directly through Host.server().data. Each test starts the app through Host, taps
 * real views, then checks both the screens and the server data. The SessionManager preferences and
 * ApiUtils' static state are shared across screens, and one test clears that static state by
 * reflection. Every account gets a unique email, so tests that share the server data never
 * collide.
 */
package com.zalnenix.us.activealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.hbb20.CountryCodePicker;
import com.zalnenix.us.activealert.activities.AccessApplicationActivity;
import com.zalnenix.us.activealert.activities.AccessCodeActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.ResetPasswordActivity;
import com.zalnenix.us.activealert.activities.SignInActivity;
import com.zalnenix.us.activealert.activities.SignUpActivity;
import com.zalnenix.us.activealert.activities.SplashScreenActivity;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import backend.BackendData;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The address is the given word, a dash and System.nanoTime(), so two calls within one run
     * give different addresses.
     */
    private static String newEmail(String who) {
        return who + "-" + System.nanoTime() + "@account.example";
    }

    /** An account the server's admins made with the default permissions, member of the given organisations. */
    private static BackendData.User newUser(String password, String... organisations) {
        // The password is set after the server makes the user. Tests later sign in with exactly
        // this value.
        BackendData.User user = Host.newUser(Host.server().data.defaultPermissions, organisations);
        user.password = password;
        return user;
    }

    /**
     * The cast fails if the id belongs to a view that is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The latest dialog once it shows the given view. */
    private static Dialog awaitDialog(int viewId) {
        // Checking for the given view tells the wanted dialog apart from an earlier one that is
        // still the latest and still showing.
        Host.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        // Every app message dialog the tests read carries its text in et_message.
        return ((TextView) awaitDialog(R.id.et_message).findViewById(R.id.et_message)).getText().toString();
    }

    private static List<String> siteIds(Activity a) {
        List<LocationModel> sites = new SessionManager(a).getLocations();
        // Gives null when nothing is stored, so a comparison with an organisation's list fails
        // instead of throwing. List.equals also checks order, so stored sites must come in the
        // server's order.
        return sites == null ? null : sites.stream().map(LocationModel::get_id).collect(Collectors.toList());
    }

    private static List<String> orgSiteIds(String organisation) {
        return Host.server().data.organisation(organisation).sites.stream().map(s -> s._id).collect(Collectors.toList());
    }

    /**
     * Starts the app, goes from the login screen to sign-up and fills every field. It returns
     * right after the tap without waiting for the server. Country US with the phone 2025550143 is
     * what makes the stored "+12025550143".
     */
    private static SignUpActivity signUp(String email, String password, String confirm) {
        Host.launch();
        Host.follow(LoginActivity.class).findViewById(R.id.btn_account).performClick();
        SignUpActivity signUp = Host.follow(SignUpActivity.class);
        type(signUp, R.id.et_firstname, "Ada");
        type(signUp, R.id.et_lasname, "Byron");
        type(signUp, R.id.et_email, email);
        ((CountryCodePicker) signUp.findViewById(R.id.ccp)).setCountryForNameCode("US");
        type(signUp, R.id.et_phone, "2025550143");
        type(signUp, R.id.et_password, password);
        type(signUp, R.id.et_confirm_pwd, confirm);
        signUp.findViewById(R.id.btn_signup).performClick();
        return signUp;
    }

    /**
     * Starts the app and follows the login screen's sign-in button to the SignInActivity.
     */
    private static SignInActivity openSignIn() {
        Host.launch();
        Host.follow(LoginActivity.class).findViewById(R.id.btn_login).performClick();
        return Host.follow(SignInActivity.class);
    }

    @Test
    public void signUpCreatesTheAccountAndOpensSignInWithTheEmail() {
        String email = newEmail("signup");
        SignUpActivity signUp = signUp(email, "Secret#1", "Secret#1");
        // The account exists only once the request has reached the server, so the test waits for
        // it before reading the user.
        Host.await("the account", () -> Host.server().data.users.containsKey(email));
        BackendData.User user = Host.server().data.users.get(email);
        assertEquals("Ada", user.firstName);
        assertEquals("+12025550143", user.phone);
        assertEquals("Secret#1", user.password);
        // A dialog with btn_ok marks success. Its button leads on to sign-in.
        Dialog dialog = awaitDialog(R.id.btn_ok);
        Host.screenshot(signUp, "signup-done");
        dialog.findViewById(R.id.btn_ok).performClick();
        SignInActivity signIn = Host.follow(SignInActivity.class);
        Host.screenshot(signIn, "signup-signin");
        // The sign-in screen arrives with the email already filled in.
        assertEquals(email, text(signIn, R.id.input_email));
    }

    @Test
    public void aMismatchedConfirmationShowsItsMessageAndCreatesNothing() {
        String email = newEmail("mismatch");
        SignUpActivity signUp = signUp(email, "Secret#1", "Secret#2");
        // Nothing is sent, so settling is enough and there is no server state to wait on.
        Host.settle();
        Host.screenshot(signUp, "signup-mismatch");
        // The mismatch is reported as an error on the password field, not on the confirmation
        // field.
        assertEquals(signUp.getString(R.string.reenter_pwd), ((EditText) signUp.findViewById(R.id.et_password)).getError().toString());
        assertFalse(Host.server().data.users.containsKey(email));
    }

    @Test
    public void signInRegistersTheDeviceAndOpensTheAccessScreenWithoutSites() {
        // A user with no organisation lands on the access screen instead of the main screen.
        String email = newUser("Pass#1").email;
        AccessApplicationActivity access = Host.signIn(email, "Pass#1", AccessApplicationActivity.class);
        Host.screenshot(access, "signin-access");
        // Device registration may finish after the screen change, hence the wait.
        Host.await("the device", () -> Host.server().data.devices.values().stream().anyMatch(d -> d.email().equals(email)));
        BackendData.Device device = Host.server().data.devices.values().stream().filter(d -> d.email().equals(email)).findFirst().get();
        assertNotNull(device.deviceToken());
        // The device's id on the server must equal the UUID kept in SessionManager.
        assertEquals(new SessionManager(access).getUUID(), device.uniqueMobileId());
    }

    /** A device without Play services: the push registration fails. */
    @Implements(value = FirebaseInstanceId.class, isInAndroidSdk = false)
    public static class NoPlayServices {
        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            // The returned task has already failed with this IOException.
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
    }

    @Test
    @Config(instrumentedPackages = "com.google.firebase.iid", shadows = NoPlayServices.class)
    public void signInOnADeviceWithoutPlayServicesStillOpensTheMainScreen() {
        HtsNavigationActivity main = Host.signIn(newUser("Pass#1", "org-lincoln").email, "Pass#1", HtsNavigationActivity.class);
        // The failed push registration must not stop the sites of the user's organisation from
        // being stored.
        Host.await("the sites", () -> orgSiteIds("org-lincoln").equals(siteIds(main)));
    }

    @Test
    public void signInWithSitesOpensTheMainScreen() {
        String email = newUser("Pass#1", "org-lincoln").email;
        HtsNavigationActivity main = Host.signIn(email, "Pass#1", HtsNavigationActivity.class);
        // The stored site ids must match the organisation's ids in the same order.
        Host.await("the sites", () -> orgSiteIds("org-lincoln").equals(siteIds(main)));
        Host.screenshot(main, "signin-main");
    }

    @Test
    public void aWrongPasswordShowsTheLoginFailedMessage() {
        String email = newUser("Pass#1").email;
        SignInActivity signIn = openSignIn();
        type(signIn, R.id.input_email, email);
        type(signIn, R.id.input_password, "Nope#1");
        signIn.findViewById(R.id.btn_login).performClick();
        // The message dialog is awaited first, so the profile check below runs after the failed
        // answer.
        assertEquals(signIn.getString(R.string.message_login_failed), dialogMessage());
        Host.screenshot(signIn, "signin-wrong");
        // A failed login stores no profile.
        assertNull(new SessionManager(signIn).getProfileUser());
    }

    @Test
    public void aDoubleTapOnSignInLeavesNoWaitDialogOnTheScreen() {
        String email = newUser("Pass#1").email;
        SignInActivity signIn = openSignIn();
        type(signIn, R.id.input_email, email);
        type(signIn, R.id.input_password, "Nope#1");
        // The two taps come before any answer. The test expects one failure message and no
        // ProgressDialog left showing afterwards.
        signIn.findViewById(R.id.btn_login).performClick();
        signIn.findViewById(R.id.btn_login).performClick();
        assertEquals(signIn.getString(R.string.message_login_failed), dialogMessage());
        Host.await("no wait dialog", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void forgotPasswordRecordsAResetAndConfirms() {
        String email = newUser("Pass#1").email;
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.forgot_passwd_tv).performClick();
        // The dialog is picked by its username field, not by being the latest one.
        Dialog dialog = awaitDialog(R.id.ed_username);
        ((EditText) dialog.findViewById(R.id.ed_username)).setText(email);
        dialog.findViewById(R.id.btn_view).performClick();
        // The server records a reset for the email, and the confirmation comes as a toast.
        Host.await("the reset", () -> Host.server().data.resets.containsKey(email));
        Host.await("the confirmation", () -> signIn.getString(R.string.message_sended_email).equals(ShadowToast.getTextOfLatestToast()));
        Host.screenshot(signIn, "forgot-done");
    }

    @Test
    public void forgotPasswordRefusesAnEmptyEmail() {
        SignInActivity signIn = openSignIn();
        signIn.findViewById(R.id.forgot_passwd_tv).performClick();
        Dialog dialog = awaitDialog(R.id.ed_username);
        // Counting resets first lets the test prove the empty field sent nothing.
        int resets = Host.server().data.resets.size();
        dialog.findViewById(R.id.btn_view).performClick();
        Host.settle();
        EditText field = dialog.findViewById(R.id.ed_username);
        // An empty field is refused on the field itself, and the dialog stays open.
        assertEquals(signIn.getString(R.string.message_invalid_email), field.getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(resets, Host.server().data.resets.size());
    }

    private static ResetPasswordActivity openResetLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The package and the component resolved from the package manager make the intent open
        // this app's screen that handles the link. The cast fails if the link resolves to another
        // screen.
        view.setPackage(Host.app().getPackageName());
        view.setComponent(view.resolveActivity(Host.app().getPackageManager()));
        return (ResetPasswordActivity) Host.start(view);
    }

    @Test
    public void resetPasswordFromTheEmailedLink() throws Exception {
        String email = newUser("Old#1").email;
        // The token put here is the one the reset link carries.
        Host.server().data.resets.put(email, "token-" + email);
        // The link opens the app cold: no screen has set ApiUtils' session manager yet.
        Field sessionManager = ApiUtils.class.getDeclaredField("sessionManager");
        // setAccessible lets the test write the field whatever its visibility. In set(null, null)
        // the first null is the receiver of a static field.
        sessionManager.setAccessible(true);
        sessionManager.set(null, null);

        ResetPasswordActivity reset = openResetLink(Host.server().data.resetLink(email));
        assertEquals(email, text(reset, R.id.email));
        type(reset, R.id.new_password, "New#1");
        type(reset, R.id.confirm_password, "New#1");
        reset.findViewById(R.id.btn_reset_password).performClick();
        SignInActivity signIn = Host.follow(SignInActivity.class);
        // The new password is on the server by the time sign-in opens with the email filled in.
        assertEquals("New#1", Host.server().data.users.get(email).password);
        assertEquals(email, text(signIn, R.id.input_email));
        Host.screenshot(signIn, "reset-signin");

        type(signIn, R.id.input_password, "Old#1");
        signIn.findViewById(R.id.btn_login).performClick();
        // The old password is refused first, then the new one opens the access screen because this
        // user has no organisation.
        assertEquals(signIn.getString(R.string.message_login_failed), dialogMessage());
        type(signIn, R.id.input_password, "New#1");
        signIn.findViewById(R.id.btn_login).performClick();
        Host.follow(AccessApplicationActivity.class);
    }

    @Test
    public void aWrongResetTokenShowsItsError() {
        String email = newUser("Old#1").email;
        Host.server().data.resets.put(email, "the-real-token");
        // Only the token in the link changes, so the email still matches a reset on the server.
        ResetPasswordActivity reset = openResetLink(Host.server().data.resetLink(email).replace("the-real-token", "a-wrong-token"));
        type(reset, R.id.new_password, "New#1");
        type(reset, R.id.confirm_password, "New#1");
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(reset.getString(R.string.message_token_no_match), dialogMessage());
        Host.screenshot(reset, "reset-wrong-token");
        // A refused token leaves the password as it was.
        assertEquals("Old#1", Host.server().data.users.get(email).password);
    }

    /**
     * Signs in a user without an organisation, opens the code screen and types one digit per
     * field. The code must have at least six characters, or substring throws.
     */
    private static AccessCodeActivity enterCode(String email, String code) {
        AccessApplicationActivity access = Host.signIn(email, "Pass#1", AccessApplicationActivity.class);
        access.findViewById(R.id.btn_access).performClick();
        AccessCodeActivity codeScreen = Host.follow(AccessCodeActivity.class);
        int[] fields = {R.id.et1, R.id.et2, R.id.et3, R.id.et4, R.id.et5, R.id.et6};
        // Each of the six fields gets the character at its own index.
        for (int i = 0; i < 6; i++) type(codeScreen, fields[i], code.substring(i, i + 1));
        // Robolectric's activity reports no focused view unless told, where Android reports the field typed in last.
        shadowOf(codeScreen).setCurrentFocus(codeScreen.getWindow().getCurrentFocus());
        codeScreen.findViewById(R.id.btn_validate).performClick();
        return codeScreen;
    }

    @Test
    public void joiningAnOrganisationOpensTheMainScreenWithItsSites() {
        BackendData.User user = newUser("Pass#1");
        // The test expects this code to join org-riverside.
        enterCode(user.email, "739451");
        HtsNavigationActivity main = Host.follow(HtsNavigationActivity.class);
        // The user object is the server's own, so the membership the app made shows up on it.
        assertEquals("org-riverside", user.memberships.get(0).organisation);
        Host.await("the sites", () -> orgSiteIds("org-riverside").equals(siteIds(main)));
        Host.screenshot(main, "join-main");
    }

    @Test
    public void aWrongAccessCodeShowsItsErrorDialog() {
        BackendData.User user = newUser("Pass#1");
        // An unknown code must leave the user without memberships.
        AccessCodeActivity codeScreen = enterCode(user.email, "000000");
        assertEquals(codeScreen.getString(R.string.message_group_not_exist), dialogMessage());
        Host.screenshot(codeScreen, "join-wrong");
        assertTrue(user.memberships.isEmpty());
    }

    @Test
    public void theStartRestoresAStoredSessionAndRenewsAnExpiredOne() {
        String email = newUser("Pass#1", "org-lincoln").email;
        HtsNavigationActivity first = Host.signIn(email, "Pass#1", HtsNavigationActivity.class);
        String idSession = new SessionManager(first).getProfileUser().getIdSession();

        Activity splash = Host.launch();
        // With a stored session the app still starts on the splash screen and then moves to the
        // main screen.
        assertTrue(splash instanceof SplashScreenActivity);
        Host.follow(HtsNavigationActivity.class);
        assertTrue(splash.isFinishing()); // Back from the main screen leaves the app
        // A restored session keeps the same id in SessionManager.
        assertEquals(idSession, new SessionManager(first).getProfileUser().getIdSession());

        Host.server().data.expireSession(idSession);
        Host.launch();
        HtsNavigationActivity main = Host.follow(HtsNavigationActivity.class);
        String renewed = new SessionManager(main).getProfileUser().getIdSession();
        // The renewed id differs from the expired one and is one of the server's sessions.
        assertFalse(idSession.equals(renewed));
        assertTrue(Host.server().data.sessions.containsKey(renewed));
        Host.screenshot(main, "session-main");
    }

    @Test
    public void aSessionErrorFromTheServerSignsInAgainOnce() {
        String email = newUser("Pass#1", "org-lincoln").email;
        HtsNavigationActivity main = Host.signIn(email, "Pass#1", HtsNavigationActivity.class);
        Host.settle();
        // A 401 whose body carries error code 1001 is handed to ApiUtils the way a real failed
        // call would be.
        ApiUtils.handleHttpException(main, new HttpException(Response.error(401,
                ResponseBody.create("{\"error\":{\"code\":\"1001\"}}", MediaType.get("application/json")))));
        Host.followAll(main);
        // Two sessions for this email means the first sign-in plus exactly one new login, not a
        // repeated one.
        assertEquals(2, Host.server().data.sessions.values().stream().filter(u -> u.email.equals(email)).count());
    }
}
