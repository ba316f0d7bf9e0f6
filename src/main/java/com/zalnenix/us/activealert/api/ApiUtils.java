/*
 * Static helpers that wrap the app's RxJava network calls and react to their results, sharing
 * state through static fields: one progress dialog, the last error dialog, a SessionManager, the
 * current Activity and the isFromAutoLogin flag. The transformers move the request onto the io
 * scheduler and deliver results on the main thread. They unwrap each response envelope, passing on
 * data when the code string is "200" and throwing ApiException otherwise, and some open
 * NoConnectionActivity when the host name cannot be resolved. handleHttpException turns server
 * error codes into dialogs or a silent re-login through loginUser. The login and device handlers
 * then save the refreshed profile, send the Firebase token and open the navigation screen, or
 * fetch the location in the background.
 */
package com.zalnenix.us.activealert.api;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.datadog.android.log.Logger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.activities.NoConnectionActivity;
import com.zalnenix.us.activealert.activities.SplashScreenActivity;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.models.BaseResponse;
import com.zalnenix.us.activealert.api.models.BaseResponseWithoutData;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.MyFirebaseMessagingService;
import com.zalnenix.us.activealert.geofencing.GeofenceTransitionsJobIntentService;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Every member is static, so all callers share one dialog, session manager and current activity,
 * and the handlers below read whatever the last caller stored.
 */
public class ApiUtils {

    /**
     * Replaced with a new SessionManager by handleHttpException, isValidSession and loginUser.
     * handleResults, updateMobileDevice and handleErrorLogin read it without a null check, so one
     * of those setters must have run first. It stays null until then, which the first
     * transformer's error hook allows for.
     */
    private static SessionManager sessionManager;
    /**
     * Holds at most one spinner, because showLoading hides the previous one before creating the
     * next.
     */
    private static ProgressDialog progressDialog;
    public static Logger logger;
    /**
     * Set by isValidSession and loginUser and used as the Context for foreground checks, logging,
     * GroupService and starting screens. appInForeground calls getSystemService on it, so it must
     * be non-null before any transformer's host-resolution branch or login handler runs.
     */
    public static Activity currentActivity;
    /**
     * Last error dialog created by showToast or showToastReunification; btnClickListener dismisses
     * whichever dialog is stored here when it is clicked.
     */
    private static AlertDialog dialog;
    /**
     * Starts true and is set back to true only at the end of handleErrorLogin. Every path that
     * starts or finishes a re-login clears it. While it is true, handleHttpException re-logs in
     * even when the session is marked as logged out.
     */
    public static Boolean isFromAutoLogin = true;

    /**
     * Dismisses any spinner still showing, then shows a non-cancelable one, so the user cannot
     * close it before the request ends and two spinners never stack.
     */
    public static void showLoading(Activity activity) {
        hideLoading();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.show();
    }

    /**
     * Does nothing when no spinner was ever created or the current one is already dismissed, so
     * transformers can call it after every request.
     */
    public static void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Turns a stream of BaseResponse<T> envelopes into a stream of their payloads and optionally
     * shows the spinner for the life of the request. Failure codes become ApiException errors,
     * which still reach the subscriber after the hooks below run.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> applySchedulersAndExtractData(Activity activity, boolean isLoading) {

        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(io.reactivex.Observable<BaseResponse<T>> upstream) {
                // The subscribeOn placed after doOnSubscribe makes subscription happen on the main
                // thread, so the spinner is created there. The earlier subscribeOn(io) then moves
                // the actual request onto a background thread, and observeOn brings results and
                // errors back to the main thread for map and the hooks.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe (new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                // Passing false lets a call run without any dialog, for example a
                                // refresh the user did not trigger.
                                if(isLoading){
                                    showLoading(activity);
                                }
                            }

                })
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())

        .map(new Function<BaseResponse<T>, T>() {
            @Override
            public T apply(BaseResponse<T> response) {
                // The code is compared as a string, so only the exact text "200" counts as
                // success. For example, "401" skips the return and throws ApiException with the
                // server's error message, ending the stream with onError instead of emitting a
                // value.
                if (response.getHttpCode().equals("200")) {

                    return response.getData();

                }

                // The exception carries only the message here; the error code is not passed on,
                // unlike in applySchedulers.
                throw new ApiException(response.getError().getMessage());
            }
        })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                // Redirects only when all three conditions hold: the session is
                                // not known to be logged out (a null sessionManager counts as not
                                // logged out), the message equals the fixed host-resolution text
                                // exactly, and the app process is in the foreground. Timeouts and
                                // HTTP errors skip this branch. The error is not consumed and
                                // still reaches the subscriber.
                                if ((sessionManager == null || !sessionManager.isLogout()) && "Unable to resolve host \"api.backend.example\": No address associated with hostname".equals(throwable.getMessage())
                                        && appInForeground(currentActivity)) {
                                    Intent intent = new Intent(activity, NoConnectionActivity.class);
                                    // SINGLE_TOP reuses NoConnectionActivity when it is already on
                                    // top, so repeated failures do not stack copies of it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    activity.startActivity(intent);
                                    Log.e("ObservableTransformer", "ObservableTransformer**111===" + throwable);
                                }


                            }
                        })

                        .doAfterTerminate(new Action() {
                            // doAfterTerminate runs after both onComplete and onError, so the
                            // spinner is taken down whether the call succeeded or failed.
                            @Override
                            public void run() throws Exception {
                                if (isLoading) {
                                    // hideLoading does not use the activity; the spinner is simply
                                    // left alone when the caller passed no activity.
                                    if(activity!=null) {
                                        hideLoading();
                                    }
                                }
                            }
                        });

                    }

        };

    }


    /**
     * Same pipeline as applySchedulersAndExtractData, but for envelopes with no payload. It emits
     * a String instead of data. The apply method uses raw Observable types, so the element type is
     * not checked by the compiler inside it.
     */
    public static ObservableTransformer<BaseResponseWithoutData, String> applySchedulers(Activity activity, boolean isLoading) {
        return new ObservableTransformer<BaseResponseWithoutData, String>() {
            @Override
            public ObservableSource apply(io.reactivex.Observable upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (isLoading) {
                                    showLoading(activity);
                                }
                            }

                        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<BaseResponseWithoutData, String>() {
                    @Override
                    public String apply(BaseResponseWithoutData baseResponseWithoutData) {
                        // On success the emitted String is the message inside the error object, so
                        // this envelope is expected to carry an error object even for code "200".
                        if (baseResponseWithoutData.getHttpCode().equals("200")) {

                            return baseResponseWithoutData.getError().getMessage();

                        }
                        // Only a fixed tag is logged; the failing code and message travel on in
                        // the exception below.
                        Log.i("ApiException", "ApiException");

                        // This ApiException is built with both the server message and its error
                        // code, so subscribers can branch on the code.
                        throw new ApiException( baseResponseWithoutData.getError().getMessage(),
                                baseResponseWithoutData.getError().getCode());
                    }
                })
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {

                                // Unlike the first transformer, this check ignores the logout
                                // state; it needs only the exact host-resolution message and a
                                // foreground process.
                                if ("Unable to resolve host \"api.backend.example\": No address associated with hostname".equals(throwable.getMessage())
                                         && appInForeground(currentActivity)) {
                                    Intent intent = new Intent(activity, NoConnectionActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // CLEAR_TOP is added here, so if NoConnectionActivity is
                                    // already in the back stack, the screens above it are finished
                                    // and that instance comes forward.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(intent);
                                    Log.e("ObservableTransformer", "ObservableTransformer***222===" + throwable.getMessage());
                                }


                            }
                        })
                        .doAfterTerminate(new Action() {
                            @Override
                            public void run() throws Exception {
                                if (isLoading) {
                                    // Unlike the first transformer, the spinner is hidden here
                                    // without checking for an activity.
                                    hideLoading();
                                }

                            }
                        });
            }
        };
    }

    /** geofencing**/
    public static ObservableTransformer<BaseResponseWithoutData, String> applySchedulersGeofencing(final Context context) {
        // Used by location updates that may run with no screen, so it takes a plain Context and
        // shows no spinner. doOnError sits before map, so it sees only upstream failures such as
        // network errors, never the ApiException thrown by map. Because observeOn comes after it,
        // the hook runs on whatever thread the request reports from, not the main thread.
        return new ObservableTransformer<BaseResponseWithoutData, String>() {
            @Override
            public ObservableSource apply(io.reactivex.Observable upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                        // On a host-resolution failure the hook optionally logs, stores the value
                        // 1 through saveFailedUpdateLocation and restarts the geofence job
                        // service. Other errors pass through without any of these steps.
                        if ("Unable to resolve host \"api.backend.example\": No address associated with hostname".equals(throwable.getMessage())) {
                            Log.e("ObservableTransformer", "ObservableTransformer***geofencing===" + throwable);
                            HTSApplication application = new HTSApplication();
                            // This local variable shadows the static field, so the shared
                            // sessionManager is not changed by geofencing errors.
                            SessionManager sessionManager = new SessionManager(context); // set by no screen in a process the geofence started
                            // Sends the remote log only when the stored profile's permissions
                            // allow it. This line needs a saved profile with permissions,
                            // otherwise the chain of getters fails before the failed update is
                            // recorded.
                            if (sessionManager.getProfileUser().getPermissions().isbSendLog())
                                application.callDataLogError("Failed update location due to connection lost",currentActivity,"Error");

                            sessionManager.saveFailedUpdateLocation(1);
                            GeofenceTransitionsJobIntentService.startService();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<BaseResponseWithoutData, String>() {
                    @Override
                    public String apply( BaseResponseWithoutData baseResponseWithoutData) {
                        // Same rule as the other transformers: only the string "200" succeeds, and
                        // any other code throws ApiException with both message and code.
                        if (baseResponseWithoutData.getHttpCode().equals("200")) {

                            return baseResponseWithoutData.getError().getMessage();

                        }


                        throw new ApiException( baseResponseWithoutData.getError().getMessage(),
                                baseResponseWithoutData.getError().getCode());
                    }
                });
            }
        };
    }

    /**
     * Payload-extracting variant for background location work: no spinner, no error hook, and the
     * payload or the server error message is written to the error log before it is returned or
     * thrown.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> applySchedulersGeofencingAndExtractData(final Context context) {

        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(io.reactivex.Observable<BaseResponse<T>> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())


                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<BaseResponse<T>, T>() {
                    @Override
                    public T apply(BaseResponse<T> response) {
                        // For example, a response with code "200" logs its data and emits it,
                        // while code "500" logs the error message and ends the stream with
                        // ApiException.
                        if (response.getHttpCode().equals("200")) {


                            Log.e("ObservableTransformer", "ObservableTransformer***geofencing22===" + response.getData());



                            return response.getData();

                        }
                        Log.e("ObservableTransformer", "ObservableTransformer***geofencingerror===" + response.getError().getMessage());
                        throw new ApiException(response.getError().getMessage());
                    }
                });
            }

        };

    }

    /**
     * Handles only Retrofit HttpException; any other Throwable, or a null activity, leaves it
     * doing nothing. It reads the error body as JSON of the form {error: {code: ...}} using the
     * key constants. Known codes either show a dialog or start a silent re-login, and unknown
     * codes are ignored.
     */
    public static void handleHttpException(final Activity activity, final Throwable e) {

        // We had non-2XX http error
        if (activity != null) {
            ConnectionDetector cd = new ConnectionDetector(activity);
            // Overwrites the shared session manager, so loginUser and the later login handlers use
            // one built from this activity.
            sessionManager = new SessionManager(activity);

            if (e instanceof HttpException) {
                HttpException httpException = (HttpException) e;


                try {
                    // The error body can be read only once (OkHttp response bodies are one-shot),
                    // so it is kept in a String for both printing and parsing.
                    String errorBody = httpException.response().errorBody().string();
                    System.out.println("errorBody" + errorBody);

                    try {
                        // The catch below covers anything thrown inside this block: malformed
                        // JSON, a missing code, and failures inside the switch branches, including
                        // loginUser. All of them fall back to the connectivity check.
                        JSONObject jObjError = new JSONObject(errorBody);

                        // A body without the error key produces no dialog and no re-login.
                        if (jObjError.has(Constant.KEY_ERROR)) {

                            JSONObject errorObject = jObjError.getJSONObject(Constant.KEY_ERROR);

                            // getString throws when the code is missing, which lands in the catch
                            // below rather than the switch.
                            String errorCode = errorObject.getString(Constant.KEY_CODE);

                            // Codes not listed below fall through silently. Several codes share
                            // one message: 1029 and 1030; 1032, 1036, 1101 and 1102; 1039 and
                            // 1040.
                            switch (errorCode) {

                                case "1000":

                                    showToast(activity, R.string.message_no_error);
                                    break;

                                case "1001":

                                    // Records the logout state with the event before deciding
                                    // whether to log in again.
                                    new HTSApplication().callDataLogSuccess("getList ",currentActivity
                                            ,"API-UTILS-1001"+sessionManager.isLogout());
                                    // Re-logs in when the session is not marked as logged out, or
                                    // when the auto-login flag is still set. The flag is cleared
                                    // first, so when the user is logged out only one re-login
                                    // happens. For example, isLogout true with the flag true logs
                                    // in once; a second 1001 with isLogout true is then skipped.
                                    if (!sessionManager.isLogout() || isFromAutoLogin) {
                                        isFromAutoLogin = false;
                                        loginUser(activity);
                                    }
                                    break;

                                case "1038":
                                    // Same re-login rule as 1001, without the log entry.
                                    if (!sessionManager.isLogout() || isFromAutoLogin) {
                                        isFromAutoLogin = false;
                                        loginUser(activity);
                                    }
                                    break;

                                case "1011":

                                     Log.i("ApiUtils","SessionExpiré");
                                     new HTSApplication().callDataLogSuccess("getList ",currentActivity
                                        ,"API-UTILS-1011-isLogout"+sessionManager.isLogout()+"  isFromAutoLogin   "+isFromAutoLogin);
                                    // The early return is the negation of the 1001 condition
                                    // (logged out and flag false), so 1011 re-logs in in exactly
                                    // the same cases as 1001 and 1038.
                                    if (sessionManager.isLogout() && !isFromAutoLogin) {
                                        return;
                                    }

                                    isFromAutoLogin = false;
                                    loginUser(activity);
                                    break;

                                case "1009":
                                    showToast(activity, R.string.message_user_not_exist);
                                    break;

                                case "1010":

                                    showToast(activity, R.string.message_login_failed);
                                    break;

                                case "2000":

                                    showToast(activity, R.string.message_low_connection);
                                    break;
                                case "1012":

                                    // Same guard as 1011: return when logged out with the flag
                                    // cleared, otherwise clear the flag and log in.
                                    if (sessionManager.isLogout() && !isFromAutoLogin) {
                                        return;
                                    }

                                    isFromAutoLogin = false;
                                    loginUser(activity);
                                    break;

                                case "1013":

                                    showToast(activity, R.string.message_check_password);
                                    break;

                                case "1014":

                                    showToast(activity, R.string.message_current_pwd);
                                    break;

                                case "1015":

                                    showToast(activity, R.string.message_new_pwd);
                                    break;

                                case "1016":
                                    showToast(activity, R.string.message_check_email);
                                    break;

                                case "1017":
                                    showToast(activity, R.string.message_email_required);
                                    break;

                                case "1018":
                                    showToast(activity, R.string.message_settings);
                                    break;

                                case "1019":

                                    showToast(activity, R.string.message_phone_required);
                                    break;

                                case "1020":
                                    showToast(activity, R.string.message_pwd_required);
                                    break;

                                case "1021":
                                    showToast(activity, R.string.message_user_exist);
                                    break;

                                case "1022":
                                    showToast(activity, R.string.message_invalid_email);
                                    break;

                                case "1023":
                                    showToast(activity, R.string.message_params_not_provided);
                                    break;

                                case "1024":
                                    showToast(activity, R.string.message_length_pwd);
                                    break;

                                case "1025":
                                    showToast(activity, R.string.message_phone_number);
                                    break;

                                case "1026":
                                    showToast(activity, R.string.message_incorrect_pwd);
                                    break;

                                case "1027":
                                    showToast(activity, R.string.message_pb_database);
                                    break;

                                case "1028":
                                    showToast(activity, R.string.message_pwd_not_matched);
                                    break;

                                case "1029":
                                    showToast(activity, R.string.message_error_gmail);
                                    break;

                                case "1030":
                                    showToast(activity, R.string.message_error_gmail);
                                    break;

                                case "1031":
                                    showToast(activity, R.string.message_invalid_id);
                                    break;

                                case "1032":
                                    showToast(activity, R.string.message_group_not_exist);
                                    break;

                                case "1035":
                                    showToast(activity, R.string.message_user_belongs_to_another_group);
                                    break;

                                case "1036":
                                    showToast(activity, R.string.message_group_not_exist);
                                    break;

                                case "1037":
                                    showToast(activity, R.string.message_user_not_belong_group);
                                    break;

                                case "1039":
                                    showToast(activity, R.string.message_token_no_match);
                                    break;

                                case "1040":
                                    showToast(activity, R.string.message_token_no_match);
                                    break;

                                case "1041":
                                    showToast(activity, R.string.message_boolean_required);
                                    break;

                                case "1042":
                                    showToast(activity, R.string.message_alert_not_found);
                                    break;

                                case "1044":
                                    showToast(activity, R.string.message_float_required);
                                    break;

                                case "1045":
                                    showToast(activity, R.string.message_string_required);
                                    break;

                                case "1046":
                                    // Together with 1048, this code is routed by showToast to the
                                    // stop-alert variant of the error dialog.
                                    showToast(activity, R.string.message_alert_already_occuring);
                                    break;

                                case "1047":
                                    showToast(activity, R.string.message_alert_not_exist);
                                    break;

                                case "1048":
                                    showToast(activity, R.string.message_alert_cannot_stopped);
                                    break;

                                case "1049":
                                    showToast(activity, R.string.message_array_required);
                                    break;

                                case "1050":
                                    showToast(activity, R.string.message_floor_not_exist);
                                    break;

                                case "1051":
                                    showToast(activity, R.string.message_no_right_to_change_settings);
                                    break;

                                case "1052":
                                    showToast(activity, R.string.message_type_not_allowed);
                                    break;

                                case "1053":
                                    showToast(activity, R.string.message_platform);
                                    break;


                                case "1056":
                                    showToast(activity, R.string.message_type_device);
                                    break;


                                case "1059":
                                    showToast(activity, R.string.message_reunification);
                                    break;


                                case "1060":
                                    showToast(activity, R.string.message_reunification_encours);
                                    break;


                                case "1061":
                                    showToast(activity, R.string.message_type_media);
                                    break;


                                case "1062":
                                    showToast(activity, R.string.message_size_media);
                                    break;



                                case "1063":
                                    showToast(activity, R.string.message_error_media);
                                    break;

                                case "1064":
                                    showToast(activity, R.string.message_error_education);
                                    break;


                                case "1065":
                                    showToast(activity, R.string.message_error_reunification2);
                                    break;


                                case "1066":
                                    showToast(activity, R.string.message_error_reunification3);
                                    break;

                                case "1067":
                                    showToast(activity, R.string.message_error_document);
                                    break;

                                case "1068":
                                    showToast(activity, R.string.message_error_document_autority);
                                    break;


                                case "1069":
                                    showToast(activity, R.string.message_error_org);
                                    break;

                                case "1070":
                                    showToast(activity, R.string.message_error_org_not_exist);
                                    break;

                                case "1101":
                                    showToast(activity, R.string.message_group_not_exist);
                                    break;

                                case "1102":
                                    showToast(activity, R.string.message_group_not_exist);
                                    break;

                                case "1104":
                                    showToast(activity, R.string.message_user_not_allowed_create_alert);
                                    break;

                                case "1105":
                                    showToast(activity, R.string.message_user_not_allowed_close_alert);
                                    break;

                            }
                        }

                    } catch (Exception e1) {
                        // Something went wrong with JSON conversion
                        Log.i("connection-out", "timeOUT") ;
                        // Any JSON or branch failure ends here; the activity is handed to
                        // ConnectionDetector's connectivity check.
                        cd.isConnectingToInternet(activity);
                    }

                } catch (IOException e1) {
                    // Reading the error body failed, so the same connectivity check runs as for a
                    // parse failure.
                    e1.printStackTrace();
                    cd.isConnectingToInternet(activity);
                }


            }


        }

    }

    /**
     * Shows the full-screen no-connection layout as a dialog that cannot be cancelled by back or
     * outside taps. Its retry button only dismisses it and does not repeat any request. The dialog
     * is a local variable, so btnClickListener and the static field are not involved.
     */
    public static void showAlertProblemConnexion(final Activity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.myFullscreenAlertDialogStyle);


        LayoutInflater factory = activity.getLayoutInflater();
        View dialogView = factory.inflate(R.layout.alert_no_connection, null);
        builder.setView(dialogView);
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        // The window exists once create() has run, and setting the animation before show() makes
        // it apply to the entrance.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        Button btnRetry = dialogView
                .findViewById(R.id.btn_retry);

        btnRetry
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        dialog.dismiss();

                    }

                });


        dialog.show();

        dialog.setCancelable(false);
    }


    /**
     * Shared by every ordinary error dialog; it dismisses the dialog stored in the static field at
     * click time, which is the most recently shown one.
     */
    private static View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Despite the name, this shows a one-button dialog, not a Toast; message is a string resource
     * id. The two alert-state messages use the stop-alert dialog, which does not receive
     * btnClickListener. The returned dialog is stored so the shared listener can close it.
     */
    public static void showToast(Activity activity, int message) {

        if (message == R.string.message_alert_cannot_stopped ||
                message == R.string.message_alert_already_occuring) {
            Log.i("showToast------", "fromAlertNotStopped");
            dialog = Utils.showErrorDialogWithOneButtonStopAlert(activity.
                            getResources().getString(message),
                    activity);

        } else {
            Log.i("showToast------", "Error");
            dialog = Utils.showErrorDialogWithOneButton(activity.
                            getResources().getString(message),
                    activity, btnClickListener);
        }

    }


    /**
     * Always uses the ordinary one-button dialog with btnClickListener, whatever resource id is
     * passed.
     */
    public static void showToastReunification(Activity activity, int message) {


            Log.i("showToast------", "showToastReunification");
            dialog = Utils.showErrorDialogWithOneButton(activity.
                            getResources().getString(message),
                    activity, btnClickListener);



    }


    /**
     * Asks the server to validate the stored session only when a profile exists and the user has
     * not logged out. currentActivity is updated even when no check is made, and the session
     * handlers below read it.
     */
    public static void isValidSession(final Activity activity) {
        sessionManager = new SessionManager(activity);
        UserService mUserService = new UserService();

        if(sessionManager.getProfileUser()!= null && !sessionManager.isLogout())
            mUserService.isValidSession(sessionManager.
                    getProfileUser().getIdSession());
        currentActivity = activity;
    }

    /**
     * Reacts only to the success constant and only when the current screen is the splash screen,
     * which then moves on to the navigation screen. Other screens, or other results, are left as
     * they are.
     */
    public static void handleResultsIsValidSession(String resultValidSession) {

        if (resultValidSession.equals(Constant.KEY_SUCCESS)) {

            System.out.println("Success handleResultsIsValidSession" + currentActivity.getLocalClassName());


            if (currentActivity instanceof SplashScreenActivity) {

                Intent intent = new Intent(currentActivity, HtsNavigationActivity.class);
                currentActivity.startActivity(intent);
                new HTSApplication().callDataLogSuccess("Check Session ",currentActivity,"isValidSession");
            }

        }

    }

    /**
     * Any session-validation error is logged and answered with a re-login from currentActivity,
     * which must have been set by isValidSession.
     */
    public static void handleErrorIsValidSession(Throwable e) {
        System.out.println("ERROR handleErrorIsValidSession" + e.getMessage());
        System.out.println("ERROR handleErrorIsValidSession" + currentActivity.getLocalClassName());
        new HTSApplication().callDataLogError("Session Expired ",currentActivity,"Error");

        loginUser(currentActivity);
    }

    /**
     * Logs in again using the email and password saved in the stored profile, so a profile must
     * already exist. currentActivity is set before the request so anything reading it during
     * autoLogin sees this activity.
     */
    public static void loginUser(final Activity activity) {
        Log.i("loginUser","from-session-expire") ;
        currentActivity = activity;

        sessionManager = new SessionManager(activity);

        System.out.println(" USER MODEL APIUTILS" + sessionManager.getProfileUser().getEmail());
        UserService mUserService = new UserService();

        mUserService.autoLogin(sessionManager.getProfileUser().getEmail(),sessionManager.getProfileUser().getPassword());
        currentActivity = activity;
    }

    /**
     * Saves the freshly returned user as the profile after copying the stored email and password
     * into it, so later loginUser calls still find credentials. It relies on sessionManager having
     * been set by loginUser, then registers the device token.
     */
    public static void handleResults(UserModel connectedUser) {
        isFromAutoLogin = false;
        Log.i("auto-login","succes") ;
        connectedUser.setEmail(sessionManager.getProfileUser().getEmail());
        connectedUser.setPassword(sessionManager.getProfileUser().getPassword());
        sessionManager.saveProfileUser(connectedUser);
       updateMobileDevice();

    }

    /**
     * Fetches the Firebase instance ID asynchronously; on failure it logs and returns, so no
     * device refresh is sent. On success it may update the saved token and then sends the session
     * id, token, device UUID and app version to refreshMobileDevice.
     */
    private static void updateMobileDevice(){

        Log.i("auto-login","add-mobile-device") ;
        isFromAutoLogin = false;
        // Built with whichever activity is current when this runs, before the asynchronous
        // callback fires.
        GroupService mRefreshMobileService = new GroupService(currentActivity);

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("HTSNAVI APIUtils ", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String tokenG = task.getResult().getToken();
                        String deviceId =   sessionManager.getUUID();
                        Log.e("HTSNAVI APIUtils ", "tokenG = " + tokenG);
                        Log.e("HTSNAVI APIUtils ", "deviceId = " + deviceId);

                        /***save token to prefernces **/

                        if (sessionManager.getFCMToken() != null && !sessionManager.getFCMToken().equals(tokenG)) {
                            sessionManager.saveFCMToken(tokenG);
                        }
                        new HTSApplication().callDataLogSuccess("APN Device Token:",currentActivity,tokenG);
                        mRefreshMobileService.refreshMobileDevice(sessionManager.getProfileUser().getIdSession(), tokenG, deviceId,Utils.getVersionApp(currentActivity));


                    }
                });
    }

    /**
     * On the success constant it silences any alert ringtone still playing and forwards an
     * idLocation extra from the current screen's intent. It opens the navigation screen when the
     * app is in the foreground. Otherwise it fetches the location in the background with the flag,
     * which was just cleared to false. Any other result only clears the flag.
     */
    public static void handlesResultAddMobileDevice(String resultAddDevice) {

        isFromAutoLogin = false;
        if (resultAddDevice.equals(Constant.KEY_SUCCESS)) {

            Log.i("APIUTILS", "SUCCESS ADD TOKEN FIREBASE APIUTILS");

            if (MyFirebaseMessagingService.ringtone != null && MyFirebaseMessagingService.ringtone.isPlaying())
            {
                MyFirebaseMessagingService.ringtone.stop();
            }

            Intent intent = new Intent(currentActivity, HtsNavigationActivity.class);

            // The extra is copied only when present, so the navigation screen can tell whether a
            // location id was passed.
            if(currentActivity.getIntent().hasExtra(Constant.idLocation)){

                String idLocation = currentActivity.getIntent().getStringExtra(Constant.idLocation);
                Log.i("Splash  ",idLocation);
                intent.putExtra(Constant.idLocation, idLocation);
            }
            if(appInForeground(currentActivity)){
                currentActivity.startActivity(intent);
            }else{
                Log.i("Splash  ","session");

                Log.i("auto-login","add-mobile-device-success") ;
                HtsNavigationActivity.callGetLocation(new GroupService(currentActivity),isFromAutoLogin);

            }


        }

    }

    /**
     * In the foreground the user is sent to the login screen. In the background it retries
     * autoLogin with the stored credentials and immediately starts a device refresh without
     * waiting for the login result. In both cases the flag is set back to true, so the next
     * session-error code triggers a re-login even if the session is marked as logged out.
     */
    public static void handleErrorLogin(Throwable e) {
        Log.i("auto-login","error") ;

        if(appInForeground(currentActivity)) {

            Intent intent = new Intent(currentActivity, LoginActivity.class);
            currentActivity.startActivity(intent);

        }else{
            Log.i("handleErrorLogin", "from-bg");
            UserService mUserService = new UserService();
            mUserService.autoLogin(sessionManager.getProfileUser().getEmail(),
                    sessionManager.getProfileUser().getPassword());

            updateMobileDevice();
        }
        isFromAutoLogin = true;

    }

    /**
     * Each device-registration error clears the flag and starts another token fetch and refresh
     * through updateMobileDevice.
     */
    public static void handleErrorMobileDevice(Throwable e) {

        isFromAutoLogin = false;
        System.out.println("ERROR handleErrorLogin" + e.getMessage());

        Log.i("auto-login","add-mobile-device-error") ;

        updateMobileDevice();

    }
    /**
     * Walks the ContextWrapper chain recursively until it reaches an Activity. For example, a
     * ContextThemeWrapper around an Activity returns that Activity. A context whose chain ends in
     * a non-wrapper base, such as an Application, returns null, and so does a null argument.
     */
    public static Activity getActivity(Context basecontext){
        if (basecontext == null)
            return null;

        if (basecontext instanceof ContextWrapper) {
            if (basecontext instanceof Activity) {
                return (Activity) basecontext;
            } else {
                return getActivity(((ContextWrapper) basecontext).getBaseContext());
            }
        }

        return null;
    }

    /**
     * True only when a running process has exactly the package name and foreground importance.
     * Processes with other names do not count, and a null process list counts as background.
     */
    private static boolean appInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : runningAppProcesses) {
            if (runningAppProcess.processName.equals(packageName) && runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    /**
     * Looks only at the top running task. An empty task list counts as foreground here, the
     * opposite default from isApplicationBroughtToBackground.
     */
    public static boolean isAppForgroundAutoLogin(Context mContext) {
        ActivityManager am = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (runningTasks.isEmpty()) {
            return true;
        }
        ComponentName topActivity = runningTasks.get(0).topActivity;
        return topActivity.getPackageName().equals(mContext.getPackageName());
    }

    /**
     * True only when a top task exists and belongs to another package; an empty task list returns
     * false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

}
