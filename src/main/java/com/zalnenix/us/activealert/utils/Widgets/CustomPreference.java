/*
 * A settings row whose behaviour is chosen by a key string read from its XML attributes. Tapping
 * the row or its icon dispatches on that key: it opens a delete-account confirmation, a group list
 * dialog for leaving groups or locking position, or a change-password dialog, or it requests
 * account info. Network calls go through UserService and GroupService with the session id from
 * SessionManager, and most are gated by a ConnectionDetector check. While open, the group list
 * dialog observes the SettingsViewModel group list and stops observing on dismiss. The hosting
 * context must be a SettingsPrefActivity, because it is cast to that type throughout.
 */
package com.zalnenix.us.activealert.utils.Widgets;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.AccessApplicationActivity;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.adapters.GroupsAdapter;
import com.zalnenix.us.activealert.api.group.GroupModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.user.UserService;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.SettingsViewModel;

import java.util.ArrayList;

public class CustomPreference extends EditTextPreference
{
    private ArrayList<GroupModel> groupsList;

    private Context _context;
    /**
     * Key from the first attribute of the CustomPreference styleable; it is compared against
     * string resources to pick the action and to guard the delete confirmation.
     */
    private String optionSettings;
    private AlertDialog confirmDeleteAccountAlert, confirmLeaveGroupAlert;
    private View.OnClickListener clickListenerBtnPositive, clickListenerUpdateAccountBtnPositive, clickListenerLeaveGroupBtnPositive;
    /**
     * Set by the group list observer; it decides whether the dialog's main button acts on groups
     * or sends the user to add a first site.
     */
    private boolean emptyGroups;
    private SessionManager sessionManager;
    private ConnectionDetector connectionDetector;
    private UserService userService;
    private GroupService groupService;
    private GroupsAdapter groupsAdapter;
    private ProgressBar progressBar;
    private SettingsViewModel settingsViewModel;

    public CustomPreference(Context context)
    {
        super(context);
        setWidgetLayoutResource(R.layout.custom_preference);
    }

    /**
     * The preference inflater uses this (Context, AttributeSet) constructor; it is the one that
     * sets up the context, view model, services and confirm listeners.
     */
    public CustomPreference(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        _context = context;
        // The view model is scoped to the activity, so the group list is shared with other code
        // using the same activity; a context that is not a SettingsPrefActivity throws
        // ClassCastException here.
        settingsViewModel = ViewModelProviders.of((SettingsPrefActivity) context).get(SettingsViewModel.class);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomPreference);
        // String.valueOf turns a missing attribute into the text "null", so optionSettings is
        // never null and the equals calls cannot throw.
        optionSettings = String.valueOf(a.getString(0));
        a.recycle();

        sessionManager = new SessionManager(_context);
        connectionDetector = new ConnectionDetector(_context);
        userService = new UserService((SettingsPrefActivity) _context);
        groupService = new GroupService((SettingsPrefActivity) _context);
        setWidgetLayoutResource(R.layout.custom_preference);

        // The alert this dismisses is assigned when actionClickItemSettings shows it, so the
        // listener only works after that; when offline the dialog still closes but no request is
        // sent.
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

        // Leaves every group whose id is in GroupsAdapter's static selectedGroupsId, which the
        // list dialog's adapter fills; the confirm dialog closes whether or not a request was
        // sent.
        clickListenerLeaveGroupBtnPositive = view -> {
            if (connectionDetector.isConnectingToInternet((SettingsPrefActivity) _context))
            {
                groupService.leaveGroup(sessionManager.getProfileUser().getIdSession(), GroupsAdapter.selectedGroupsId);
            }
            confirmLeaveGroupAlert.dismiss();
        };
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        System.out.println("ATTRS " + attrs.getAttributeCount());
        setWidgetLayoutResource(R.layout.custom_preference);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder)
    {
        super.onBindViewHolder(holder);
        // super.onBindViewHolder installs the preference's own click handler on itemView; the
        // listener set below replaces it, so a tap runs actionClickItemSettings instead of the
        // edit-text dialog.
        holder.itemView.setClickable(false);
        holder.itemView.setBackground(ContextCompat.getDrawable(_context, R.drawable.btnarrondis));

        View containerLeftIcon = holder.findViewById(R.id.icon);
        // The icon container gets its own listener so that taps on it trigger the same action as
        // taps on the row.
        containerLeftIcon.setClickable(true);
        holder.itemView.setOnClickListener(view -> {
            actionClickItemSettings();
        });

        containerLeftIcon.setOnClickListener(view -> {
            actionClickItemSettings();
        });
    }


    /**
     * Dispatches on optionSettings; a key matching none of the branches does nothing. Location
     * lock and account info check connectivity before acting, while delete and leave only check it
     * after the user confirms.
     */
    private void actionClickItemSettings()
    {
        //Suppr compte
        if (optionSettings.equals(_context.getResources().getString(R.string.key_delete_account)))
        {
            confirmDeleteAccountAlert = Utils.showConfirmAlert(_context.getResources().getString(R.string.app_name), _context.getResources().getString(R.string.message_delete_account), (SettingsPrefActivity) _context, clickListenerBtnPositive);
        }
        //Quitter un groupe ou un lieu
        else if (optionSettings.equals(_context.getResources().getString(R.string.key_leave_location)))
        {
            showListGroupLocations(_context.getResources().getString(R.string.key_leave_location));
        }
        //Changer mot de passe
        else if (optionSettings.equals(_context.getResources().getString(R.string.key_pwd)))
        {
            changePasswordAlert();
        }
        //Verrouiller position
        else if (optionSettings.equals(_context.getResources().getString(R.string.key_location_lock)))
        {
            if (connectionDetector.isConnectingToInternet((SettingsPrefActivity) _context))
            {
                showListGroupLocations(_context.getResources().getString(R.string.key_location_lock));
            }
        }
        //Mon compte
        else if (optionSettings.equals(_context.getResources().getString(R.string.key_update_account)))
        {
            if (connectionDetector.isConnectingToInternet((SettingsPrefActivity) _context))
            {
                userService.getAccountInfo(sessionManager.getProfileUser().getIdSession());
            }
        }
    }

    /**
     * Liste des organisations auquel appartient l'utilisateur
     *
     * @param optionSettings clé de l'option qui ouvre la liste
     */
    public void showListGroupLocations(String optionSettings)
    {
        /**Setup**/
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies the parent when setView is
        // called.
        View view = inflater.inflate(R.layout.alert_list_group, null);
        RecyclerView rView = view.findViewById(R.id.rv_list_group);
        rView.setLayoutManager(new LinearLayoutManager(_context));
        TextView titleDialog = view.findViewById(R.id.title_dialog);
        TextView descriptionDialog = view.findViewById(R.id.description_dialog);
        ImageView noGroups = view.findViewById(R.id.no_groups);
        // Kept in a field so the observer can hide it; each call replaces it with the new dialog's
        // bar.
        progressBar = view.findViewById(R.id.progress_bar);
        Button leaveGroupLocations = view.findViewById(R.id.btn_leave);
        Button cancel = view.findViewById(R.id.btn_cancel);

        /**Data**/
        //Observe group list data while the dialog is open
        Observer<ArrayList<GroupModel>> groupsObserver = groups -> {
            //Hide progress bar
            progressBar.setVisibility(View.GONE);

            // Example: an empty or null list installs an empty adapter, sets emptyGroups to true
            // and lets Utils.showEmptyGroupsDialog restyle the title, description, button and
            // placeholder image.
            if (groups != null && !groups.isEmpty())
            {
                // A new adapter is built on each emission and given the option key so it can show
                // the list for the right action.
                rView.setAdapter(groupsAdapter = new GroupsAdapter(_context, groups, optionSettings));
                noGroups.setVisibility(View.GONE);
                emptyGroups = false;
            }
            else
            {
                // An empty adapter replaces any rows from an earlier emission.
                rView.setAdapter(groupsAdapter = new GroupsAdapter(_context, new ArrayList<>(), optionSettings));
                emptyGroups = true;
                Utils.showEmptyGroupsDialog(_context, titleDialog, descriptionDialog, leaveGroupLocations, noGroups);
            }
        };
        // The activity is the lifecycle owner, so this observer would stay registered for the
        // activity's lifetime without the removal on dismiss.
        settingsViewModel.getGroupList().observe((SettingsPrefActivity) _context, groupsObserver);


        /**Actions**/
        AlertDialog listGroupLocations = new AlertDialog.Builder(_context, R.style.Theme_AppCompat_Dialog_Alert).create();
        listGroupLocations.setView(view);
        // Removing the observer on dismiss stops updates to the closed dialog's views and stops
        // observers from piling up each time the dialog is reopened.
        listGroupLocations.setOnDismissListener(dialog -> settingsViewModel.getGroupList().removeObserver(groupsObserver));

        //Quitter un groupe/location
        if (optionSettings.equals(_context.getResources().getString(R.string.key_leave_location)))
        {
            // Leave mode has three outcomes. With groups and a selection, the list closes and a
            // confirmation opens. With groups but no selection, a toast asks the user to choose.
            // With no groups, the user is sent to add a first site.
            leaveGroupLocations.setOnClickListener(view1 -> {
                if (!emptyGroups)
                {
                    System.out.println("selectedGroupsId SIZE " + GroupsAdapter.selectedGroupsId.size());
                    if (!GroupsAdapter.selectedGroupsId.isEmpty())
                    {
                        listGroupLocations.dismiss();
                        confirmLeaveGroupAlert = Utils.showConfirmAlert(_context.getResources().getString(R.string.app_name), _context.getResources().getString(R.string.message_leave_group), (SettingsPrefActivity) _context, clickListenerLeaveGroupBtnPositive);
                    }
                    else
                    {
                        Toast.makeText(_context, _context.getResources().getString(R.string.message_select_group), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    listGroupLocations.dismiss();
                    goToAddFirstSite();
                }
            });
        }
        //Verrouiller la position
        else if (this.optionSettings.equals(_context.getResources().getString(R.string.key_location_lock)))
        {
            // emptyGroups is read here while the dialog is being built, so these labels depend on
            // the value it has at that moment.
            if (!emptyGroups)
            {
                leaveGroupLocations.setText(_context.getString(R.string.ok));
            }
            titleDialog.setText(_context.getResources().getString(R.string.title_organization_list));

            if (!emptyGroups)
            {
                descriptionDialog.setText(_context.getResources().getString(R.string.description_organization_list));
                cancel.setVisibility(View.GONE);
                leaveGroupLocations.setVisibility(View.VISIBLE);
                leaveGroupLocations.setText(_context.getResources().getString(R.string.finish));
                ViewGroup.LayoutParams layoutParams = leaveGroupLocations.getLayoutParams();
                // The cancel button is hidden, so the single button is stretched to the full row
                // width.
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                leaveGroupLocations.setLayoutParams(layoutParams);
            }

            // In lock mode the button only closes the list, or sends the user to add a first site
            // when there are no groups.
            leaveGroupLocations.setOnClickListener(v -> {
                listGroupLocations.dismiss();
                if (emptyGroups)
                {
                    goToAddFirstSite();
                }
            });
        }

        cancel.setOnClickListener(v -> {
            listGroupLocations.dismiss();
        });

        listGroupLocations.show();
    }

    /**
     * Finishes the settings activity after starting AccessApplicationActivity, so going back does
     * not return to settings.
     */
    private void goToAddFirstSite()
    {
        _context.startActivity(new Intent(_context, AccessApplicationActivity.class));
        ((SettingsPrefActivity) _context).finish();
    }

    /**
     * Alert for change password
     */
    private void changePasswordAlert()
    {
        LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.alert_edit_password, null);
        EditText inputPwdNew = layout.findViewById(R.id.et_pwd);
        EditText inputPwdConfirm = layout.findViewById(R.id.et_pwd_confirm);

        AlertDialog dialog = new AlertDialog.Builder(_context, R.style.Theme_AppCompat_Dialog_Alert).create();
        dialog.setView(layout);
        // The dialog cannot be cancelled, so only the OK and cancel buttons close it.
        dialog.setCancelable(false);

        layout.findViewById(R.id.btn_ok).setOnClickListener(view -> {
            // Checks run in order: new field empty, then confirm field empty, then mismatch. Each
            // failure shows an error and leaves the dialog open.
            if (inputPwdNew.getText().toString().length() == 0)
            {
                inputPwdNew.setError(_context.getResources().getString(R.string.enter_password));
            }
            else if (inputPwdConfirm.getText().toString().length() == 0)
            {
                inputPwdConfirm.setError(_context.getResources().getString(R.string.enter_confirm_pwd));
            }
            else if (!inputPwdNew.getText().toString().equals(inputPwdConfirm.getText().toString()))
            {
                // Example: "abc" against "abd" puts the error on the new field and clears both
                // fields, so both must be typed again.
                inputPwdNew.setError(_context.getResources().getString(R.string.reenter_pwd));
                inputPwdConfirm.setText("");
                inputPwdNew.setText("");
            }
            else
            {
                if (connectionDetector.isConnectingToInternet((SettingsPrefActivity) _context))
                {
                    // The equality check uses the untrimmed text, but the trimmed confirm value is
                    // saved and sent; for example "abc " in both fields sends "abc".
                    String newPassword = inputPwdConfirm.getText().toString().trim();
                    // The new password is saved to the session before the request, and the
                    // old-password argument is read from the profile after that save.
                    sessionManager.saveNewPwd(newPassword);
                    userService.changePassword(sessionManager.getProfileUser().getIdSession(), (sessionManager.getProfileUser().getPassword()), newPassword);
                }
                // The dialog closes even when offline, in which case nothing is saved or sent.
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }
}
