package com.zalnenix.us.activealert.geofencing;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.group.LocationsModel;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import io.reactivex.exceptions.CompositeException;
import retrofit2.HttpException;

/**
 * Runs the geofence transitions GeofenceBroadcastReceiver hands on. It keeps the ids of the sites
 * the device is inside (SessionManager in-locations) and reports each entry or exit to the server
 * (type "enter" or "exit"). A failed report is marked (saveFailedUpdateLocation(1)); the next
 * success, or startService() after a lost connection, resumes it: the sites are fetched again, the
 * in-list keeps only the sites still there and is sent whole (type "enter": every site the device
 * is inside). An expired session first logs in again and registers the device under the new session.
 */
public class GeofenceTransitionsJobIntentService extends JobIntentService {

    private static final String TAG = "GeofenceTransitions";
    private static final int JOB_ID = 573;
    private static Context appContext;
    private SessionManager sessionManager;
    private GroupService groupService;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceTransitionsJobIntentService.class, JOB_ID, intent);
    }

    /** Resumes a failed report. Only this service's reports fail this way, so it has run before. */
    public static void startService() {
        enqueueWork(appContext, new Intent());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        sessionManager = new SessionManager(this);
        groupService = new GroupService(this);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        UserModel user = sessionManager.getProfileUser();
        if (user == null || sessionManager.isLogout()) {
            return;
        }
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            if (sessionManager.getFailedUpdateLocation() == 1) {
                resume();
            }
            return;
        }
        boolean enter = event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER;
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String idLocation = geofence.getRequestId();
            ArrayList<String> inLocations = enter ? sessionManager.getInLocations() : sessionManager.removeItemFromInLocation(idLocation);
            if (inLocations == null) {
                inLocations = new ArrayList<>();
            }
            if (enter && Utils.findInLocationById(inLocations, idLocation) == null) {
                inLocations.add(idLocation);
            }
            sessionManager.saveInLocations(inLocations);
            FirebaseAnalyticsUtils.logEventGeofencing((enter ? "enter " : "exit ") + idLocation, "INFO_ANDROID", this);
            groupService.updateMobileLocation(user.getIdSession(), sessionManager.getUUID(), idLocation, enter ? "enter" : "exit");
        }
    }

    private void resume() {
        groupService.getAllLocations(sessionManager.getProfileUser().getIdSession());
    }

    public void handlesResultUpdateMobileLocation(String result) {
        Log.i(TAG, "updateMobileLocation " + result);
        if (sessionManager.getFailedUpdateLocation() == 1) {
            resume();
        }
    }

    /** The device is registered under the new session, or the whole in-list was sent. */
    public void handlesResultUpdateMobileGeofence(String result) {
        Log.i(TAG, "updateMobileGeofence " + result);
        if (sessionManager.getFailedUpdateLocation() == 1) {
            resume();
        }
    }

    public void handlesResultUpdateMobileGeofence(LocationsModel locationsModel) {
        ArrayList<String> inLocations = new ArrayList<>();
        for (LocationModel location : locationsModel.getLocationsList()) {
            if (Utils.findInLocationById(sessionManager.getInLocations(), location.get_id()) != null) {
                inLocations.add(location.get_id());
            }
        }
        sessionManager.saveInLocations(inLocations);
        sessionManager.saveFailedUpdateLocation(0);
        groupService.updateMobileListLocation(sessionManager.getProfileUser().getIdSession(), sessionManager.getUUID(), inLocations, "enter");
    }

    public void handlesResultAutoLogin(UserModel connectedUser) {
        connectedUser.setEmail(sessionManager.getProfileUser().getEmail());
        connectedUser.setPassword(sessionManager.getProfileUser().getPassword());
        sessionManager.saveProfileUser(connectedUser);
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> groupService.addMobileDeviceGeofence(
                connectedUser.getIdSession(), result.getToken(), sessionManager.getUUID(), Utils.getVersionApp(this)));
    }

    /** The report stays marked failed, for the next transition or startService(). */
    public void handleErrorAutoLogin(Throwable throwable) {
        new HTSApplication().callDataLogError("Geofencing auto-login failed", this, String.valueOf(throwable.getMessage()));
    }

    public void handleError(Throwable throwable) {
        sessionManager.saveFailedUpdateLocation(1);
        new HTSApplication().callDataLogError("Geofencing update failed", this, String.valueOf(throwable.getMessage()));
        if (isSessionExpired(throwable)) {
            new UserService(this).autoLoginFromGeofence(sessionManager.getProfileUser().getEmail(), sessionManager.getProfileUser().getPassword());
        }
    }

    public void handlesError(Throwable throwable) {
        handleError(throwable);
    }

    /** The codes on which ApiUtils.handleHttpException logs in again. */
    private static boolean isSessionExpired(Throwable throwable) {
        if (throwable instanceof CompositeException) {
            throwable = ((CompositeException) throwable).getExceptions().get(0);
        }
        if (!(throwable instanceof HttpException)) {
            return false;
        }
        try {
            String code = new JSONObject(((HttpException) throwable).response().errorBody().string())
                    .getJSONObject(Constant.KEY_ERROR).getString(Constant.KEY_CODE);
            return Arrays.asList("1001", "1011", "1012", "1038").contains(code);
        } catch (IOException | JSONException e) {
            return false;
        }
    }
}
