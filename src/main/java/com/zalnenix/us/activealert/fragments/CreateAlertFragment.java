/*
 * Lets a user pick a floor of the location selected in the activity-scoped HomeViewModel and then
 * sends an alert after a cancellable countdown of about two seconds. The type of alert comes from
 * the view model's typeOfAlert value, and it sets the colours, the status and the alertType
 * string. On each onResume the fragment wires its views and requests the location's floors.
 * handleResults then fills the floor wheel, and either the confirm button or a single-floor site
 * leads to updateUI. updateUI starts the countdown thread, directly for type 0 and after a
 * subcategory tap for types 1 and 2. When that thread reaches 100 it calls startAlert, unless
 * stopCountdown has nulled the shared handler first, and a successful send refreshes the host
 * activity's location data.
 */
package com.zalnenix.us.activealert.fragments;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.adapters.SubCategoriesAdapters;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.alert.AlertService;
import com.zalnenix.us.activealert.api.group.FloorModel;
import com.zalnenix.us.activealert.api.group.FloorsModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.ImageUtils;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;
import com.zalnenix.us.activealert.viewModels.LoginViewModel;

import io.blackbox_vision.wheelview.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Its public handle methods take the floor list, errors and the start-alert result, and the
 * service calls in this class are passed this fragment.
 */
public class CreateAlertFragment extends Fragment {

    private LoginViewModel loginViewModel;
    private HomeViewModel homeViewModel;
    private Activity mActivity;
    private View rootView;
    private SessionManager sessionManager;
    private ConnectionDetector cd;
    private ProgressBar progressBar,progressBarHorizontal;
    private ImageView imgViewFloor,btnBack;
    private MaterialButton btnConfirmFloor;
    private ImageButton btnSendMessage,btnVideo,btnEmergencyCall;
    private String requestTime, responseTime;
    /**
     * Countdown position from 0 to 100, written by the countdown thread and read by posted UI
     * updates; 100 means a countdown finished, and startProgress then refuses to start again.
     */
    private int progressStatus = 0;
    /**
     * Main-thread handler for progress posts; the countdown also treats null here as cancelled, so
     * it doubles as the cancel flag.
     */
    private Handler handler = new Handler();
    private ArrayList<FloorModel> floorsList;
    private WheelView wheelViewFloors;
    /**
     * Floor sent with the alert; handleResults presets it to the first floor and the wheel's
     * listener replaces it.
     */
    private FloorModel selectedFloor;
    /**
     * Once true, the floor is confirmed: the type observer stops restyling the button, which by
     * then shows the cancel colour.
     */
    private boolean confirmFloor =false;
    private String status;
    private Runnable runnable;
    /**
     * Alert kind as read from the view model: 0 red, 1 yellow, 2 blue and 3 purple, following the
     * switch in initViews.
     */
    private Integer typeOfAlert;
    private TextView titleToolbar;
    private View viewGrayLine;
    private String alertType;
    private Thread thread;
    private GridView gridviewSubCategories;
    /**
     * Set only by subcategory taps for types 1 and 2, then passed to startAlert with alertType.
     */
    private String subAlertType;
    /**
     * True while a countdown is pending, so the next tap on the confirm button cancels instead of
     * confirming.
     */
    private boolean cancelSending;
    private LocationModel currentLocation;

    public static CreateAlertFragment newInstance() {
        return new CreateAlertFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState) {
        // The view model comes from the activity, so the location and alert type chosen on other
        // screens are shared here.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.create_alert_fragment, container, false);
        mActivity = getActivity();
        // onDestroyView stopped the last view's countdown; this view counts down with a new handler.
        handler = new Handler();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i("Createalert","OnResume");
        // Everything below runs again on every resume, so listeners are re-set, the floors are
        // requested again and the wheel is reset to its placeholder.
        initViews(rootView);
        emergencyActions();
        initializeWheelPicker(rootView);
        getFloorListWithThumbnail();
        actionEventsListeners(rootView);

    }

    private void initViews(View rootView) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // A back key-down is consumed while the root has focus, so the hardware back key does not
        // leave this screen; btnBack is the way home.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        sessionManager = new SessionManager(mActivity);
        cd = new ConnectionDetector(mActivity);
        progressBar = rootView.findViewById(R.id.progress_bar);
        imgViewFloor = rootView.findViewById(R.id.floor_image);
        btnConfirmFloor= rootView.findViewById(R.id.btn_confirm_floor);
        btnBack = rootView.findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        progressBarHorizontal = rootView.findViewById(R.id.horizontal_progress_bar);
        viewGrayLine = rootView.findViewById(R.id.gray_line);
        titleToolbar = Utils.showTitleToolbar(mActivity,View.VISIBLE);
        // The selected location becomes currentLocation and its name the toolbar title; without
        // one, currentLocation keeps its earlier value and no floors are requested.
        if (homeViewModel.getSelectedLocation()!=null&&homeViewModel.getSelectedLocation().getValue()!=null){
            currentLocation = homeViewModel.getSelectedLocation().getValue();
            titleToolbar = Utils.findTextViewTitle(mActivity,currentLocation.getName(),R.color.white);
            titleToolbar.setVisibility(View.VISIBLE);
        }
        // Observed with the view as owner; the observer of the last onResume is replaced.
        homeViewModel.getTypeOfAlert().removeObservers(getViewLifecycleOwner());
        homeViewModel.getTypeOfAlert().observe(getViewLifecycleOwner(), typeOfAlert -> {
            this.typeOfAlert= typeOfAlert;
            if(!confirmFloor) {
                if(mActivity!=null) {
                    // Each type sets three things used later: alertType is sent to the server,
                    // status records the alert style, and the colours mark the button and the
                    // toolbar.
                    switch (typeOfAlert) {
                        case 0:
                            alertType = "red";
                            btnConfirmFloor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.threat_color)));
                            status = "showRedAlert";
                            titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_btn_threat));
                            break;
                        case 1:
                            alertType = "yellow";
                            status = "showYellowAlert";
                            btnConfirmFloor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.assistance_color)));
                            titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_btn_assistance));
                            break;
                        case 2:
                            alertType = "blue";
                            status = "showBlueAlert";
                            btnConfirmFloor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.medical_color)));
                            titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_btn_medical));
                            break;
                        case 3:
                            alertType = "purple";
                            status = "showPurpleAlert";
                            btnConfirmFloor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.purple_bg)));
                            titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_reunification));
                            break;
                    }
                }
            }
        });
        gridviewSubCategories = rootView.findViewById(R.id.gridview_subcategories);
        Utils.hideIconDrawerNavigation(mActivity,View.GONE);
    }

    private void  emergencyActions(){
        btnSendMessage = rootView.findViewById(R.id.message);
        btnVideo = rootView.findViewById(R.id.video);
        btnEmergencyCall = rootView.findViewById(R.id.phone);
        Utils.checkEmergencyPermissionLocation(btnEmergencyCall,btnSendMessage,btnVideo,currentLocation);//set policy of emergencies on a location.

        // The message screen receives a "fromHome" string so it can tell where it was opened from.
        btnSendMessage.setOnClickListener(sendMessage -> {
            Bundle bundle = new Bundle();
            bundle.putString("fromHome","fromHome");
            Navigation.findNavController(rootView).navigate(R.id.action_createAlert_to_SendMessageFragment,bundle);
        });
        btnEmergencyCall.setOnClickListener(phoneCall -> {
            Utils.emergencyCall(getActivity());
        });
    }

    /**
     * Placeholder single item shown until handleResults replaces it with the real floor names.
     */
    private List<String> initDataWheelView() {
        List<String> datas = new ArrayList<>();
        datas.add("Basement");
        return datas;
    }

    private void initializeWheelPicker(View rootView) {
        wheelViewFloors = rootView.findViewById(R.id.wheelview_floors);
        wheelViewFloors.setInitPosition(0);
        // Without looping, the wheel position equals the index in floorsList used by the loop
        // listener.
        wheelViewFloors.setCanLoop(false);
        wheelViewFloors.setItems(initDataWheelView());

    }

    private void actionEventsListeners(View rootView) {
        btnConfirmFloor.setOnClickListener(confirm_floor -> {

            // The same button first confirms the floor and, once a countdown is pending, cancels
            // it and returns home.
            if(cancelSending) {
               cancelSending= false;
               cancelSendingAlert();
            }
            else {
                confirmFloor = true;
                updateUI();
            }
        });
        btnBack.setOnClickListener(backAction -> {
            // With no connection the click does nothing, so the user stays on this screen.
            if(!cd.isConnectingToInternet(getActivity())) {
                return;
            }
            Navigation.findNavController(rootView).navigate(R.id.action_createAlert_to_nav_home);
        });
    }

    /**
     * Turns the confirm button into a cancel button and then branches on the alert type. Type 0
     * starts the countdown at once. Types 1 and 2 first show a grid of the location's subtypes and
     * start the countdown when one is tapped.
     */
    private void updateUI() {
        wheelViewFloors.setVisibility(View.GONE);
        if(confirmFloor && mActivity!=null) {
            btnConfirmFloor.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            btnConfirmFloor.setText(mActivity.getResources().getString(R.string.text_btn_cancel_sending));
            btnConfirmFloor.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(mActivity, R.color.btn_cancel_color)));
        }
        switch (typeOfAlert){
            case 0: {
                // Without a connection the threat branch returns before any countdown starts, so
                // no alert is sent from this call.
                if(!cd.isConnectingToInternet(getActivity())) {
                    return;
                }
                btnBack.setVisibility(View.GONE);
                progressBarHorizontal.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.red_threat_btn), PorterDuff.Mode.SRC_IN);
                progressBarHorizontal.setVisibility(View.VISIBLE);
                startProgress();
                viewGrayLine.setVisibility(View.GONE);
                // From here the button's next click goes to cancelSendingAlert.
                cancelSending = true;
                titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_btn_threat));
                // The HTSApplication instance is used only for its logging call, which runs when
                // the profile's bSendLog permission is set.
                HTSApplication mFirebaseStats = new HTSApplication();
                if(sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                    mFirebaseStats.callDataLogDebug("Threat Alert", getActivity(), "");
                }
            }
                break;
            case 1:{
                // The tapped grid position indexes this same list, so the adapter is given it in
                // the same order.
                ArrayList<String> subCategories = currentLocation.getYellowSubtype();
                SubCategoriesAdapters subCategoriesAdapters = new SubCategoriesAdapters(mActivity,typeOfAlert,subCategories);
                gridviewSubCategories.setAdapter(subCategoriesAdapters);
                // A tap picks the subtype, hides the grid and starts the countdown; the visible
                // button now carries the cancel label set above, so the user can still stop the
                // send.
                gridviewSubCategories.setOnItemClickListener((parent, view, position, id) -> {
                    if(!cd.isConnectingToInternet(getActivity())) {
                        return;
                    }
                    btnBack.setVisibility(View.GONE);
                    subAlertType = subCategories.get(position);
                    gridviewSubCategories.setVisibility(View.GONE);
                    btnConfirmFloor.setVisibility(View.VISIBLE);
                    cancelSending = true;
                    progressBarHorizontal.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.yellow_assistance_btn), PorterDuff.Mode.SRC_IN);
                    progressBarHorizontal.setVisibility(View.VISIBLE);
                    startProgress();
                    HTSApplication mFirebaseStats = new HTSApplication();
                    if( sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                        mFirebaseStats.callDataLogDebug("Assitance Alert", getActivity(), "");
                    }
                });
                // The button stays hidden until a subtype is tapped, so the user can neither
                // confirm nor cancel before choosing one.
                btnConfirmFloor.setVisibility(View.GONE);
                gridviewSubCategories.setVisibility(View.VISIBLE);
                viewGrayLine.setVisibility(View.GONE);
                titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_btn_assistance));
            }
            break;
            case 2: {
                titleToolbar.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_btn_medical));
                // Same flow as the yellow branch, using the location's blue subtypes and the
                // medical colours.
                ArrayList<String> subcategories = currentLocation.getBlueSubtype();
                SubCategoriesAdapters subCategoriesAdapters = new SubCategoriesAdapters(mActivity,typeOfAlert,subcategories);
                gridviewSubCategories.setAdapter(subCategoriesAdapters);
                gridviewSubCategories.setOnItemClickListener((parent, view, position, id) -> {
                    if(!cd.isConnectingToInternet(getActivity())) {
                        return;
                    }

                    btnBack.setVisibility(View.GONE);
                    subAlertType = subcategories.get(position);
                    gridviewSubCategories.setVisibility(View.GONE);
                    btnConfirmFloor.setVisibility(View.VISIBLE);
                    cancelSending = true;
                    progressBarHorizontal.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.blue_medical_btn), PorterDuff.Mode.SRC_IN);
                    progressBarHorizontal.setVisibility(View.VISIBLE);
                    startProgress();
                    HTSApplication mFirebaseStats = new HTSApplication();
                    if(sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                        mFirebaseStats.callDataLogDebug("Medical Alert", getActivity(), "");
                    }
                });
                btnConfirmFloor.setVisibility(View.GONE);
                gridviewSubCategories.setVisibility(View.VISIBLE);
                viewGrayLine.setVisibility(View.GONE);
            }
                break;
            case 3:

                break;
        }
    }
    /**
     * Runs the countdown on a new thread. It takes 100 steps of at least 20 ms each, about 2
     * seconds in all, and posts each step to the horizontal bar.
     */
    private void startProgress() {
        // A screen resumed while its countdown runs, or after it ran to 100 and sent the alert,
        // starts no second one.
        if (progressStatus == 100 || thread != null && thread.isAlive()) {
            return;
        }
        progressStatus = 0;
        // The loop runs off the main thread, so progress reaches the view only through handler
        // posts.
        runnable = () -> {
                    while (progressStatus < 100) {
                        progressStatus += 1;
                        try {

                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            // stopCountdown interrupts the thread: the countdown ends unsent.
                            e.printStackTrace();
                            return;
                        }
                        // Read once, as stopCountdown may set the field to null meanwhile.
                        Handler progressHandler = handler;
                        if (progressHandler != null) {
                            // The lambda reads progressStatus when it runs, not when it is posted,
                            // so the bar may jump to a later value.
                            progressHandler.post(() -> progressBarHorizontal.setProgress(progressStatus));
                        }
                    }
            System.out.println("STATE THREAD RUNN "+handler);
            // handler is null once stopCountdown has run, which is how a cancel during the
            // countdown prevents the alert from being sent.
            if(handler!= null && progressStatus== 100) {
                        startAlert();//send the alert once the progress is completed
                    }
                };
        // A new thread per countdown; the field keeps it so stopCountdown can interrupt it and
        // startProgress can check it.
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Cancels the pending send: the countdown thread is interrupted and, with handler null, posts
     * no progress and calls no startAlert. onCreateView gives the next view a new handler.
     */
    private void stopCountdown() {
        if(handler!= null) {
            handler.removeCallbacks(runnable);
            handler=null;
        }
        if(thread!=null) {
            thread.interrupt();
        }
    }
    /**
     * Stops the pending send before leaving, so a countdown that is still running cannot send the
     * alert after navigation.
     */
    private void cancelSendingAlert() {
        stopCountdown();
        Navigation.findNavController(rootView).navigate(R.id.action_createAlert_to_nav_home);
    }
    /**
     * Called from the countdown thread once progress reaches 100. requestTime is stamped here so
     * the success handler can measure how long the request took.
     */
    private void startAlert() {
        AlertService alertService = new AlertService(mActivity);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        requestTime = formatter.format(date);
        Log.i("startAlert","delay==="+requestTime);

        // Session, location, alert type, subtype and floor ID go to the service together with this
        // fragment.
        alertService.startAlert(sessionManager.getProfileUser().getIdSession(),currentLocation.get_id(),alertType,subAlertType,selectedFloor.getId(),this);
    }
    /**
     * Only a result equal to Constant.KEY_SUCCESS is handled; any other string leaves the screen
     * as it is.
     */
    public void handleResultsStartAlert(String startAlert) {
        if(startAlert.equals(Constant.KEY_SUCCESS)) {
            HTSApplication mFirebaseStats = new HTSApplication();

            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
            Date date2 = new Date();
            responseTime = formatter.format(date2);
            Log.i("StartAlert","delayResponse==="+responseTime);
            int seconds =0;
            // The elapsed time is computed only on API 26 and above; below that, the log call
            // receives 0.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                String difference = HTSApplication.getDifference(responseTime, requestTime);
                String[] parts = difference.split(":");
                int hours = Integer.parseInt(parts[0]);
                int minutes = Integer.parseInt(parts[1]);
                seconds= Integer.parseInt(parts[2]);
                // The difference string is split into hours, minutes and seconds and summed:
                // "01:02:03" gives 3600*1 + 60*2 + 3 = 3723 seconds.
                seconds = (minutes*60)+ seconds+(3600*hours);
                Log.i("StartAlert","apiTime==="+seconds);

            }

            if( sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                mFirebaseStats.callDataLog("Succes-API-StartAlert", getActivity(),seconds);
            }

            // The host is cast to HtsNavigationActivity; the fragment flags a new alert there and
            // asks its group service for this location's details.
            HtsNavigationActivity activity = (HtsNavigationActivity) mActivity;
            activity.isNewAlert = true;
            activity.groupService.getDetailsLocation(HtsNavigationActivity.sessionManager.getProfileUser().getIdSession(),currentLocation.get_id());
            getLocations();


        }
    }

    /**
     * Loads all locations for the session, but only when connected; otherwise no request is made.
     */
    private void getLocations() {
        GroupService group = new GroupService(mActivity);
        if (cd.isConnectingToInternet(mActivity)) {
            group.getAllLocations(sessionManager.getProfileUser().getIdSession());
        }
    }

    /**get the floors of the current location with their thumbnails*/
    private void getFloorListWithThumbnail() {
        // This overwrites the requestTime that startAlert also uses, so each measurement covers
        // only the latest request.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        requestTime = formatter.format(date);
        GroupService group = new GroupService(mActivity);
        if(currentLocation!=null) {
            group.getFloorListWithThumbnail(sessionManager.getProfileUser().getIdSession(), currentLocation.get_id(),this);
        }
    }

    /**
     * Receives the floors of currentLocation and logs the request time in seconds, in the same way
     * as the start-alert handler. It then fills the wheel. With more than one floor the user
     * chooses and confirms; with exactly one, the floor is confirmed at once and updateUI runs.
     */
    public void handleResults(FloorsModel floorsModel) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date date2 = new Date();
        responseTime = formatter.format(date2);
        HTSApplication mFirebaseStats = new HTSApplication();
        Log.i("getFloorListWithThumbmail","delayResponse==="+responseTime);
        int seconds = 0;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String difference = HTSApplication.getDifference(responseTime, requestTime);
            String[] parts = difference.split(":");
            int hours = Integer.parseInt(parts[0]);
            int minutes = Integer.parseInt(parts[1]);
            seconds= Integer.parseInt(parts[2]);
            seconds = (minutes*60)+ seconds+(3600*hours);
            Log.i("getFloorListWithThumbmail","apiTime==="+seconds);

        }

        if( sessionManager.getProfileUser().getPermissions().isbSendLog()) {
            mFirebaseStats.callDataLog("Succes-API-getFloorListWithThumbmail", mActivity,seconds);
        }
            // The first floor is preselected and its thumbnail shown. A site without floors
            // gets the same message as on the home screen, and no alert.
            this.floorsList = floorsModel.getFloorList();
            if (floorsList.isEmpty()) {
                ApiUtils.showToast(mActivity, R.string.message_no_floor);
                return;
            }
            // Names come in floorsList order, so wheel positions line up with list indexes.
            List<String> datas = getNamesFloors();
            if(datas==null) {
                datas=new ArrayList<>();
            }
            ImageUtils.showImage(mActivity, imgViewFloor, floorsList.get(0).getUrlPictureThumbmailPath(), progressBar);
            selectedFloor = floorsList.get(0);
            wheelViewFloors.setItems(datas);

        // A single floor needs no choice: updateUI runs immediately, and for type 0 the countdown
        // starts without any tap.
        if(floorsList!=null && floorsList.size()>1) {
            wheelViewFloors.setVisibility(View.VISIBLE);
            btnConfirmFloor.setVisibility(View.VISIBLE);

            // Each wheel stop moves selectedFloor and reloads the thumbnail, showing the spinner
            // while the image loads.
            wheelViewFloors.setLoopListener(position -> {
                selectedFloor = floorsList.get(position);
                Log.i("CreateAlert","selectedFloor"+floorsList.get(position));
                progressBar.setVisibility(View.VISIBLE);
                ImageUtils.showImage(mActivity, imgViewFloor, floorsList.get(position).getUrlPictureThumbmailPath(), progressBar);//this is for wheel scroll
            });
        }else {
            confirmFloor = true;
            updateUI();
        }

    }

    /**
     * Logs the error message to analytics, and also to the data log when bSendLog is set, then
     * lets ApiUtils report it to the user.
     */
    public void handleError(Throwable error) {
        FirebaseAnalyticsUtils.logEvent(error.getMessage(),"ERROR_ANDROID",mActivity,sessionManager);
        System.out.println("ERROR " + error.getMessage());
        if( sessionManager.getProfileUser().getPermissions().isbSendLog()) {
            new HTSApplication().callDataLogError("Error-API-getFloorListWithThumbmail",mActivity,error.getMessage());
        }
        ApiUtils.handleHttpException(mActivity, error);
    }

    /**
     * Builds one name per floor, in list order, for the wheel.
     */
    private List<String> getNamesFloors(){
        List<String> datas = new ArrayList<>();
        for(int i=0;i<floorsList.size();i++) {
            datas.add(floorsList.get(i).getName());

        }

        return  datas;
    }

    /**
     * Leaving the view cancels any pending countdown, so navigating away before it completes sends
     * no alert.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCountdown();
    }

}
