/*
 * A settings row with a switch that shows and stores a test-mode flag. On each bind it reads the
 * user's permissions from SessionManager. If isbTestMode is off, it hides the tester-mode category
 * and forces the stored state to false. It then sets the switch from the stored state and writes
 * every toggle back to SessionManager. The constructor setup matches CustomPreference, but the
 * bind path relies only on SessionManager.
 */
package com.zalnenix.us.activealert.utils.Widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.adapters.GroupsAdapter;
import com.zalnenix.us.activealert.api.group.GroupModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.SettingsViewModel;

import java.util.ArrayList;

public class CustomPreferenceToggle extends EditTextPreference
{
    private ArrayList<GroupModel> groupsList;

    private Context _context;
    private String optionSettings;
    private AlertDialog confirmDeleteAccountAlert, confirmLeaveGroupAlert;
    private View.OnClickListener clickListenerBtnPositive, clickListenerUpdateAccountBtnPositive, clickListenerLeaveGroupBtnPositive;
    private boolean emptyGroups;
    private SessionManager sessionManager;
    private ConnectionDetector connectionDetector;
    private UserService userService;
    private GroupService groupService;
    private GroupsAdapter groupsAdapter;
    private ProgressBar progressBar;
    private SettingsViewModel settingsViewModel;

    public CustomPreferenceToggle(Context context)
    {
        super(context);
        setWidgetLayoutResource(R.layout.custom_preference_toggle);
    }

    public CustomPreferenceToggle(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        _context = context;
        // The context must be a SettingsPrefActivity, or this cast throws ClassCastException.
        settingsViewModel = ViewModelProviders.of((SettingsPrefActivity) context).get(SettingsViewModel.class);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference);
        // String.valueOf turns a missing attribute into the text "null", so optionSettings is
        // never null.
        optionSettings = String.valueOf(a.getString(0));
        a.recycle();

        sessionManager = new SessionManager(_context);
        connectionDetector = new ConnectionDetector(_context);
        userService = new UserService((SettingsPrefActivity) _context);
        groupService = new GroupService((SettingsPrefActivity) _context);
        setWidgetLayoutResource(R.layout.custom_preference_toggle);

        clickListenerBtnPositive = v -> {
            if (optionSettings.equals(context.getResources().getString(R.string.key_delete_account)))
            {
                if (connectionDetector.isConnectingToInternet((SettingsPrefActivity) _context))
                {
                    userService.deleteAccount(sessionManager.getProfileUser().getIdSession());
                }
                confirmDeleteAccountAlert.dismiss();
            }
        };

        clickListenerLeaveGroupBtnPositive = view -> {
            if (connectionDetector.isConnectingToInternet((SettingsPrefActivity) _context))
            {
                groupService.leaveGroup(sessionManager.getProfileUser().getIdSession(), GroupsAdapter.selectedGroupsId);
            }
            confirmLeaveGroupAlert.dismiss();
        };
    }

    public CustomPreferenceToggle(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        System.out.println("ATTRS " + attrs.getAttributeCount());
        setWidgetLayoutResource(R.layout.custom_preference_toggle);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);
        // Permissions are read on every bind, so a change in the stored profile takes effect the
        // next time the row is bound.
        PermissionsModel permissions = sessionManager.getProfileUser().getPermissions();

        holder.itemView.setClickable(false);
        holder.itemView.setBackground(ContextCompat.getDrawable(_context, R.drawable.btnarrondis));

        SwitchCompat testModeSwitch = (SwitchCompat) holder.findViewById(R.id.switch_tetser);
        testModeSwitch.setClickable(true);

        Log.i("CustomPreferenceToggle", "isbTestMode==" + permissions.isbTestMode());
        //Unlock TestMode

        PreferenceScreen preferenceScreen= findPreferenceInHierarchy("preferenceScreen");
        // The category with key "myPrefTesterMode" is looked up in the preference hierarchy so it
        // can be hidden when the permission is off.
        PreferenceCategory preferenceCategory = findPreferenceInHierarchy("myPrefTesterMode");

        Log.i("CustomPreferenceToggle", "isbTestMode==" + permissions.isbTestMode());
        if (permissions.isbTestMode())
        {
            testModeSwitch.setVisibility(View.VISIBLE);

        }else{
            // Hiding the category and saving false means a stored true state does not survive once
            // the permission is gone.
            preferenceCategory.setVisible(false);
            sessionManager.saveTestModeState(false);
        }
        // This runs after the reset above, so without the permission the switch always starts
        // unchecked.
        if (sessionManager.getTestModeState()){

            testModeSwitch.setChecked(true);
        }else{
            testModeSwitch.setChecked(false);
        }

        // The checked state is set before this listener is attached. A listener left on the view
        // by an earlier bind may fire during setChecked, but it only saves the value just read.
        // Each toggle then saves isChecked to SessionManager immediately.
        testModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked)
                {
                    Log.i("CustomPreferenceToggle", "clickSwitch==" + isChecked);
                    sessionManager.saveTestModeState(true);
                }
                else
                {
                    Log.i("CustomPreferenceToggle", "clickSwitch===" + isChecked);
                    sessionManager.saveTestModeState(false);
                }
            }
        });



    }
}
