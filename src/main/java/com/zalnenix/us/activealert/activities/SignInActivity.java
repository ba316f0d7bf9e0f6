/*
 * Presents an email and password sign-in screen that checks the input, sends the credentials
 * through UserService, and exposes public handler methods for the request results. A successful
 * login saves the profile in SessionManager and registers the device's Firebase token. It then
 * asks GroupService whether the user has locations, and that answer picks the next screen.
 * requestTime, set in loginUser, and responseTime, set in handleResults, bracket the login call so
 * its duration in seconds can go to the data log when the user's permissions allow it. Every
 * resume removes geofences and asks for location permission if none is granted.
 */
package com.zalnenix.us.activealert.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.datadog.android.log.Logger;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationsModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.geofencing.GeofencingUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.slf4j.LoggerFactory;

public class SignInActivity extends Activity {

    String TAG = "SignInActivity";
    private EditText etlogin, etpassword;
    private Button btnlogin;
    private TextView forgot_passwd_tv;
    private boolean valid;
    ImageView btnBack;
    SessionManager session;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    Activity mActivity;
    private boolean isForgetPassword = false;
    Logger logger;
    private PermissionsModel permissions;
    private FirebaseAnalytics sFirebaseAnalytics;
    /**
     * Time-of-day stamps: requestTime is taken when the login request is issued and responseTime
     * when handleResults runs, and both feed getDifference.
     */
    String requestTime, responseTime ;
    ImageView ic_close_email;
    Toolbar mToolbar;
    private GeofencingClient geofencingClient;
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private UserService userService;
    /**
     * Keeps only the newest fix in each batch and logs its coordinates; it does nothing else with
     * the location.
     */
    LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            if (locationList.size() > 0) {
                // Most recent location is the last one
                Location location = locationList.get(locationList.size() - 1);
                Log.i("Login", "Location: " + location.getLatitude() + " " + location.getLongitude());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session must exist before the prefill at the end of onCreate and before any handler
        // reads the stored profile.
        session=new SessionManager(this);
        setContentView(R.layout.sign_in_activity);
        userService = new UserService(this);
        mActivity=this;

        FirebaseAnalyticsUtils.initAnalyticsFirebase(this,"SignIn Screen");
        cd = new ConnectionDetector(getApplicationContext());
        LoggerFactory.getLogger(HtsNavigationActivity.class).info("SignIn Log Android App");

        // Kept for onResume, which removes geofences through this client on every resume.
        this.geofencingClient = LocationServices.getGeofencingClient(mActivity);


        etlogin=findViewById(R.id.input_email);
        etpassword=findViewById(R.id.input_password);
        btnBack=findViewById(R.id.btn_back);
        btnlogin=findViewById(R.id.btn_login);
        forgot_passwd_tv = findViewById(R.id.forgot_passwd_tv);
        ic_close_email=findViewById(R.id.ic_close_email);
        this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

        actionEventsListeners();
        // Walks the whole view tree from the decor view so that touching anywhere outside a text
        // field hides the clear-email icon.
        setupUI(getWindow().getDecorView().getRootView());

        // Prefills both fields from the last saved profile, which handleResults stores with the
        // typed credentials and SignUpActivity stores after a successful sign-up.
        if (session.getProfileUser() != null) {
            System.out.println("EMAIL " +session.getProfileUser().getEmail());
            etlogin.setText(session.getProfileUser().getEmail());
            etpassword.setText(session.getProfileUser().getPassword());
        }

    }

    private void actionEventsListeners(){

        // hasFocus is ignored, so the clear icon shows whenever the email field gains or loses
        // focus; setupUI hides it again on touches elsewhere.
        etlogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("ActionListner","edit");
                ic_close_email.setVisibility(View.VISIBLE);

            }
        });

        // Starts LoginActivity and finishes this screen so it is not left on the back stack.
        btnBack.setOnClickListener((View view)-> {
                startActivity(new Intent(SignInActivity.this, LoginActivity.class));
                finish();
        });

        btnlogin.setOnClickListener((View view)-> {
                connexion();
        });
        ic_close_email.setOnClickListener((View view)-> {
            etlogin.getText().clear();
        });

        // OR-ing in the underline flag keeps the paint flags already set on the text.
        forgot_passwd_tv.setPaintFlags(forgot_passwd_tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgot_passwd_tv.setOnClickListener((View view)-> {
                showAlertForgetPassword();
        });

    }

    /**
     * Checks run in order and stop at the first failure, so a bad email hides any empty-password
     * error until the email is fixed. The request goes out only when both pass and a connection is
     * detected.
     */
    private void connexion() {

        boolean inputValid = false;
        hideSoftKeyboard(mActivity);
        // An empty field fails the length test before Utils.isValidEmail is consulted.
        if (etlogin.getText().toString().length() == 0 || !Utils.isValidEmail(etlogin.getText().toString())) {
            etlogin.setError(getString(R.string.enter_valid_email));
        }else if(etpassword.getText().toString().length() == 0){
            etpassword.setError(getString(R.string.enter_password));
        } else{
            inputValid = true;
        }
        if (inputValid&&cd.isConnectingToInternet(this)) {
            this.loginUser();
        }

    }

    private void loginUser(){
        // Values are trimmed before sending; handleResults trims again when it copies them into
        // the saved profile.
        String email = etlogin.getText().toString().trim();
        String password = etpassword.getText().toString().trim();

        if(cd.isConnectingToInternet(this)){
            userService.login(email, password);
            // The stamp is taken after userService.login returns and holds only the time of day,
            // which is why getDifference has to handle a response that falls after midnight.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            requestTime = sdf.format(new Date());
            Log.i("loginUser","delay==="+requestTime);

        }
    }

  /**
   * Runs after a successful login. It replaces the returned user's email and password with the
   * typed values, saves the profile, and clears the logout and password-changed flags. It then
   * registers the device and asks for the user's locations, and handleResultsHasLocations later
   * moves on from that answer.
   */
  public void handleResults(UserModel user){
          FirebaseAnalyticsUtils.logEvent("Success Sign In User: "+user.getFirstName()+" "+user.getLastName(),"INFO_ANDROID",mActivity,session);
          user.setEmail(etlogin.getText().toString().trim());
          user.setPassword(etpassword.getText().toString().trim());

          session.saveProfileUser(user);
          session.saveLogout(false);
          session.deletePwdChanged();
          // Called before addMobileDevice, whose completion reads session.getUUID() to send with
          // the token.
          Utils.uuidDevice(this,session);
          addMobileDevice();
          System.out.println(" USER MODEL "+user.getLastName());
          System.out.println(" USER session "+session);


          GroupService groupService= new GroupService(this);
          if(cd.isConnectingToInternet(this)){
              // Without a connection no location check is sent from here.
              groupService.hasLocations(user.getIdSession());
          }

          SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
          responseTime = sdf.format(new Date());
          Log.i("loginUser","delayResponse==="+responseTime);
          // Stays 0 below Android O, where java.time is unavailable, so older devices log a zero
          // duration.
          int apiTime=0;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              // Arguments go response first. The HH:mm:ss result is turned into seconds: a request
              // at 09:15:02 and a response at 09:15:05 give "00:00:03" and apiTime 3.
              String delay=getDifference(responseTime,requestTime);
              String[] durationArray = delay.split(":");

              int hours = Integer.parseInt(durationArray[0]);
              int minutes = Integer.parseInt(durationArray[1]);
              int seconds = Integer.parseInt(durationArray[2]);
              apiTime = hours * 3600 + minutes * 60 + seconds;
              Log.i("loginUser","apiTime==="+apiTime);


          }
          // Permissions are read from the stored profile rather than from the user argument.
          permissions = session.getProfileUser().getPermissions();
          Log.i("loginUser","permissions==="+permissions.isbSendLog());
          if (permissions.isbSendLog()) {
              new HTSApplication().callDataLog("Succes-API-Login", mActivity,apiTime);
          }



    }


    /**
     * Measures the gap between two HH:mm:ss times of day and returns it as zero-padded HH:mm:ss.
     * When t2 is later than t1 it is placed on the previous day, so with t1 = 00:00:01 (response)
     * and t2 = 23:59:58 (request) the result is "00:00:03" rather than almost a day.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String getDifference(String t1, String t2) {
        LocalTime startTime = LocalTime.parse(t1, DateTimeFormatter.ISO_LOCAL_TIME);
        LocalTime endTime = LocalTime.parse(t2, DateTimeFormatter.ISO_LOCAL_TIME);
        LocalDateTime start = LocalDateTime.of(LocalDate.now(), startTime);
        LocalDateTime end = LocalDateTime.of(LocalDate.now().plusDays(endTime.isAfter(startTime) ? -1 : 0), endTime);
        Duration duration = Duration.between(start, end).abs();
        return String.format("%02d:%02d:%02d", duration.toDays() < 1 ? duration.toHours() : 24, duration.toMinutes() % 60, duration.getSeconds() % 60);
    }



    public void handleResultsHasLocations(LocationsModel locationsModel){

        // Only a non-null, empty list leads to AccessApplicationActivity; a null list or one with
        // entries leads to HtsNavigationActivity.
        if (locationsModel.getLocationsList() != null && locationsModel.getLocationsList().isEmpty()) {
            System.out.println(" HasLocations " +locationsModel.getLocationsList().size());
            changePage(AccessApplicationActivity.class);
        }
        else {
            changePage(HtsNavigationActivity.class);
        }
    }

    /**
     * Finishes this activity after starting the next one; the "Login" extra is added only for
     * HtsNavigationActivity.
     */
    private void changePage(Class activityClass){

        Intent intent = new Intent(SignInActivity.this, activityClass);
        if(activityClass.equals(HtsNavigationActivity.class)){
            intent.putExtra("Login","Login");
        }
        startActivity(intent);
        finish();

    }




    /**
     * Static so SignUpActivity can reuse it. It does nothing when no view has focus, and any
     * exception is logged rather than thrown.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager= (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }catch(Exception e){
            e.printStackTrace();
            Log.e("aresponse Exception","Exception"+e.toString());
        }
    }

    /**
     * The dialog closes only after a valid email has been passed to forgotPassword; an invalid one
     * leaves it open with an error on the field.
     */
    private void showAlertForgetPassword(){
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View  view = inflater.inflate(R.layout.alert_forget_password, null);
        final EditText ed_username = view.findViewById(R.id.ed_username);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(view);
        view.findViewById(R.id.btn_view).setOnClickListener((v)-> {
            if (Utils.isValidEmail(ed_username.getText().toString())) {
                forgotPassword(ed_username.getText().toString().trim());
                alertDialog.dismiss();
            }else{
                ed_username.setError(getString(R.string.message_invalid_email));
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener((v)-> {
                alertDialog.dismiss();
        });
        alertDialog.show();

    }

    /**
     * On a success response this shows the reset-email toast if a forgot-password request was
     * issued, or otherwise restarts SignInActivity in a cleared task. Any other response is only
     * logged.
     */
    public void handleResult(String response){
        Log.e(TAG, "BaseResponseWithoutData"+response);
        if (response.equals(Constant.KEY_SUCCESS)) {
            if(isForgetPassword){
                Toast.makeText(mActivity, getString(R.string.message_sended_email), Toast.LENGTH_LONG).show();
            }else{
                changePages(SignInActivity.class);
            }
        }
    }

    public void handleError(Throwable error){
        FirebaseAnalyticsUtils.logEvent(error.getMessage(),"ERROR_ANDROID",mActivity,session);
        System.out.println("ERROR SignIn" +error.getMessage());
            ApiUtils.handleHttpException(this,error);
    }

    /**
     * Unlike changePage, this clears the task through flags instead of calling finish, so the new
     * activity starts as the root of a fresh task.
     */
    private void changePages(Class activityClass){
        Intent intent=new Intent(SignInActivity.this,activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The flag is set even when no connection was found and no request went out; handleResult uses
     * it to tell a reset reply from other success replies.
     */
    private void forgotPassword(String email){
        if(cd.isConnectingToInternet(this)){
            userService.forgotPassword(email);
        }
        isForgetPassword=true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Geofences are removed on every resume of this screen; the listener only logs success.
        GeofencingUtils.removeGeofences(geofencingClient, mActivity, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                System.out.println("GEOFENCING REMOVED SUCCESS ");
                Log.i(TAG,"GEOFENCING REMOVED SUCCESS+signin");

            }

        });

        Log.i("onResume","Login");
        // Asks for permission, with request code 1000, only when neither fine nor coarse location
        // is granted; either one alone is enough to skip the request.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            String[] permission = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissions(permission, 1000);
            Log.i("onResume","not-granted");
            return;
        } else {
            Log.i("onResume","LogingettingLocationSettings");

        }
    }


    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Fetches the Firebase instance token asynchronously and sends nothing if the fetch fails. The
     * stored token is replaced only when one is already stored and differs. The registration with
     * session id, token, device UUID and app version goes out on every successful fetch.
     */
    private void addMobileDevice(){
        GroupService groupService= new GroupService(this);
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task  -> {
            if (!task.isSuccessful()) return;
            String token = Objects.requireNonNull(task.getResult()).getToken();
            Log.e("HTSNAVI FIRST ","tokenG = "+token);
            Log.e("HTSNAVI FIRST ","deviceId = "+ this.session.getUUID());
            if (this.session.getFCMToken() != null && !this.session.getFCMToken().equals(token)){
                this.session.saveFCMToken(token);
            }
            groupService.addMobileDevice(this.session.getProfileUser().getIdSession(), token, this.session.getUUID(),Utils.getVersionApp(this));

        });
    }

    public void handlesResultAddMobileDevice(String data){
        if (data.equals(Constant.KEY_SUCCESS)) {
            Log.i(getClass().getName(), "SUCCESS ADD TOKEN FIREBASE ");
        }
    }


    /**
     * Recursively gives every non-EditText view a touch listener that hides the clear-email icon.
     * Returning false leaves the touch to its usual handling, so buttons still get their clicks.
     */
    public void setupUI(View view) {

        //Set up touch listener for non-text box views to hide the clear-email button.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    ic_close_email.setVisibility(View.GONE);
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }



}
