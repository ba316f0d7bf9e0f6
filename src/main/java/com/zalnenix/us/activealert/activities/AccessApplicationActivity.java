/*
 * Offers a choice screen: cancel goes to HtsNavigationActivity and closes this screen, while
 * access opens AccessCodeActivity on top of it. On each resume it asks ApiUtils to check the
 * session, but only when SessionManager reports the foreground flag and the device has a
 * connection.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

public class AccessApplicationActivity extends Activity {
    private Button btncancel, btnaccess;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.access_application);
        sessionManager = new SessionManager(this);
        btncancel = findViewById(R.id.btn_cancel);
        btnaccess = findViewById(R.id.btn_access);

        FirebaseAnalyticsUtils.initAnalyticsFirebase(this,"Add Location Screen");

        // finish() removes this screen from the back stack, so pressing Back on the navigation
        // screen does not return here.
        btncancel.setOnClickListener(view -> {
            startActivity(new Intent(this, HtsNavigationActivity.class));
            finish();
        });
        // Unlike cancel, this keeps the screen on the stack, so backing out of code entry lands
        // here again.
        btnaccess.setOnClickListener(view -> {
            startActivity(new Intent(this, AccessCodeActivity.class));
        });


    }

    protected void onResume() {
        super.onResume();
        ConnectionDetector detector = new ConnectionDetector(this);
        if (sessionManager.getIsForeground() && detector.isConnectingToInternet(this)) {
            Log.i("AccessApplicationActiv", "Calling isValidSession");
            ApiUtils.isValidSession(this);
        }

        // Records the screen under its class name, "AccessApplicationActivity", alongside the
        // fixed label sent from onCreate.
        FirebaseAnalyticsUtils.initAnalyticsFirebase(this,this.getClass().getSimpleName());

    }

}
