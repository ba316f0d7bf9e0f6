/*
 * Sends the account and session requests of IUsersApi and hands each reply to a handler on the
 * screen that asked for it. Each method builds the Retrofit Observable, runs it on the io
 * scheduler, observes on the main thread, passes it through an ApiUtils transformer and
 * subscribes. Nothing is returned, so callers learn the outcome only through those handlers. The
 * constructor used decides which field is set. autoLoginFromGeofence reads the Context field and
 * casts it to GeofenceTransitionsJobIntentService. Every other method reads the Activity field,
 * and most cast it to one activity class, so a caller of another class gets a ClassCastException.
 */
package com.zalnenix.us.activealert.api.user;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.activities.AccessCodeActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.ResetPasswordActivity;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.activities.SignInActivity;
import com.zalnenix.us.activealert.activities.SignUpActivity;
import com.zalnenix.us.activealert.api.APIClient;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.fragments.LogoutFragment;
import com.zalnenix.us.activealert.geofencing.GeofenceTransitionsJobIntentService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class UserService {

    /**
     * Set only by the Activity constructor. Every method except autoLoginFromGeofence reads it,
     * and most cast it to the activity class that receives the reply.
     */
    private Activity context;
    /**
     * Set only by the Context constructor and read only by autoLoginFromGeofence.
     */
    private Context appContext;
    /**
     * Retrofit proxy created from the shared APIClient client for each UserService instance,
     * before any constructor body runs.
     */
    private IUsersApi usersApi = APIClient.getRetrofitClient().create(IUsersApi.class);

    public UserService(Activity context) {
        this.context = context;
    }

    public UserService(Context context) {
        this.appContext = context;
    }


    /**
     * Leaves both context fields null, so a method that casts one of them throws
     * NullPointerException when it binds its handler.
     */
    public UserService() {
    }

    /**
     * Sign-in from the form. The reply goes through applySchedulersAndExtractData with the flag
     * true and reaches the SignInActivity handlers, so context must be that activity.
     */
    public void login(String userMail, String password) {

        usersApi.login(userMail, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersAndExtractData(context, true))
                .subscribe(((SignInActivity) context)::handleResults, ((SignInActivity) context)::handleError);


    }

    /**
     * Same login request as login, but it passes false to the transformer and reports to static
     * ApiUtils handlers, so the Activity can be of any class.
     */
    public void autoLogin(String userMail, String password) {

        usersApi.login(userMail, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersAndExtractData(context, false))
                .subscribe(ApiUtils::handleResults, ApiUtils::handleErrorLogin);

    }

    /**
     * Same login call with flag false, with the reply going to
     * AccessCodeActivity.handlesResultAutoLogin.
     */
    public void autoLoginAccessCode(String userMail, String password) {

        usersApi.login(userMail, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersAndExtractData(context, false))
                .subscribe(((AccessCodeActivity) context)::handlesResultAutoLogin, ((AccessCodeActivity) context)::handleError);

    }

    /**
     * Same call again, for SettingsPrefActivity.
     */
    public void autoLoginSettings(String userMail, String password) {

        usersApi.login(userMail, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersAndExtractData(context, false))
                .subscribe(((SettingsPrefActivity) context)::handlesResultAutoLogin, ((SettingsPrefActivity) context)::handleError);

    }



    /**
     * Login started by the geofence job. It needs the Context constructor and uses the geofencing
     * transformer, which takes only the context and no flag.
     */
    public void autoLoginFromGeofence(String userMail, String password) {
        new HTSApplication().callDataLogError("UserService", appContext, "autoLoginFromGeofence");
        usersApi.login(userMail, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersGeofencingAndExtractData(appContext))
                .subscribe(((GeofenceTransitionsJobIntentService) appContext)::handlesResultAutoLogin, ((GeofenceTransitionsJobIntentService) appContext)::handleErrorAutoLogin);
    }

    /**
     * The results go only to static ApiUtils handlers, so the caller gets no callback of its own.
     */
    public void isValidSession(String sessionId) {
        usersApi.isValidSession(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, false))
                .subscribe(ApiUtils::handleResultsIsValidSession, ApiUtils::handleErrorIsValidSession);
    }


    /**
     * A null fragment means the request came from SettingsPrefActivity; otherwise fragment must be
     * a LogoutFragment. Both branches still give the Activity field to the transformer, so the
     * Activity constructor is needed either way.
     */
    public void logout(String sessionId, Fragment fragment) {
        // With no braces, the if and the else each govern only the single chained statement that
        // follows.
        if (fragment == null)

            usersApi.logout(sessionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiUtils.applySchedulers(context, true))
                    .subscribe(((SettingsPrefActivity) this.context)::handleLogoutResults, ((SettingsPrefActivity) this.context)::handleError);
        else
            usersApi.logout(sessionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiUtils.applySchedulers(this.context, true))
                    .subscribe(((LogoutFragment) fragment)::handleLogoutResults, ((LogoutFragment) fragment)::handleError);

    }

    /**
     * Replies go to static methods of HtsNavigationActivity, so no instance of that activity is
     * bound here.
     */
    public void keepSession(String sessionId) {

        usersApi.keepSession(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, false))
                .subscribe(HtsNavigationActivity::handleResultsKeepSession, HtsNavigationActivity::handleErrorKeepSession);

    }

    /**
     * Sends the five fields as given, and context must be the SignUpActivity that handles the
     * reply.
     */
    public void createAccount(String email, String phone, String password, String firstname, String lastname) {

        usersApi.createAccount(email, phone, password, firstname, lastname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((SignUpActivity) context)::handleResults, ((SignUpActivity) context)::handleError);

    }

    /**
     * Old and new passwords go in one request, and the result reaches
     * SettingsPrefActivity.handleResultChangePwd.
     */
    public void changePassword(String sessionId, String oldPassword, String newPassword) {

        usersApi.changePassword(sessionId, oldPassword, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((SettingsPrefActivity) context)::handleResultChangePwd, ((SettingsPrefActivity) context)::handleError);
    }

    /**
     * Called from the sign-in screen, so context must be a SignInActivity.
     */
    public void forgotPassword(String email) {
        usersApi.forgotPassword(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((SignInActivity) context)::handleResult, ((SignInActivity) context)::handleError);
    }

    /**
     * token, email and the new password are sent together, and the reply goes to
     * ResetPasswordActivity.
     */
    public void resetPassword(String token, String email, String newPassword) {
        usersApi.resetPassword(token, email, newPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((ResetPasswordActivity) context)::handleResult, ((ResetPasswordActivity) context)::handleError);
    }

    public void deleteAccount(String sessionId) {
        usersApi.deleteAccount(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((SettingsPrefActivity) this.context)::handleResultDeleteAccount, ((SettingsPrefActivity) this.context)::handleError);

    }

    /**
     * Unlike the other settings calls, this one uses applySchedulersAndExtractData with the flag
     * true.
     */
    public void getAccountInfo(String sessionId) {

        usersApi.getAccountInfo(sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersAndExtractData(context, true))
                .subscribe(((SettingsPrefActivity) this.context)::handleResultAccountInfos, ((SettingsPrefActivity) this.context)::handleError);

    }

    /**
     * Parameter order is phone before email here, the reverse of createAccount, so check call
     * sites when editing either.
     */
    public void updateAccountInfo(String sessionId, String phone, String email, String firstname, String lastname) {
        usersApi.updateAccountInfo(sessionId, phone, email, firstname, lastname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(context, true))
                .subscribe(((SettingsPrefActivity) this.context)::handleResultUpdateInfos, ((SettingsPrefActivity) this.context)::handleError);

    }


}
