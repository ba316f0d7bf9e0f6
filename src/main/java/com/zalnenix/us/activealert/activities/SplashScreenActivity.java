package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.AwsModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

/**
 * The start. Fetches the app keys (the password comes from the system property
 * activealert.appkeys.password, default "appkeys"), saves them, then checks the stored session:
 * ApiUtils opens the main screen for a valid one; with no stored profile, or after a logout (the
 * profile stays for the sign-in form), the login screen opens. Whatever it opens replaces it, but the
 * no-connection screen, whose retry comes back here and asks for the keys again.
 */
public class SplashScreenActivity extends Activity {

    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        ApiUtils.currentActivity = this; // the no-connection check reads it before isValidSession sets it
    }

    @Override
    protected void onResume() {
        super.onResume();
        new GroupService(this).getMobileAppKeys(System.getProperty("activealert.appkeys.password", "appkeys"));
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (!intent.getComponent().getClassName().equals(NoConnectionActivity.class.getName())) {
            finish();
        }
    }

    public void handlesResultGetMobileAppKeys(AwsModel awsModel) {
        sessionManager.saveGmsKey(awsModel.getGMS_KEY());
        sessionManager.saveDatadogKey(awsModel.getDATADOG_KEY());
        sessionManager.saveAwsIdentifyPoolId(awsModel.getAWS_IDENTITY_POOL_ID());
        sessionManager.saveAwsEndPoint(awsModel.getAWS_ENDPOINT());
        sessionManager.saveAwsRegion(awsModel.getAWS_REGION());
        ApiUtils.isValidSession(this);
        if (sessionManager.getProfileUser() == null || sessionManager.isLogout()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    public void handleError(Throwable error) {
        ApiUtils.handleHttpException(this, error);
    }
}
