/*
 * Signs the user out: it opens the login screen, then asks UserService to end the session, or
 * skips the request when offline. On a success result it removes geofences, clears test mode and
 * the stored location lists, flags the session as logged out and finishes the host activity. The
 * error path only logs and reports, leaving local state in place.
 */
package com.zalnenix.us.activealert.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.LoginActivity;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.geofencing.GeofencingUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

/**
 * Logs out as soon as its view is created, with no user input. Online, local cleanup waits for
 * the server's result.
 */
public class LogoutFragment extends Fragment {
    private SessionManager session;
    private ConnectionDetector cd;
    private String TAG = "LogoutFragment";
    private ArrayList<LocationModel> locationsList = new ArrayList<>();
    private View root;
    /**
     * Created before deconnexion runs, because the offline path reaches handleLogoutResults, which
     * needs the client, within that same call.
     */
    private GeofencingClient geofencingClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        session = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        root = inflater.inflate(R.layout.settings_activity, container, false);
        Intent i = new Intent(getActivity(), LoginActivity.class);

        // LoginActivity starts before the logout request is sent. The host activity is finished
        // only after a successful result, or at once when offline.
        startActivity(i);
        geofencingClient = LocationServices.getGeofencingClient(getActivity());
        deconnexion();
        return root;


    }

    private void deconnexion() {
        UserService userService = new UserService(getActivity());
        // Offline, no request is sent: this device signs out all the same, as after the server's
        // answer, and the server's session ends when it expires.
        if (cd.isConnectingToInternet(getActivity()))
            userService.logout(session.getProfileUser().getIdSession(), this);
        else
            handleLogoutResults(Constant.KEY_SUCCESS);
    }


    /**
     * Only Constant.KEY_SUCCESS leads to cleanup. Any other result leaves the session, the stored
     * lists and the host activity as they are, with LoginActivity already started.
     */
    public void handleLogoutResults(String results) {

        if (results.equals(Constant.KEY_SUCCESS)) {
            // Removal is asynchronous: the listener only logs, and the steps below run without
            // waiting for it.
            GeofencingUtils.removeGeofences(geofencingClient, getActivity(), new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    System.out.println("GEOFENCING REMOVED SUCCESS ");
                    Log.i(TAG, "GEOFENCING REMOVED SUCCESS");

                }
            });

            session.setTestModeStateToNull();
            // Each stored list is cleared only when present, so a session that never saved one is
            // skipped.
            if (session.getLocations() != null) {
                Log.e(TAG, "deconnexion" + session.getLocations().size());
                session.clearLocationList();
            }
            if (session.getInLocations() != null) {
                session.clearLocationInList();
            }
            // The profile is still readable here, before the logout flag is saved.
            Log.e(TAG, "deconnexion" + session.getProfileUser().getIdSession());
            session.saveLogout(true);
            // Finishing the host activity leaves LoginActivity, started in onCreateView, in front.
            getActivity().finish();
        }

    }

    /**
     * Called when the logout request fails. Nothing is cleared and the host activity stays open.
     */
    public void handleError(Throwable error) {
        FirebaseAnalyticsUtils.logEvent(error.getMessage(), "ERROR_ANDROID", getActivity(), session);

        System.out.println("ERROR " + error.getMessage());
        ApiUtils.handleHttpException(getActivity(), error);
    }
}
