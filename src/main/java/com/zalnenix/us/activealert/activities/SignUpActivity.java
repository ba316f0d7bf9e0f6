/*
 * Collects names, email, phone and a repeated password, checks every field, then creates the
 * account through UserService once the country code picker reports on the phone number.
 * handleResults and handleError receive the outcome. Both turn the gap between requestTime and
 * responseTime into seconds for the data log when a stored profile allows logging. A success shows
 * a dialog that either saves the new credentials as the profile and opens SignInActivity, which
 * prefills from them, or returns to LoginActivity.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.hbb20.CountryCodePicker;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUpActivity extends Activity {

    private String TAG = "SignUpActivity";
    private EditText etFirstname, etLastname, et_email, et_phone, et_password, et_confirm_pwd,editTextCarrierNumber;
    private Button btnsignup;
    SessionManager session;
    /**
     * requestTime is stamped in creationAccount just before signUpUser; responseTime is stamped in
     * handleResults or handleError.
     */
    String requestTime, responseTime;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    CountryCodePicker ccp;
    private  Activity mActivity;
    private ImageView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        session=new SessionManager(this);

        backbtn=findViewById(R.id.ic_back);
        btnsignup=findViewById(R.id.btn_signup);
        etFirstname=findViewById(R.id.et_firstname);
        etLastname=findViewById(R.id.et_lasname);
        et_email=findViewById(R.id.et_email);
        et_phone=findViewById(R.id.et_phone);
        et_password=findViewById(R.id.et_password);
        et_confirm_pwd=findViewById(R.id.et_confirm_pwd);
        this.mActivity = this;

        FirebaseAnalyticsUtils.initAnalyticsFirebase(this,"SignUp Screen");
        btnsignup.setOnClickListener((View view)-> {
            creationAccount();
        });

       backbtn.setOnClickListener((View view)-> {
           finish();
       });


        ccp = findViewById(R.id.ccp);
        // Binds the phone field to the picker, which then supplies the full international number
        // read in signUpUser.
        ccp.registerCarrierNumberEditText(et_phone);

    }


    /**
     * Every check runs, unlike the first-failure order in SignInActivity, so all invalid fields
     * show their errors together. The request is prepared only when all checks pass and a
     * connection is detected.
     */
    private void creationAccount() {

        boolean inputValid = true;
        SignInActivity.hideSoftKeyboard(mActivity);
        if (TextUtils.isEmpty(etLastname.getText().toString())){
            etLastname.setError(getString(R.string.enter_lastname));
            inputValid = false;
        }
        if (TextUtils.isEmpty(etFirstname.getText().toString())) {
            etFirstname.setError(getString(R.string.enter_firstname));
            inputValid = false;
        }

        if (TextUtils.isEmpty(et_email.getText().toString()) || !Utils.isValidEmail(et_email.getText().toString())) {
            et_email.setError(getString(R.string.enter_valid_email));
            inputValid = false;
        }

        if(et_phone.getText().toString().length()==0){
            et_phone.setError(getString(R.string.enter_valid_phone));
            inputValid = false;
        }

        if (et_password.getText().toString().length() == 0) {
            et_password.setError(getString(R.string.enter_password));
            inputValid = false;
        }
        if (et_confirm_pwd.getText().toString().length() == 0) {
            et_confirm_pwd.setError(getString(R.string.enter_confirm_pwd));
            inputValid = false;
        }

        // Two empty fields are equal and pass this check, but the checks above already catch them.
        // A mismatch such as "abc" and "abd" puts the error on the password field and clears both
        // fields so they must be typed again.
        if (!et_password.getText().toString().equals(et_confirm_pwd.getText().toString())) {
            et_password.setError(getString(R.string.reenter_pwd));
            inputValid = false;
            et_confirm_pwd.setText("");
            et_password.setText("");
        }

        if (inputValid) {
            cd = new ConnectionDetector(getApplicationContext());
            if(cd.isConnectingToInternet(this)){
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                requestTime = sdf.format(new Date());
                HTSApplication hTSApplication= new HTSApplication();
                PermissionsModel permissions;
                // The pre-request log depends on a profile already in the session from an earlier
                // login or sign-up; with none stored, nothing is logged.
                if(session.getProfileUser()!=null){
                    permissions= session.getProfileUser().getPermissions();
                    if (permissions != null && permissions.isbSendLog()) {
                        hTSApplication.callDataLogSuccess("Call Create Account API", this,"success");
                    }
                }
                signUpUser();
            }
        }
    }

    /**
     * Does not send the request itself. It registers a validity listener on the picker, and
     * createAccount runs whenever the picker reports a validity change, whatever isValidNumber
     * says, using the number in +country-code form.
     */
    private void signUpUser(){
        ccp.setPhoneNumberValidityChangeListener(new CountryCodePicker.PhoneNumberValidityChangeListener() {
            @Override
            public void onValidityChanged(boolean isValidNumber) {


                String email = et_email.getText().toString().trim();
                String phone = ccp.getFullNumberWithPlus();
                Log.i("PHONE NUMBER2 ",phone);
                String password = et_password.getText().toString().trim();
                String firstname = etFirstname.getText().toString().trim();
                String lastname = etLastname.getText().toString().trim();

                UserService userService= new UserService(SignUpActivity.this);
                userService.createAccount(email,phone,password,firstname,lastname);
            }
        });

    }

    /**
     * Only the success response is handled; any other response is just logged.
     */
    public void handleResults(String response){
        Log.e(TAG, "BaseResponseWithoutData"+response);
        if (response.equals(Constant.KEY_SUCCESS)) {
            HTSApplication hTSApplication= new HTSApplication();

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            responseTime = sdf.format(new Date());
            Log.i("Sign-Up","delayResponse==="+responseTime);
            int apiTime=0;
            // The HH:mm:ss delay is converted to seconds, so "00:01:05" gives 65; below Android O
            // apiTime stays 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String delay=HTSApplication.getDifference(responseTime,requestTime);
                String[] durationArray = delay.split(":");

                int hours = Integer.parseInt(durationArray[0]);
                int minutes = Integer.parseInt(durationArray[1]);
                int seconds = Integer.parseInt(durationArray[2]);
                apiTime = hours * 3600 + minutes * 60 + seconds;
                Log.i("Sign-Up","apiTime==="+apiTime);


            }
            PermissionsModel permissions;
            if(session.getProfileUser()!=null){
                permissions = session.getProfileUser().getPermissions();
                if (permissions != null && permissions.isbSendLog()) {
                    hTSApplication.callDataLog("Success Create Account API", mActivity,apiTime);
                }
            }
            FirebaseAnalyticsUtils.logEvent("Success Sign Up ","INFO_ANDROID",mActivity,session);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_confirm_with_two_button, null);
            // Not cancelable, so the user has to pick one of the two buttons to leave.
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_AppCompat_Dialog_Alert);
            final AlertDialog alertDialog = builder.create();
            alertDialog.setView(view);
            alertDialog.setCancelable(false);

            view.findViewById(R.id.btn_ok).setOnClickListener((View view1)-> {
                alertDialog.dismiss();
                // Replaces any stored profile with the form's untrimmed names, email and password,
                // which SignInActivity reads back to prefill its fields.
                session.clearProfileUser();
                UserModel user = new UserModel(etFirstname.getText().toString(),etLastname.getText().toString(),
                                               et_email.getText().toString(),et_password.getText().toString());

                session.saveProfileUser(user);
                changePage(SignInActivity.class);
            });

            view.findViewById(R.id.btn_cancel).setOnClickListener((View view1)-> {
                alertDialog.dismiss();
                changePage(LoginActivity.class);
            });

            alertDialog.show();
        }
    }

    /**
     * The flags start the target as the root of a new task, so this screen does not stay on the
     * back stack.
     */
    private void changePage(Class activityClass){
        Intent intent = new Intent(SignUpActivity.this,activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Repeats the success path's timing so the failed call's duration in seconds is logged as
     * text, then hands the error to ApiUtils.handleHttpException.
     */
    public void handleError(Throwable error){
        FirebaseAnalyticsUtils.logEvent(error.getMessage(),"ERROR_ANDROID",this,session);
        HTSApplication hTSApplication= new HTSApplication();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        responseTime = sdf.format(new Date());
        Log.i("Sign-Up","delayResponse==="+responseTime);
        int apiTime=0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String delay=HTSApplication.getDifference(responseTime,requestTime);
            String[] durationArray = delay.split(":");

            int hours = Integer.parseInt(durationArray[0]);
            int minutes = Integer.parseInt(durationArray[1]);
            int seconds = Integer.parseInt(durationArray[2]);
            apiTime = hours * 3600 + minutes * 60 + seconds;
            Log.i("Sign-Up","apiTime==="+apiTime);


        }
        PermissionsModel permissions;
        if(session.getProfileUser() !=null){
            permissions = session.getProfileUser().getPermissions();
            if (permissions != null && permissions.isbSendLog()) {
                hTSApplication.callDataLogError("Error Create Account API-Delay", this,String.valueOf(apiTime));

            }
        }
       ApiUtils.handleHttpException(this,error);
    }

}
