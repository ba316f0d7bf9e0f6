/*
 * Collects an access code from six single-digit fields and asks GroupService to join the matching
 * group for the current session. When a join result is handled, it saves the code and re-runs
 * auto-login through UserService with the stored email and password. The login result replaces the
 * saved profile, refreshes menu permissions and opens HtsNavigationActivity with a JoinGroup
 * extra. A failed join vibrates, shows the error text and passes the exception to ApiUtils. The
 * accessCode field links the steps: it is set on the validate tap and read again when the result
 * is saved.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

public class AccessCodeActivity extends Activity {
    /**
     * Chained left to right by ChangeEditListener; et6 has no watcher, so focus stays on it once
     * reached.
     */
    private EditText et1, et2, et3, et4, et5, et6;
    private Button btnvalidate;
    private TextView textView1, textView2, textView3;
    private String accessCode;
    private Vibrator vibrator;
    private Activity mActivity;
    private ImageView icBack;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_access_code);
        mActivity = this;
        FirebaseAnalyticsUtils.initAnalyticsFirebase(this, "Access Code Screen");
        sessionManager = new SessionManager(this);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);
        et4 = findViewById(R.id.et4);
        et5 = findViewById(R.id.et5);
        et6 = findViewById(R.id.et6);
        btnvalidate = findViewById(R.id.btn_validate);
        textView1 = findViewById(R.id.textView1);
        textView2 = findViewById(R.id.textView2);
        textView3 = findViewById(R.id.textView3);
        icBack = findViewById(R.id.ic_back);

        et1.requestFocus();
        showKeyboard();

        ChangeEditListener(et1, et2);
        ChangeEditListener(et2, et3);
        ChangeEditListener(et3, et4);
        ChangeEditListener(et4, et5);
        ChangeEditListener(et5, et6);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        btnvalidate.setOnClickListener(v -> {
            // Empty fields add nothing, so entries "1","2","","4","5","6" give the five-character
            // code "12456".
            accessCode = et1.getText().toString() + et2.getText().toString() + et3.getText().toString() + et4.getText().toString() + et5.getText().toString() + et6.getText().toString();
            hideKeyboard();
            joinGroup();
            // The loading panel is hidden here and shown again from handleResults.
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);

        });
        icBack.setOnClickListener(v -> {
            hideKeyboard();
            finish();

        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        ConnectionDetector detector = new ConnectionDetector(this);
        // The session check runs only while the foreground flag is set and a connection is
        // available; otherwise resume does nothing.
        if (sessionManager.getIsForeground() && detector.isConnectingToInternet(this)) {
            Log.i("AccessCodeActivity", "Calling isValidSession");
            ApiUtils.isValidSession(this);
        }
    }

    // Moves focus to the next digit field once the current one changes
    private void ChangeEditListener(final EditText field, final EditText nextField) {
        field.addTextChangedListener(new TextWatcher() {
            // Runs after any edit, including a deletion, so clearing a digit also moves focus
            // forward to the next field.
            public void afterTextChanged(Editable s) {
                nextField.requestFocus();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips keyboard visibility; it is called here while et1 already holds
        // focus, so typing starts in the first field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void joinGroup() {
        GroupService groupService = new GroupService(this);
        // Reads the session id from the saved profile and sends it together with the assembled
        // code.
        groupService.joinGroup(sessionManager.getProfileUser().getIdSession(), accessCode);
    }

    /**
     * Saves the code, swaps the prompt for textView2, shows the loading panel and starts
     * auto-login with the stored credentials; the result string itself is only printed.
     */
    public void handleResults(String result) {
        sessionManager.saveAccessCodeGroup(accessCode);
        System.out.println("access-code " + result);
        textView2.setVisibility(View.VISIBLE);
        textView1.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        UserService userService = new UserService(mActivity);
        userService.autoLoginAccessCode(sessionManager.getProfileUser().getEmail(), sessionManager.getProfileUser().getPassword());
    }

    public void handlesResultAutoLogin(UserModel userlogin) {
        Log.i("AccessCodeActivity", "handlesResultAutoLogin");
        // The stored email and password are copied onto the returned model before saving, so the
        // saved profile keeps the same credentials that were sent for login.
        userlogin.setEmail(sessionManager.getProfileUser().getEmail());
        userlogin.setPassword(sessionManager.getProfileUser().getPassword());
        sessionManager.saveProfileUser(userlogin);
        // Permissions are recomputed from the profile just saved, so this call must follow
        // saveProfileUser.
        HtsNavigationActivity.checkMenuPermission(sessionManager);
        Intent intentNextActivity = new Intent(this, HtsNavigationActivity.class);
        // Tells the navigation screen that it was opened after joining a group.
        intentNextActivity.putExtra("JoinGroup", "JoinGroup");
        startActivity(intentNextActivity);

    }

    public void handleError(Throwable throwable) {

        Log.i("AccessCodeActivity", "handleError" + throwable.getMessage());
        // A half-second vibration plus textView1 signal a rejected code; the message is also
        // logged to Firebase analytics before ApiUtils handles the exception.
        vibrator.vibrate(500);
        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        FirebaseAnalyticsUtils.logEvent(throwable.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        ApiUtils.handleHttpException(this, throwable);
    }

    protected void onPause() {
        super.onPause();
    }
}
