/*
 * First screen of the app. It starts analytics for the screen, asks for location, phone and
 * notification-policy permissions on launch, and routes to SignInActivity or SignUpActivity.
 * Before opening sign-in, it resets the activity-scoped LoginViewModel's location flag to
 * NOLOCATIONS. A refused location request opens LocationActivity, and the system back key does
 * nothing on this screen. setLocale switches the app language and restarts this screen.
 */
package com.zalnenix.us.activealert.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.LoginViewModel;

import java.util.Locale;

public class LoginActivity extends AppCompatActivity {

    Activity mActivity;
    public static String TAG = "LoginActivity";
    private Button btnLogin;
    private Button btnAccount;
    private LoginViewModel loginViewModel;
    private SessionManager sessionManager;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtains the view model scoped to this activity before super.onCreate runs. The sign-in
        // click later writes to its HasLocations state.
        loginViewModel = ViewModelProviders.of(LoginActivity.this).get(LoginViewModel.class);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mActivity = this;
        sessionManager = new SessionManager(this);
        // Records this screen with analytics under the name "First Screen".
        FirebaseAnalyticsUtils.initAnalyticsFirebase(this, "First Screen");
        btnLogin = findViewById(R.id.btn_login);
        btnAccount = findViewById(R.id.btn_account);
        Log.e(TAG, "Login");
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // runtime_permissions returns false when it issued no request, and only then is it called
        // a second time.
        if (!runtime_permissions()) {
            runtime_permissions();
        }
        btnLogin.setOnClickListener(v -> {
            // The location flag is reset to NOLOCATIONS before SignInActivity is started.
            loginViewModel.getHasLocations().setValue(LoginViewModel.HasLocations.NOLOCATIONS);
            startActivity(new Intent(this, SignInActivity.class));
        });
        btnAccount.setOnClickListener(v -> {
            startActivity(new Intent(this, SignUpActivity.class));
        });
    }

    private boolean runtime_permissions() {
        // Requests all five when neither location permission is held, or when none of the other
        // three is. The notification-policy permission is granted at install, so on a device the
        // location decides. Code 100 must match onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PRIVILEGED) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PRIVILEGED, Manifest.permission.ACCESS_NOTIFICATION_POLICY}, 100);
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // Only the first two results, fine and coarse location, decide the outcome; the phone
            // and notification-policy results are not checked. Denial, or the empty arrays of an
            // interrupted request, opens LocationActivity.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Logs the grant through a newly created HTSApplication instance, using the
                // application context.
                new HTSApplication().callDataLogSuccess("Permission granted : ", getApplicationContext(), "granted");
            } else {
                Log.e(TAG, "Not Allowed");
                new HTSApplication().callDataLogError("Access Location Denied", getApplicationContext(), "Error");
                startActivity(new Intent(this, LocationActivity.class));
            }
        }
    }

    /**
     * Left empty, so the back key neither finishes this screen nor leaves the app from here.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Replaces the resource configuration's locale with lang, for example "es". It then starts a
     * fresh LoginActivity and finishes this one, so the new screen is built under the new locale.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        Intent refresh = new Intent(this, LoginActivity.class);
        startActivity(refresh);
        finish();
    }
}
