/*
 * Completes a password reset opened from an emailed app link whose query carries token and email
 * parameters. onCreate must bind the views before reading the link, because the email is written
 * straight into its field. Reset sends the token, email and new password through UserService only
 * when the device is online and both password fields match. The service reports back through
 * handleResult or handleError; on success the new credentials are saved to the session and sign-in
 * is opened.
 */
package com.zalnenix.us.activealert.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiException;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.HttpException;

public class ResetPasswordActivity extends AppCompatActivity {
    /**
     * requestTime and responseTime are HH:mm:ss strings used to work out how long the reset call
     * took.
     */
    private String token,email,requestTime,responseTime;
    private EditText edtEmail,edtNewPwd,edtConfirmPwd;
    private Button btnReset,btnCancel;
    private  UserService userService;
     private SessionManager sessionManager;
     PermissionsModel permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        initViews();
        gettingUriAppLink();
        actionEventsListeners();
        FirebaseAnalyticsUtils.initAnalyticsFirebase(this,"Reset Password Screen");

    }

    private void initViews()
    {
        this.sessionManager = new SessionManager(this);
        // Opened from the email, maybe before any sign-in on this device: then no logs are sent.
        UserModel profile = this.sessionManager.getProfileUser();
        permissions = profile != null && profile.getPermissions() != null ? profile.getPermissions() : new PermissionsModel();
        userService=new UserService(this);
        this.edtEmail=findViewById(R.id.email);
        this.edtNewPwd=findViewById(R.id.new_password);
        this.edtConfirmPwd=findViewById(R.id.confirm_password);
        this.btnReset=findViewById(R.id.btn_reset_password);
        this.btnCancel=findViewById(R.id.btn_cancel);
    }
    /**
     * Cancel opens sign-in without finishing this screen.
     */
    private void actionEventsListeners(){
        btnReset.setOnClickListener(view -> resetPassword());
        btnCancel.setOnClickListener(view -> {
            Intent intent = new Intent(ResetPasswordActivity.this, SignInActivity.class);
            startActivity(intent);
        });
    }
    /**
     * Reads token and email from the link's query; a missing parameter yields null, and the null
     * email is shown as an empty field.
     */
    private void  gettingUriAppLink(){
        Uri data = getIntent().getData();
        System.out.println("APPLINK "+data.getPath());
        token =  data.getQueryParameter("token");
        System.out.println("APPLINK token present "+(token != null));
        email =  data.getQueryParameter("email");
        edtEmail.setText(email);

        System.out.println("APPLINK email "+email);
    }
    private void resetPassword(){
        ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
        // Offline, the tap is silently ignored.
        if (cd.isConnectingToInternet(this)){
            if (isValidFields()){
                // Timestamp taken just before the call, for comparison with responseTime in
                // handleResult.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                Date currentTime = new Date();
                requestTime=simpleDateFormat.format(currentTime);
                userService.resetPassword(token,email,edtNewPwd.getText().toString());
            }

        }
    }
    /**
     * Checks only that both fields match, so two empty fields pass; on a mismatch it clears both
     * fields and puts the error on the new password field.
     */
    private boolean isValidFields()
    {
        boolean isValid = false;
        if (!edtConfirmPwd.getText().toString().equals(edtNewPwd.getText().toString()))
        {
            this.edtConfirmPwd.setText("");
            this.edtNewPwd.setText("");
            this.edtNewPwd.setError(getString(R.string.reenter_pwd));
            this.edtNewPwd.requestFocus();
        }
        else
        {
            edtNewPwd.setError(null);
            edtConfirmPwd.setError(null);
            isValid = true;
        }

        return isValid;
    }
    public void handleResult( String result)
    {
        Log.e("Constraints", "BaseResponseWithoutData" + result);
        if (result.equals(Constant.KEY_SUCCESS))
        {

            HTSApplication application=new HTSApplication();
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            Date currentTime=new Date();
            responseTime=simpleDateFormat.format(currentTime);
            Log.i("resetPasword","delayResponse==="+responseTime );

            // elapsed API time in seconds
            int apiTime=0;
            // The duration is only computed on API 26 and above; on older devices apiTime is
            // logged as 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String difference=HTSApplication.getDifference(responseTime,requestTime);
                String[] timeParts   = difference.split(":");

               // Turns an h:m:s difference into seconds, for example "00:01:05" gives 0*3600 +
               // 1*60 + 5 = 65.
               apiTime=(3600 * Integer.parseInt(timeParts [0])) + (60 * Integer.parseInt(timeParts [1])) + (Integer.parseInt(timeParts [2])) ;
                Log.i("resetPasword", "apiTime==="+apiTime);


            }
            if(permissions.isbSendLog())
            {
                application.callDataLog("Succes-API-resetPasword",this,apiTime);
            }

            // The email and password typed here are saved as the session user before sign-in
            // opens.
            this.sessionManager.savePwdChanged();
            Intent intent = new Intent(ResetPasswordActivity.this, SignInActivity.class);
            UserModel user=new UserModel(edtEmail.getText().toString(),edtNewPwd.getText().toString());
            this.sessionManager.saveProfileUser(user);
            startActivity(intent);
        }
    }
    /**
     * An ApiException shows its message and code; an HttpException goes to the shared handler;
     * anything else gets a generic connection message.
     */
    public void handleError(Throwable throwable)
    {   HTSApplication application=new HTSApplication();
        System.out.println("ERROR "+throwable.getMessage());
        String errorMsg = "";
        if ((throwable instanceof ApiException))
        {
            // Only ApiException failures are sent to the data log, and only when permissions
            // allow.
            if(permissions.isbSendLog())
            {
                application.callDataLogError("Error-API-resetPasword", this,throwable.getMessage());
            }
            ApiException apiException = (ApiException)throwable;
            errorMsg = (throwable.getMessage());
            System.out.println("ERROR CODE "+apiException.getCode());
            Toast.makeText(this,errorMsg+" "+apiException.getCode(),Toast.LENGTH_LONG).show();
        } else if (throwable instanceof HttpException) {
            ApiUtils.handleHttpException(this, throwable);
        } else {
            Toast.makeText(this, R.string.message_problem_connexion, Toast.LENGTH_LONG).show();
        }
    }

}
