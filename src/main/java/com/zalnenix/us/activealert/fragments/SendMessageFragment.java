/*
 * Lets the user write a text message and send it to group profiles picked in a dialog. The static
 * fromHome flag chooses between two paths: when it equals "fromHome", the groups come from the
 * location selected in the activity-wide HomeViewModel; otherwise they come from the organisation
 * named in the EditSpinner, which is mapped to an id built from the user's mass-text permissions.
 * The send button checks the text and asks GroupService for the group list, passing this fragment
 * along. The public handle methods take a group list, a send result or an error: a non-empty list
 * opens the picker dialog, and a successful send shows a confirmation before navigating away. The
 * picker reads its selection from the static LocationAdapter.selectedGroupProfile.
 */
package com.zalnenix.us.activealert.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.reginald.editspinner.EditSpinner;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.adapters.GroupsAdapter;
import com.zalnenix.us.activealert.adapters.LocationAdapter;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupModel;
import com.zalnenix.us.activealert.api.group.GroupProfile;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.GroupsModel;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;
import java.util.HashMap;

public class SendMessageFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private View rootView;
    private Button btnSend;
    private EditText edtMessage;
    /**
     * organizationName holds the names of the organisations the user may mass text, in
     * permission-list order, and backs the spinner's dropdown.
     */
    private ArrayList<String> organizationN, organizationName;
    private EditSpinner editSpinner;
    private SessionManager sessionManager;
    private GroupService groupService;
    private ConnectionDetector connectionDetector;
    private RecyclerView rvListGroup;
    /**
     * groupProfileList keeps the last non-empty list from the location path, and
     * spinnerGroupProfileList keeps the one from the organisation path.
     */
    private ArrayList<GroupProfile> groupProfileList = new ArrayList<>(), spinnerGroupProfileList = new ArrayList<>();
    /**
     * groupsList holds at most one entry, the selected location's organisation name.
     * spinnerGroupsList gains one entry each time the picker opens in organisation mode and is
     * emptied on each send click.
     */
    private ArrayList<GroupModel> groupsList = new ArrayList<>(), spinnerGroupsList = new ArrayList<>();
    private GroupsAdapter groupsAdapters, groupsAdapters2;
    Activity mActivity;
    ImageView ic_back;
    ArrayList<HashMap<String, String>> organizationObject = new ArrayList<>();
    /**
     * Maps an organisation name to its id. It is never cleared, so a duplicate name keeps the id
     * of the last permission entry that carries it.
     */
    HashMap<String, String> map = new HashMap<>();
    /**
     * Static, so the value outlives this instance and is shared with later ones. It is only
     * overwritten when arguments are present, and it is reset to "" after the confirmation or the
     * back button.
     */
    public static String fromHome;
    private String organizationNameAdapter;
    private Toolbar toolbar, activityToolbar;
    private TextView titleToolbar;
    private Boolean fromMenu;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity rather than the fragment, so the selected location is the one
        // other fragments of the same activity set.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.send_message, container, false);
        mActivity = getActivity();
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "Messaging Screen");
        sessionManager = new SessionManager(mActivity);
        edtMessage = rootView.findViewById(R.id.message);
        btnSend = rootView.findViewById(R.id.send);
        editSpinner = rootView.findViewById(R.id.edit_spinner);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        ic_back = rootView.findViewById(R.id.ic_back);
        toolbar = rootView.findViewById(R.id.toolbar);

        // An argument "fromHome" equal to "fromHome" picks the location path; any other value, or
        // none, picks the organisation path.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromHome = bundle.getString("fromHome");
            Log.i("fromHome", "fromHome===" + fromHome);
        }
        // ic_back is bound above because toolBar attaches its click listener. fromHome is set
        // above because actionEventListeners decides the spinner's visibility from it.
        toolBar();
        HtsNavigationActivity.drawer.closeDrawer(Gravity.START);
        actionEventListeners();
        // These are used only from click handlers, which can fire only after onCreateView returns,
        // so creating them after the listeners are wired is enough.
        connectionDetector = new ConnectionDetector(mActivity);
        groupService = new GroupService(mActivity);
        // Seeds groupsList, afresh for each view, with the selected location's organization name.
        // The location flow passes this list to GroupsAdapter.
        groupsList.clear();
        if (homeViewModel.getSelectedLocation().getValue() != null) {
            LocationModel location = Utils.findLocationById(sessionManager.getLocations(), homeViewModel.getSelectedLocation().getValue().get_id());
            Log.i("sendFragment", "22===" + location.getOrganizationName());
            groupsList.add(new GroupModel(location.getOrganizationName()));
        }
        // Walks the whole inflated tree so that touching anything but a text field hides the
        // keyboard.
        setupUI(rootView);
        return rootView;
    }

    private void actionEventListeners() {
        // The root must be focusable and focused to receive key events. While it has focus,
        // ACTION_DOWN of the back key is consumed, so the hardware back does nothing and ic_back
        // is the way out.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                    }
                }

                return false;
            }
        });
        // Rebuilt on each call so names are not doubled when the view is recreated. Example:
        // permissions [A→id1, B→id2] give names [A, B] and a map {A=id1, B=id2}.
        organizationName = new ArrayList<>();
        PermissionsModel permissions = sessionManager.getProfileUser().getPermissions();
        for (int i = 0; i < permissions.getbCanMassTextOrgList().size(); i++) {
            organizationName.add(permissions.getbCanMassTextOrgList().get(i).getName());
            map.put(permissions.getbCanMassTextOrgList().get(i).getName(), permissions.getbCanMassTextOrgList().get(i).getId());
        }
        organizationObject.add(map);
        // Visibility is only set on the organisation path; on the location path the spinner keeps
        // its layout visibility. Two or more names show it. With exactly one, it is hidden and
        // filled. With none, it is hidden and its text is left as is.
        if (fromHome == null || !fromHome.equals("fromHome")) {
            if (organizationName.size() > 1) {
                editSpinner.setVisibility(View.VISIBLE);
            } else {
                editSpinner.setVisibility(View.GONE);
                // With no choice to make, the one organisation is the one looked up on send.
                if (organizationName.size() == 1) editSpinner.setText(organizationName.get(0));
            }
        }

        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, organizationName);
        editSpinner.setAdapter(arrayAdapter);
        editSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        // Hides the keyboard when the dropdown opens so the list is not covered.
        editSpinner.setOnShowListener(new EditSpinner.OnShowListener() {
            @Override
            public void onShow() {
                hideSoftInputPanel();
            }


        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty message gives a toast and starts no request.
                if (TextUtils.isEmpty(edtMessage.getText().toString()))
                    ApiUtils.showToast(getActivity(), R.string.error_empty_message);
                else {
                    // Cleared so the organisation-path picker lists only the entry added for this
                    // send.
                    spinnerGroupsList.clear();
                    if (fromHome != null && fromHome.equals("fromHome")) {
                        // This tests the LiveData object, not its value. getListGroupProfile
                        // checks the value again before calling the service.
                        if (homeViewModel.getSelectedLocation() != null) {
                            getListGroupProfile();
                        }
                    } else {
                        // The spinner's text, whether chosen or typed, is the key into map.
                        getListGroupe(editSpinner.getText().toString());

                    }
                }

            }
        });

    }

    /**
     * Offline does nothing, with no message. Otherwise it sends the session id, the chosen profile
     * ids and the current message text.
     */
    private void sendMessage(ArrayList<String> selectedProfileId) {
        if (connectionDetector.isConnectingToInternet(mActivity)) {
            groupService.sendMessage(sessionManager.getProfileUser().getIdSession(), selectedProfileId, edtMessage.getText().toString(), SendMessageFragment.this);

        }
    }

    /**
     * Only Constant.KEY_SUCCESS is acted on; any other result string is ignored.
     */
    public void handleResults(String results) {
        if (results.equals(Constant.KEY_SUCCESS)) {
            LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The alert_change_pwd layout is reused, and its et_message view is filled with the
            // confirmation text.
            View promptsView = li.inflate(R.layout.alert_change_pwd, null);

            final TextView messageView = promptsView.findViewById(R.id.et_message);
            messageView.setText(mActivity.getResources().getString(R.string.message_confirm_send_message));
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity,R.style.Theme_AppCompat_Dialog_Alert);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog = alertDialogBuilder.create();

            final View btn_ok = promptsView.findViewById(R.id.btn_ok);
            // Not cancelable, so btn_ok is the only way to close it.
            alertDialog
                    .setCancelable(false);

            // Dismiss runs on both branches. Once the text is valid, a selected location whose
            // current alert has an id leads to detailsAlert; any other case saves both session
            // flags and goes to nav_home.
            btn_ok.setOnClickListener(view -> {
                if (TextUtils.isEmpty(messageView.getText().toString()))
                    messageView.setError(mActivity.getResources().getString(R.string.error_empty_message_alert));
                else {
                    messageView.setError(null);
                    if (homeViewModel.getSelectedLocation().getValue() != null) {
                        if (homeViewModel.getSelectedLocation().getValue().getCurrentAlert() != null && homeViewModel.getSelectedLocation().getValue().getCurrentAlert().getId() != null
                        )
                            Navigation.findNavController(rootView).navigate(R.id.detailsAlert);
                        else {
                            sessionManager.saveIsFromMenu(true);
                            sessionManager.saveIsFromRefresh(true);
                            Navigation.findNavController(rootView).navigate(R.id.nav_home);
                        }
                    } else {
                        sessionManager.saveIsFromMenu(true);
                        sessionManager.saveIsFromRefresh(true);
                        Navigation.findNavController(rootView).navigate(R.id.nav_home);
                    }
                    fromHome = "";
                }
                alertDialog.dismiss();
            });
            alertDialog.show();
        }

    }

    public void handleResultsListGroup(GroupsModel results) {
        // A null or empty list is ignored, and no picker opens.
        if (results.getGroupUsersList() != null && !results.getGroupUsersList().isEmpty()) {
            groupProfileList = results.getGroupUsersList();
            showListGroupLocations(groupProfileList);
            Log.i("getListGroupProfile", "result" + results.getGroupUsersList().get(0).getProfileName());
        }
    }

    public void handleResultsListGroupMenu(GroupsModel results) {
        if (results.getGroupUsersList() != null && !results.getGroupUsersList().isEmpty()) {
            spinnerGroupProfileList = results.getGroupUsersList();
            showListGroupLocations(spinnerGroupProfileList);
            Log.i("getListGroupProfile", "result2222222" + results.getGroupUsersList().get(0).getProfileName());
        }
    }

    // Loads the group profiles of the selected location
    private void getListGroupProfile() {
        // Offline, on the organisation path, or with no selected location value, nothing is
        // requested.
        if (connectionDetector.isConnectingToInternet(mActivity)) {
            if (fromHome != null && fromHome.equals("fromHome")) {
                Log.i("getListGroupProfile", "iLoc");

                if (homeViewModel.getSelectedLocation().getValue() != null)
                    groupService.getListGroupProfileByIdLocation(sessionManager.getProfileUser().getIdSession(), homeViewModel.getSelectedLocation().getValue().get_id(), SendMessageFragment.this);
            }

        }
    }

    /**
     * Resolves the name through map. Example: "B" with map {A=id1, B=id2} asks for organisation
     * id2. An unknown or empty name falls back to the selected location's groups, or does nothing
     * if there is none. Offline, or on the location path, it does nothing.
     */
    private void getListGroupe(String organizationName) {
        if (connectionDetector.isConnectingToInternet(mActivity)) {
            if (fromHome == null || !fromHome.equals("fromHome")) {
                Log.i("getListGroupe", "getListGroupe" + map.get(organizationName));
                if (map.get(organizationName) != null) {
                    Log.i("getListGroupe", "getListGroupe-not-null" + map.get(organizationName));
                    groupService.getListGroupOfOrganizationByIdLocationMenu(sessionManager.getProfileUser().getIdSession(), map.get(organizationName), SendMessageFragment.this);
                } else {
                    Log.i("getListGroupe", "getListGroupe-null" + map.get(organizationName));
                    if (homeViewModel.getSelectedLocation().getValue() != null)
                        groupService.getListGroupProfileByIdLocation(sessionManager.getProfileUser().getIdSession(), homeViewModel.getSelectedLocation().getValue().get_id(), SendMessageFragment.this);
                }
            }
        }
    }

    /**
     * Show the dialog with list of group profile
     */

    public void showListGroupLocations(ArrayList<GroupProfile> groupProfileList) {
        LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.alert_list_group, null);
        rvListGroup = promptsView.findViewById(R.id.rv_list_group);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        rvListGroup.setLayoutManager(llm);
        TextView title_dialog = promptsView.findViewById(R.id.title_dialog);
        TextView description_dialog = promptsView.findViewById(R.id.description_dialog);
        ProgressBar progress_bar = promptsView.findViewById(R.id.progress_bar);
        // The list is already loaded when this dialog opens, so the spinner is hidden.
        progress_bar.setVisibility(View.GONE);
        ImageView no_groups = promptsView.findViewById(R.id.no_groups);
        Button btn_leave = promptsView.findViewById(R.id.btn_leave);
        Button btn_cancel = promptsView.findViewById(R.id.btn_cancel);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Dialog_Alert);

        alertDialogBuilder.setView(promptsView);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The location path pairs the profiles with groupsList. The organisation path first
        // appends the spinner's current text to spinnerGroupsList and uses that.
        if (fromHome != null && fromHome.equals("fromHome")) {
            groupsAdapters = new GroupsAdapter(mActivity, groupsList, groupProfileList);
            rvListGroup.setAdapter(groupsAdapters);
        } else {
            Log.i("2222", "groupProfileList2" + groupProfileList);
            spinnerGroupsList.add(new GroupModel(editSpinner.getText().toString()));
            groupsAdapters = new GroupsAdapter(mActivity, spinnerGroupsList, groupProfileList);
            rvListGroup.setAdapter(groupsAdapters);
        }


        title_dialog.setText(mActivity.getResources().getString(R.string.title_send_message));
        description_dialog.setText(mActivity.getResources().getString(R.string.description_send_message));
        btn_leave.setText(mActivity.getResources().getString(R.string.send));
        btn_leave.setOnClickListener(view -> {
            // With nothing selected, a toast is shown and the dialog stays open. The dialog is
            // only dismissed after sendMessage has been called.
            if (LocationAdapter.selectedGroupProfile == null || LocationAdapter.selectedGroupProfile.isEmpty()) {
                ApiUtils.showToast(getActivity(), R.string.message_select_group_profile);
            } else {
                System.out.println("LocationAdapter.selectedGroupProfile " + LocationAdapter.selectedGroupProfile.size());
                sendMessage(LocationAdapter.selectedGroupProfile);
                alertDialog.dismiss();
            }

        });

        btn_cancel.setOnClickListener(view -> alertDialog.dismiss());

        alertDialog.show();

    }

    /**
     * Logs the error message to analytics as ERROR_ANDROID, then hands the throwable to
     * ApiUtils.handleHttpException for user feedback.
     */
    public void handleError(Throwable error) {
        FirebaseAnalyticsUtils.logEvent(error.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        System.out.println("ERROR " + error.getMessage());
        ApiUtils.handleHttpException(mActivity, error);
    }

    /**
     * Every view except an EditText gets a touch listener that hides the keyboard. The listener
     * returns false, so the touch is still handled normally. The method recurses into ViewGroup
     * children, and the groups themselves get the listener too.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftInputPanel();
                return false;
            });
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * editSpinner's window token names the window whose keyboard is closed. A null
     * InputMethodManager is skipped.
     */
    private void hideSoftInputPanel() {
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        final View view = editSpinner;
        if (null != inputManager) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Hides the activity's title and toolbar so only this layout's own bar with ic_back shows.
     */
    private void toolBar() {
        titleToolbar = Utils.findTextViewTitle(getActivity(), "", R.color.title_toolbar_color);
        titleToolbar.setVisibility(View.GONE);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        activityToolbar.setVisibility(View.GONE);
        // Both session flags are saved first. The location path then navigates to detailsAlert
        // through nav_host_fragment; otherwise a new HtsNavigationActivity is started. In either
        // case fromHome is reset afterwards.
        ic_back.setOnClickListener(view -> {
            sessionManager.saveIsFromMenu(true);
            sessionManager.saveIsFromRefresh(true);

            Log.i("SendMessage", "setNavigationOnClickListener");

            if (fromHome != null && fromHome.equals("fromHome")) {
                NavController navController = Navigation.findNavController(mActivity, R.id.nav_host_fragment);
                navController.navigate(R.id.detailsAlert);
            } else {
                Intent mIntent = new Intent(getActivity(), HtsNavigationActivity.class);
                startActivity(mIntent);

            }


            fromHome = "";
        });
    }


}
