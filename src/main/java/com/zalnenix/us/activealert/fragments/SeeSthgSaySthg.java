/*
 * Runs a report form with an organisation picker, a category field and five free-text fields (who,
 * what, where, when, why). onCreateView binds the views, swaps the activity's toolbar for the
 * layout's own back icon, and fills both pickers from the signed-in user's permissions. On submit,
 * GroupService.sendS4Report gets the session id, orgId and the field texts, plus the fragment
 * itself; handleResultsSendS4Report and handleError take a result string or a Throwable. orgId is
 * state shared by the permissions loop, the organisation picker and the submit handler.
 */
package com.zalnenix.us.activealert.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.button.MaterialButton;
import com.reginald.editspinner.EditSpinner;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.user.OrganisationModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;

public class SeeSthgSaySthg extends Fragment {
    private HomeViewModel homeViewModel;
    private ArrayList<GroupModel> groupsList = new ArrayList<>();
    private ArrayList<OrganisationModel> organisationModel = new ArrayList<>();
    Activity mActivity;
    private String category;
    EditText whyHear;
    EditText whatHear;
    EditText whenHear;
    EditText whoHear;
    EditText whereHear;
    private MaterialButton btn_submit;
    private GroupService groupService;
    private View rootView;
    private EditSpinner editOrg;
    private EditSpinner editCategory;
    private ArrayList<String> organizationName;
    private ArrayList<String> organizationId;
    private SessionManager sessionManager;
    private TextView titleToolbar;
    private ConnectionDetector connectionDetector;
    private ConnectionDetector cd;
    private ArrayList<String> categoryList;
    private AlertDialog successDialog;
    /**
     * Organisation id sent with the report: the single organisation's id, or null until a picker
     * item is clicked when there are several.
     */
    private String orgId;
    ImageView ic_back;
    Toolbar toolbar;
    Toolbar activityToolbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Scoped to the host activity, so other fragments of the same activity get the same
        // instance.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.see_say_something, container, false);
        mActivity = getActivity();

        sessionManager = new SessionManager(getActivity());
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "SeeSthgSaySthg");
        ic_back = rootView.findViewById(R.id.ic_back);
        editOrg = rootView.findViewById(R.id.edit_org);
        editCategory = rootView.findViewById(R.id.edit_category);
        btn_submit = rootView.findViewById(R.id.btn_submit);
        whyHear = rootView.findViewById(R.id.why_hear);
        whenHear = rootView.findViewById(R.id.when_hear);
        whoHear = rootView.findViewById(R.id.who_hear);
        whereHear = rootView.findViewById(R.id.where_hear);
        whatHear = rootView.findViewById(R.id.what_hear);
        organizationName = new ArrayList<>();
        cd = new ConnectionDetector(mActivity);
        categoryList = new ArrayList<>();

        // Reads the activity's static drawer, so the navigation drawer is closed each time this
        // form opens.
        HtsNavigationActivity.drawer.closeDrawer(GravityCompat.START);

        activityToolbar = getActivity().findViewById(R.id.toolbar);
        toolbar = rootView.findViewById(R.id.toolbar);
        // toolBar needs rootView and ic_back already bound, and actionEventListeners needs the
        // spinners, the submit button and both lists created above, or they fail with a
        // NullPointerException.
        toolBar();
        actionEventListeners();
        groupService = new GroupService(mActivity);

        connectionDetector = new ConnectionDetector(mActivity);
        // Walks the whole view tree once, so a touch anywhere outside a text field hides the
        // keyboard.
        setupUI(rootView);
        whatHear.requestFocus();


        return rootView;
    }

    private void actionEventListeners() {

        PermissionsModel permissions = sessionManager.getProfileUser().getPermissions();
        // Each allowed organisation's name is added in list order, and orgId is overwritten each
        // pass, ending with the last entry's id. With an empty list nothing is added, orgId stays
        // null and the picker is hidden.
        for (int i = 0; i < permissions.getbSendS4OrgList().size(); i++) {

            Log.i("getOrganizationId", "SeeSthgSaySthg==" + permissions.getbSendS4OrgList().get(i).getId());
            Log.i("getOrganizationName", "SeeSthgSaySthg==" + permissions.getbSendS4OrgList().get(i).getName());
            organizationName.add(permissions.getbSendS4OrgList().get(i).getName());
            orgId = permissions.getbSendS4OrgList().get(i).getId();

        }

        categoryList.add("Possible Suicide/self harm");
        categoryList.add("Bullying/Harassment");
        categoryList.add("Threats");
        categoryList.add("Complaint");
        categoryList.add("Other");
        // The organisation picker only appears when there is a real choice, and then no
        // organisation is sent until the user picks one. With one organisation, its id is already
        // set by the loop above.
        if (organizationName.size() > 1) {
            editOrg.setVisibility(View.VISIBLE);
            orgId = null;
        } else {
            editOrg.setVisibility(View.GONE);
        }
        // Fixed category choices; the field also accepts typed text.
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_spinner_dropdown_item, categoryList);
        editCategory.setAdapter(categoryAdapter);
        editCategory.setItemConverter(new EditSpinner.ItemConverter() {
            @Override
            public String convertItemToString(Object obj) {
                // category records the picked item; the report sends the field's text, picked
                // or typed.
                category = obj.toString();
                Log.i("category", "onItemClick() position = " + category);
                return obj.toString();
            }
        });

        ArrayAdapter<String> organizationAdapter = new ArrayAdapter<>(mActivity,
                android.R.layout.simple_spinner_dropdown_item, organizationName);
        editOrg.setAdapter(organizationAdapter);
        // Names were added in the same order as getbSendS4OrgList, so the clicked position indexes
        // the matching id. Typing a name without clicking an item leaves orgId unchanged.
        editOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("onItemClick", "onItemClick() position = " + permissions.getbSendS4OrgList().get(position).getId());
                orgId = permissions.getbSendS4OrgList().get(position).getId();

            }
        });
        editOrg.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Hides the keyboard as the dropdown opens, so it doesn't cover the list.
        editOrg.setOnShowListener(new EditSpinner.OnShowListener() {
            @Override
            public void onShow() {
                hideSoftInputPanel();
            }
        });

        btn_submit.setOnClickListener(v -> {
            Log.i("orgId","====="+orgId);

            // Without a connection the click does nothing and shows no message; the request goes
            // out only when online.
            if (cd.isConnectingToInternet(getActivity())) {
                groupService.sendS4Report(sessionManager.getProfileUser().getIdSession(),orgId,
                        editCategory.getText().toString().trim(), whoHear.getText().toString().trim(), whatHear.getText().toString().trim(),
                        whereHear.getText().toString(),
                        whenHear.getText().toString().trim(), whyHear.getText().toString().trim(), this);


            }

        });
    }

    /**
     * Uses editOrg's window token, which closes the soft keyboard for the whole window whichever
     * field opened it.
     */
    private void hideSoftInputPanel() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editOrg.getWindowToken(), 0);
        }
    }

    /**
     * Only a result equal to Constant.KEY_SUCCESS has an effect: it logs an analytics event and
     * shows a one-button dialog. Any other string is ignored.
     */
    public void handleResultsSendS4Report(String results) {

        if (results.equals(Constant.KEY_SUCCESS)) {
            Log.i("KEY_SUCCESS", "handleResultsSendS4Report" + results);
            FirebaseAnalyticsUtils.logEvent("Success SendS4Report ", "INFO_ANDROID", mActivity, sessionManager);
            successDialog = Utils.showConfirmDialogWithOneButton(getString(R.string.succes_alert),
                    getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Finishes the host activity and starts a new HtsNavigationActivity
                            // with the menu and refresh flags saved, the same flags the back icon
                            // saves.
                            getActivity().finish();
                            Intent intent = new Intent(getActivity(), HtsNavigationActivity.class);
                            sessionManager.saveIsFromMenu(true);
                            sessionManager.saveIsFromRefresh(true);
                            startActivity(intent);
                            successDialog.dismiss();
                            hideSoftKeyboard(mActivity);
                        }
                    });
        }
    }

    /**
     * Every failure logs the error message to analytics and shows the same toast, the one from
     * R.string.empty_field, whatever the cause.
     */
    public void handleError(Throwable error) {
        Log.i("KEY_ERROR", "handleResultsSendS4Report");
        FirebaseAnalyticsUtils.logEvent(error.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        System.out.println("ERROR " + error.getMessage());
        ApiUtils.showToast(getActivity(), R.string.empty_field);
    }

    /**
     * Replaces the key listener that toolBar set. Focusable-in-touch-mode lets requestFocus
     * succeed on a touch screen, so the root view receives key events.
     */
    @Override
    public void onResume() {
        super.onResume();

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Releasing the back key is consumed while the root view has focus, so back does
                // nothing here; the ic_back icon is the way out.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("actionEventListeners", "onKey");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Any view that isn't an EditText hides the keyboard when touched. Returning false lets the
     * touch reach the view's usual handling, so buttons and spinners still work. EditTexts are
     * skipped so tapping a field still brings up the keyboard.
     */
    public void setupUI(View view) {

        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftInputPanel();
                    return false;
                }
            });
        }
        // Recurses into each container's children, so nested layouts get the listener too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Sets a key listener that consumes back-key presses (ACTION_DOWN). onResume later overrides
     * it with one that checks ACTION_UP instead.
     */
    private void toolBar() {
        rootView.setFocusableInTouchMode(false);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    Log.i("actionEventListeners", "onKey");
                    return true;
                }
                Log.i("actionEventListeners", "onKey");
                return false;
            }
        });
        // Hides the activity's title and toolbar so only the layout's own toolbar and back icon
        // show.
        titleToolbar = Utils.findTextViewTitle(getActivity(), "", R.color.title_toolbar_color);
        titleToolbar.setVisibility(View.GONE);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        activityToolbar.setVisibility(View.GONE);
        // Unlike the success dialog, this starts HtsNavigationActivity without finishing the
        // current activity.
        ic_back.setOnClickListener(v -> {
            Log.i("SeeSthgSaySthg", "setNavigationOnClickListener");

            sessionManager.saveIsFromMenu(true);
            sessionManager.saveIsFromRefresh(true);
            startActivity(new Intent(getActivity(), HtsNavigationActivity.class));

        });

    }

    /**
     * Static, so it works for any activity. It hides the keyboard for whichever view has focus and
     * does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager mgr = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // check if no view has focus:
            if (activity.getCurrentFocus() != null) {
                mgr.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception ex) {
            // Any exception, including a missing input service, is logged and swallowed, so hiding
            // the keyboard never interrupts the caller.
            ex.printStackTrace();
            Log.e("aresponse Exception", "Exception" + ex.toString());
        }
    }

}
