/*
 * Shows a dialog-styled alert for a push notification, filled from the intent's title and location
 * id and from the locations cached in SessionManager. The buttons depend on whether the alert
 * concerns the location already selected in the session. If it does, or if none is selected, a
 * single full-width OK button stops the ringtone held by MyFirebaseMessagingService and closes.
 * Otherwise Cancel closes, and View makes the alert's location the selected one and opens
 * HtsNavigationActivity. The alert text is coloured by keywords found in the lowercased title.
 */
package com.zalnenix.us.activealert.activities;

import android.content.Intent;
import android.media.Ringtone;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.fcmServices.MyFirebaseMessagingService;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

public class FcmNotificationAlert extends AppCompatActivity {
    private TextView txtTypeAlert;
    private TextView txtLocationName;
    private TextView txtOrganizationName;
    private Button btnCancel;
    private Button btnView;
    private String title;
    private String idLocation;
    private String idSelectedLocation;
    private String data;
    private String[] splits;
    private SessionManager sessionManager;
    private Ringtone r;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires window features to be requested before content is set, so this
        // line must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.notification_dialog_layout);
        title = getIntent().getStringExtra(Constant.title);
        idLocation = getIntent().getStringExtra(Constant.idLocation);
        System.out.println("DATA ALERT IDLOCATION " + idLocation);
        // Order matters: initViews creates sessionManager and the text views that
        // getDetailsLocationFromLocal then reads and fills.
        initViews();
        getDetailsLocationFromLocal();
    }

    private void initViews() {
        sessionManager = new SessionManager(this);
        // Touches outside the dialog do not close it, so only the buttons dismiss the alert.
        setFinishOnTouchOutside(false);
        txtTypeAlert = findViewById(R.id.type_alert);
        txtLocationName = findViewById(R.id.location_name);
        txtOrganizationName = findViewById(R.id.organization_name);
        btnCancel = findViewById(R.id.btn_cancel);
        btnView = findViewById(R.id.btn_view);
        // Null when no location has been chosen yet. The checks below treat that case like a match
        // with the alert's location.
        idSelectedLocation = sessionManager.getSelectedLocationId();
        Log.i("FcmNotificationAlert ", "idLocation " + idLocation);


        // Titles that contain the eliminated keyword after lowercasing take this branch. Both
        // branches build the same two button layouts.
        if (title.toLowerCase().contains(Constant.eliminated)) {
            // Same-location case: for example, with "A" selected and an alert for "A", or with no
            // selection at all, Cancel is hidden and View becomes the only button.
            if (idSelectedLocation == null || idSelectedLocation.equals(idLocation)) {
                btnCancel.setVisibility(View.GONE);
                btnView.setOnClickListener(v -> {
                    // The ringtone is a static field owned by the messaging service and may be
                    // null when no sound was started. The check covers that case and a ringtone
                    // that has already stopped.
                    if (MyFirebaseMessagingService.ringtone != null && MyFirebaseMessagingService.ringtone.isPlaying()) {
                        MyFirebaseMessagingService.ringtone.stop();
                    }
                    finish();
                });
                // With Cancel gone, View is stretched to the full width of the row.
                ViewGroup.LayoutParams params = btnView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                btnView.setLayoutParams(params);
                btnView.setText(getString(R.string.ok));
            } else {
                // Different-location case: Cancel only silences the ringtone and closes, leaving
                // the session's selected location unchanged.
                btnCancel.setOnClickListener(v -> {
                    if (MyFirebaseMessagingService.ringtone != null && MyFirebaseMessagingService.ringtone.isPlaying()) {
                        MyFirebaseMessagingService.ringtone.stop();
                    }
                    finish();
                });
                btnView.setOnClickListener(v -> {

                    Intent intent = new Intent(FcmNotificationAlert.this, HtsNavigationActivity.class);
                    intent.putExtra("notificationAlert", "notificationAlert");
                    intent.putExtra("isFromBgNotif", true);
                    intent.putExtra(Constant.idLocation, idLocation);
                    Log.i("FcmNotificationAlert ", "idLocation===" + idLocation);
                    // Stores the alert's location as the selected one before navigating. A later
                    // alert for the same location then takes the single-button path above.
                    sessionManager.saveSelectedLocationId(idLocation);
                    startActivity(intent);
                    finish();
                });
            }
        } else {
            if (idSelectedLocation == null || idSelectedLocation.equals(idLocation)) {
                btnCancel.setVisibility(View.GONE);
                btnView.setText(getString(R.string.ok));
                btnView.setOnClickListener(v -> {
                    if (MyFirebaseMessagingService.ringtone != null && MyFirebaseMessagingService.ringtone.isPlaying()) {
                        MyFirebaseMessagingService.ringtone.stop();
                    }
                    finish();
                });
                ViewGroup.LayoutParams params = btnView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                btnView.setLayoutParams(params);
            } else {
                // Same split as the eliminated branch: Cancel closes without touching the selected
                // location, and View switches to the alert's location.
                btnCancel.setOnClickListener(v -> {
                    if (MyFirebaseMessagingService.ringtone != null && MyFirebaseMessagingService.ringtone.isPlaying()) {
                        MyFirebaseMessagingService.ringtone.stop();
                    }
                    Log.i("FcmNotificationAlert ", "dismiss***");
                    finish();
                });
                btnView.setOnClickListener(v -> {
                    if (MyFirebaseMessagingService.ringtone != null && MyFirebaseMessagingService.ringtone.isPlaying()) {
                        MyFirebaseMessagingService.ringtone.stop();
                    }
                    Intent intent = new Intent(this, HtsNavigationActivity.class);
                    intent.putExtra("notificationAlert", "notificationAlert");
                    intent.putExtra("isFromBgNotif", true);
                    intent.putExtra(Constant.idLocation, idLocation);
                    // Same step as in the eliminated branch: the session's selected location is
                    // stored before the navigation screen starts.
                    sessionManager.saveSelectedLocationId(idLocation);
                    startActivity(intent);
                    finish();
                });
            }
        }
        // Widens the dialog window to the full screen width and clears FLAG_DIM_BEHIND, so the
        // content behind it is not darkened.
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.copyFrom(window.getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);
    }

    /**
     * Shows the title at once. Then, when an id came with the intent, it looks the id up in the
     * cached locations; with no id or no match, the name and organisation fields keep their layout
     * defaults.
     */
    private void getDetailsLocationFromLocal() {
        System.out.println("DATA ALERT title " + title);
        LocationModel location = null;
        txtTypeAlert.setText(title);
        if (idLocation != null) {
            ArrayList<LocationModel> result = sessionManager.getLocations();
            // The loop does not stop at a match, so with duplicate ids the last matching entry is
            // used.
            for (int i = 0; i < result.size(); i++) {
                String resultId = result.get(i).get_id();
                if (resultId.equals(idLocation)) {
                    location = result.get(i);
                }
            }
            if (location != null) {
                txtLocationName.setText(location.getName());
                txtOrganizationName.setText(location.getOrganizationName());
                txtTypeAlert.setText(title);
                // The checks run in order and the first hit wins. A title with both the threat and
                // eliminated keywords skips the threat colour. A title with both the medical and
                // assistance keywords gets the medical colour. A title with none of the keywords
                // keeps the layout's default colour.
                if (title.toLowerCase().contains(Constant.threat) && !title.toLowerCase().contains(Constant.eliminated)) {
                    txtTypeAlert.setTextColor(ContextCompat.getColor(this, R.color.threat_color));
                } else if (title.toLowerCase().contains(Constant.medical)) {
                    txtTypeAlert.setTextColor(ContextCompat.getColor(this, R.color.medical_color));
                } else if (title.toLowerCase().contains(Constant.assistance)) {
                    txtTypeAlert.setTextColor(ContextCompat.getColor(this, R.color.assistance_color));
                } else if (title.toLowerCase().contains(Constant.reunification)) {
                    txtTypeAlert.setTextColor(ContextCompat.getColor(this, R.color.purple_bg));
                }
            }
        }
    }
}
