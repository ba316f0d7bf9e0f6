/*
 * Settings screen activity that hosts a preference fragment built from an XML resource and a
 * SettingsViewModel holding the user's group list. On creation it asks GroupService for groups
 * when the session has saved locations, and otherwise gives the view model an empty list. Its
 * public handle* methods take results (a status string compared with Constant.KEY_SUCCESS, a
 * model, or a Throwable). They update the profile stored in SessionManager, show one-button
 * confirmation dialogs, or move to another screen. Account editing needs an order:
 * showAccountInfos must submit and fill newUser before handleResultUpdateInfos runs, because that
 * method reads newUser.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.hbb20.CountryCodePicker;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.GroupsModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.user.UserModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.geofencing.GeofencingUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;
import com.zalnenix.us.activealert.viewModels.SettingsViewModel;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;

public class SettingsPrefActivity extends AppCompatActivity {

    private static final String TAG = "SettingsPrefActivity";
    public SessionManager sessionManager;
    /**
     * Static so the static nested fragment, which holds no reference to this activity, can check
     * connectivity for its logout click.
     */
    private static ConnectionDetector cd;
    private GeofencingClient geofencingClient;
    private SettingsViewModel settingsViewModel;
    private GroupService groupService;
    private UserService userService;
    /**
     * Separate instance used by the activity's own network checks in getListGroup and the account
     * dialog's OK button.
     */
    private ConnectionDetector connectionDetector;

    private UserModel user;
    /**
     * Filled only from inside the account dialog's submit path; handleResultUpdateInfos copies its
     * name, email and phone into the stored profile, so it must be set before a success result is
     * handled.
     */
    private UserModel newUser;

    /**
     * Dialogs are kept in fields so that their own button listeners can dismiss them; each
     * listener runs only after a click, by which time the field has been assigned.
     */
    private AlertDialog successChangePwdAlert;
    private AlertDialog successUpdateInfosAlert;
    private AlertDialog successLeaveGroupAlert;
    private AlertDialog updateInfosDialog;

    protected void onCreate(Bundle savedInstanceState) {


        // ViewModelProviders scopes the view model to this activity, so a recreated activity gets
        // the same SettingsViewModel with its group list.
        settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_pref_activity);

//        display back button

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back_menu));


//        display settings
        sessionManager = new SessionManager(this);
        // Assigned before the fragment is added, because the fragment's logout click reads this
        // static field. A recreated activity gets its fragment back from the saved state.
        cd = new ConnectionDetector(this);
        MainPreferenceFragment fragment = new MainPreferenceFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only when there is no saved state; the transaction is committed either way, empty
        // or not.
        if (savedInstanceState == null) fragmentTransaction.add(R.id.pref_container, fragment);
        fragmentTransaction.commit();

        geofencingClient = LocationServices.getGeofencingClient(this);

        //FIREBASE
        FirebaseAnalyticsUtils.initAnalyticsFirebase(this,"Settings Screen");

        connectionDetector = new ConnectionDetector(this);
        groupService = new GroupService(this);
        userService = new UserService(this);

        // A request is made only when the session holds at least one location; in every other case
        // the view model is given an empty list directly.
        if (sessionManager.getLocations()!=null && !sessionManager.getLocations().isEmpty()) {
            getListGroup();
        } else {
            settingsViewModel.setGroupList(new ArrayList<>());
        }

    }

    private void getListGroup() {
        // When offline nothing is requested and the view model keeps the list it already had.
        if (connectionDetector.isConnectingToInternet(this)) {
            groupService.getListGroup(sessionManager.getProfileUser().getIdSession(), null);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon reports android.R.id.home, so routing it to onBackPressed
        // gives both back paths the same return to HtsNavigationActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {

        super.onResume();
        // The session check runs only when SessionManager reports the app in the foreground and a
        // connection is available.
        if (sessionManager.getIsForeground()  && cd.isConnectingToInternet(this)) {
            Log.i(TAG, "Calling isValidSession");
            ApiUtils.isValidSession(this);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Log.i(TAG, "Calling onBackPressed");
        Intent intent = new Intent(this, HtsNavigationActivity.class);
        intent.putExtra("Settings", "Settings");
        // Both flags are saved before startActivity, so they are already stored when
        // HtsNavigationActivity starts; the "Settings" extra travels in the intent.
        sessionManager.saveIsFromMenu(true);
        sessionManager.saveIsFromRefresh(true);
        startActivity(intent);

    }

    /**
     * Being static, the fragment builds its own SessionManager and reads the activity's static
     * connection detector instead of reaching into the activity.
     */
    public static class MainPreferenceFragment extends PreferenceFragmentCompat {

        public HomeViewModel homeViewModel;
        public AlertDialog confirmDeleteAccountAlert;
        /**
         * Intentionally left empty; the preference hierarchy is loaded in onCreate through
         * addPreferencesFromResource.
         */
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.root_preferences);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            SessionManager sessionManager = new SessionManager(getActivity());

//            display Tester Mode preferences

            PreferenceCategory testerModeCategory = getPreferenceScreen().findPreference("myPrefTesterMode");

              // The tester-mode category is shown only when the stored profile's permissions have
              // test mode on; without a stored profile the category keeps the visibility set in
              // the XML.
              if (sessionManager.getProfileUser() != null) {
                  final PermissionsModel permissions = sessionManager.getProfileUser().getPermissions();
                  HTSApplication callDataLog = new HTSApplication();
                  callDataLog.callDataLogSuccess("Notification settings: ",getActivity(),"settings");
                  if (permissions.isbTestMode()) {
                      testerModeCategory.setVisible(true);
                  } else {

                      testerModeCategory.setVisible(false);
                  }

              }
//              logout button


            Preference logoutPreference = getPreferenceScreen().findPreference(getActivity().getResources().getString(R.string.key_logout));
            logoutPreference.setLayoutResource(R.layout.logout_bg);
            logoutPreference.setLayoutResource(R.layout.logout_bg);

            // The logout request is sent only when online; offline clicks do nothing, and
            // returning true marks the click as handled either way.
            logoutPreference.setOnPreferenceClickListener(preference -> {
                if (cd.isConnectingToInternet(getActivity())) {
                    UserService userService = new UserService(getActivity());
                    userService.logout(sessionManager.getProfileUser().getIdSession(), null);
                }

                return true;
            });

        }

    }


    public void handleResultsListGroup(GroupsModel groupsModel) {
        // A null model and an empty list are treated alike, so this method always hands the view
        // model a list rather than null.
        if (groupsModel != null && !groupsModel.getGroupsList().isEmpty()) {
            System.out.println("SIZE LISTGROUP " + groupsModel.getGroupsList().size());
            settingsViewModel.setGroupList(groupsModel.getGroupsList());


        } else {
            settingsViewModel.setGroupList(new ArrayList<>());
        }

    }

    public void handlesResultChangeMyLocationSettings(String result) {
        // After a successful location-settings change the group list is fetched again so the view
        // model reflects the new state.
        if (result.equals(Constant.KEY_SUCCESS)) {

            getListGroup();

        }

    }

    public void handleResultLeaveGroup(String result) {
        // After leaving a group the profile is refreshed with autoLoginSettings using the stored
        // email and password, and the group list is fetched again before the confirmation dialog
        // is shown.
        if (result.equals(Constant.KEY_SUCCESS)) {
            Log.i("KEY_SUCCESS", "handleResultLeaveGroup");

            UserService userService = new UserService(this);
            userService.autoLoginSettings(sessionManager.getProfileUser().getEmail(), sessionManager.getProfileUser().getPassword());

            getListGroup();
            successLeaveGroupAlert = Utils.showConfirmDialogWithOneButton(this.getString(R.string.message_success_leave_group), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successLeaveGroupAlert.dismiss();

                }
            });

        }
    }

    public void handlesResultAutoLogin(UserModel userModel) {
        Log.i("SETTINGS", "handlesResultAutoLogin");
        // The credentials of the currently stored profile are copied onto the new model before
        // saving, so later autoLoginSettings calls can still read them; menu permissions are then
        // checked against the updated session.
        userModel.setEmail(sessionManager.getProfileUser().getEmail());
        userModel.setPassword(sessionManager.getProfileUser().getPassword());
        sessionManager.saveProfileUser(userModel);
        HtsNavigationActivity.checkMenuPermission(sessionManager);
    }

    public void handleResultDeleteAccount(String result) {
        if (result.equals(Constant.KEY_SUCCESS)) {
            // All session data is cleared before changePage closes this screen and opens
            // LoginActivity.
            sessionManager.clearAllData();
            changePage(LoginActivity.class);

        }
    }

    public void handleResultAccountInfos(UserModel userModel) {
        if (userModel != null) {
            showAccountInfos(userModel);

        }
    }

    /**
     * Builds and shows the edit dialog prefilled with the given model's names and email; the phone
     * is prefilled only when split successfully, as described below.
     */
    private void showAccountInfos(UserModel userModel) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.alert_update_infos, null);
        final EditText firstNameEt = dialogView.findViewById(R.id.et_new_firstname);
        final EditText lastNameEt = dialogView.findViewById(R.id.et_new_lastname);
        final EditText phoneEt = dialogView.findViewById(R.id.et_new_phone);
        CountryCodePicker ccp = dialogView.findViewById(R.id.ccp);
        // Registering the phone field lets the picker combine the chosen country code with the
        // typed digits in getFullNumberWithPlus.
        ccp.registerCarrierNumberEditText(phoneEt);
        final EditText emailEt = dialogView.findViewById(R.id.et_new_email);
        Button okBt = dialogView.findViewById(R.id.btn_ok);
        Button cancelBt = dialogView.findViewById(R.id.btn_cancel);


        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        updateInfosDialog = builder.create();
        updateInfosDialog.setView(dialogView);

        firstNameEt.setText(userModel.getFirstName());
        lastNameEt.setText(userModel.getLastName());

        emailEt.setText(userModel.getEmail());

        // The dialog is shown before the phone is parsed; values set on its views afterwards still
        // appear in it.
        updateInfosDialog.show();


        final PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(this);

        try {

            String phoneStr = userModel.getPhone();
            Log.i("SettingsPref", "phoneUtil" + phoneStr);

            // Only numbers with a leading "+" are split, because the empty region passed to parse
            // relies on that prefix to carry the country code. For example "+33123456789" gives
            // country code 33, which selects the picker's country, and national number 123456789,
            // which goes into the phone field. Without "+" the phone field stays empty and the
            // picker keeps its default.
            if (phoneStr.contains("+")) {
                if (phoneUtil != null) {
                    Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phoneStr, "");
                    int countryCode = phoneNumber.getCountryCode();
                    System.out.println("COUNTRYCODE " + countryCode);

                    ccp.setCountryForPhoneCode(countryCode);
                    long nationalNumber = phoneNumber.getNationalNumber();
                    Log.i("SettingsPref", "code " + countryCode);
                    Log.i("SettingsPref", "national number " + nationalNumber);

                    phoneEt.setText(Long.toString(nationalNumber));


                }
            }


        } catch (NumberParseException e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }
        // The update is not sent from the click itself but from the picker's validity callback
        // registered here, which reads all fields at the moment it runs and stores them in
        // newUser.
        okBt.setOnClickListener(view -> {

            if (connectionDetector.isConnectingToInternet(this)) {
                ccp.setPhoneNumberValidityChangeListener(isValidNumber -> {

                    String phone = ccp.getFullNumberWithPlus();

                    newUser = new UserModel(firstNameEt.getText().toString(), lastNameEt.getText().toString(), emailEt.getText().toString());
                    newUser.setPhone(phone);

                    // The server receives the session id with the same phone, email and names that
                    // newUser holds, so a success result can be mirrored locally without another
                    // fetch.
                    userService.updateAccountInfo(sessionManager.getProfileUser().getIdSession(), phone,
                            emailEt.getText().toString(), firstNameEt.getText().toString(), lastNameEt.getText().toString());
                });
            }

        });

        cancelBt.setOnClickListener(view -> updateInfosDialog.dismiss());
    }


    public void handleResultUpdateInfos(String result) {
        // Only email, names and phone are overwritten; other stored profile fields such as
        // password and permissions are kept. The edit dialog is closed after the success dialog is
        // shown.
        if (result.equals(Constant.KEY_SUCCESS)) {
            UserModel userModel = sessionManager.getProfileUser();
            userModel.setEmail(newUser.getEmail());
            userModel.setFirstName(newUser.getFirstName());
            userModel.setLastName(newUser.getLastName());
            userModel.setPhone(newUser.getPhone());

            sessionManager.saveProfileUser(userModel);

            successUpdateInfosAlert = Utils.showConfirmDialogWithOneButton(this.getString(R.string.message_success_update_infos), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successUpdateInfosAlert.dismiss();

                }
            });
            if (updateInfosDialog != null) {
                updateInfosDialog.dismiss();
            }


        }
    }

    public void handleResultChangePwd(String result) {
        if (result.equals(Constant.KEY_SUCCESS)) {
            // The new password is read from the slot where it was staged in the session, becomes
            // the profile password, and the slot is cleared; confirming the success dialog then
            // sends the user to SignInActivity.
            UserModel userModel = sessionManager.getProfileUser();
            userModel.setPassword(sessionManager.getNewPwd());
            sessionManager.saveNewPwd(null);

            sessionManager.saveProfileUser(userModel);
            sessionManager.savePwdChanged();

            successChangePwdAlert = Utils.showConfirmDialogWithOneButton(this.getString(R.string.message_change_pwd), this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successChangePwdAlert.dismiss();
                    changePage(SignInActivity.class);
                }
            });
        }
    }

    private void changePage(Class to) {
        // finish only schedules this activity's destruction, so starting the next activity from
        // this context afterwards still works.
        finish();

        Intent intent = new Intent(this, to);
        startActivity(intent);
    }

    public void handleError(Throwable t) {


        // The error message goes to analytics and the console before ApiUtils handles the
        // exception for this activity.
        FirebaseAnalyticsUtils.logEvent(t.getMessage(),"ERROR_ANDROID",this,sessionManager);
        System.out.println("ERROR " + t.getMessage());

        ApiUtils.handleHttpException(this, t);
    }

    public void handleLogoutResults(String result) {
        if(result.equals(Constant.KEY_SUCCESS)){
            // Geofence removal is asynchronous and its success is only logged; the local cleanup
            // below does not wait for it.
            GeofencingUtils.removeGeofences(geofencingClient, this, new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {

                    System.out.println("GEOFENCING REMOVED SUCCESS ");
                    Log.i("SettingsPrefActivity", "GEOFENCING REMOVED SUCCESS");
                }
            });
            if (sessionManager.getLocations()!=null) {
                Log.e("SettingsPrefActivity", "deconnexion" + sessionManager.getLocations().size());
                sessionManager.clearLocationList();
            }
            if (sessionManager.getInLocations()!=null ) {
                sessionManager.clearLocationInList();
            }
            // Location lists and test-mode state are cleared and the logout flag is saved before
            // LoginActivity is started and this screen finishes.
            sessionManager.setTestModeStateToNull();


            Log.e("SettingsPrefActivity", "deconnexion");
            sessionManager.saveLogout(true);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();

        }

    }
}
