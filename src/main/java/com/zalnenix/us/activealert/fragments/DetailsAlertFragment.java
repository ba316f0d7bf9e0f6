/*
 * Shows the active alert of the site held in the activity-scoped HomeViewModel: a text panel
 * chosen by the site's status, a map with the floor or reunification plan picture, and buttons to
 * stop the alert, start or close a reunification plan, message, call and request video.
 * onCreateView runs initViews, which, only when attached, reads the site, picks the panels and
 * border color in changeDescriptionAlert and asks for the map. onMapReady then loads the picture
 * in AsyncTaskRunner, whose onPostExecute fixes the plan bounds and draws the overlay, border and
 * marker, plus the four-corner polygonList that gates dot moves. A tap inside that polygon sends
 * the new dot position and sets isEmmeteur; while it is set, positions pushed through updateDotXY
 * are ignored, and handlesResultUpdatePointAlert or handleError clear it. The public handle
 * methods take request outcomes, and on success they update the site in the view model, redraw or
 * navigate away.
 */
package com.zalnenix.us.activealert.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.geometry.Point;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.CameraViewActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.adapters.ReunificationsPlanAdapter;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.alert.AlertService;
import com.zalnenix.us.activealert.api.alert.CurrentAlertModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.group.PointModel;
import com.zalnenix.us.activealert.api.group.ReunificationPlanModel;
import com.zalnenix.us.activealert.api.group.ReunificationsPlanModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.gMap.HtsGMap;
import com.zalnenix.us.activealert.listeners.PositionAlertUpdatedListener;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.ImageUtils;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * La fragment pour la page de détails d'une alerte.
 */
public class DetailsAlertFragment extends Fragment implements OnMapReadyCallback, PositionAlertUpdatedListener {

    /**
     * The activity's toolbar, looked up from the activity's view rather than this layout, and made
     * visible again on each onResume.
     */
    Toolbar toolbar;
    /**
     * Disposed in both onStop and onDestroy whenever it is non-null.
     */
    private Disposable disposable;
    private ProgressBar progressBar;
    private ImageView imgViewFloorAlert;
    /**
     * Static, so each new instance's initViews overwrites them and they point at the views of the
     * last created details screen.
     */
    public static ScrollView scrollView, scrollViewSmall;
    private ImageButton btnSendMessage, btnEmergencyCall, btnVideo;
    private TextView assistanceSubType, medicalSubType, titleToolbar;
    /**
     * isEmmeteur is true from sending a dot move until its outcome, and makes updateDotXY skip
     * pushed positions meanwhile; isAttached follows onAttach and onDetach and gates the setup in
     * initViews and refreshMap.
     */
    private boolean isEmmeteur, isAttached, isNewLocationAlert;
    private SessionManager sessionManager;
    private GroupService groupService;
    /**
     * dotX and dotY hold the dot's plan coordinates as strings; UpdateLocationAlertAsyncTaskRunner
     * parses them back with Double.parseDouble, so they must be set before it runs.
     */
    private String idAlert,  idReunificationPlan, dotX, dotY;
    private View rootView;
    private HomeViewModel homeViewModel;
    private LocationModel selectedLocation;
    /**
     * Map objects kept so clearMap can remove them before the map is redrawn; whiteBackground
     * comes from HtsGMap.initStaticGMap.
     */
    private Polygon polygon, whiteBackground;
    public static TextView detailsThreatAlert;
    private TextView details_threat_alert_small;
    public static TextView details_threat_alert2;
    private LinearLayout layoutAssistance, layoutMedical;
    private ConnectionDetector cd;
    /**
     * Plan point of the last accepted tap, copied into dotX and dotY once the server confirms the
     * move.
     */
    private Point dotXY;
    /**
     * Color resource id picked per status in changeDescriptionAlert and used for the plan border
     * stroke, for example threat_color for a red alert.
     */
    private int colorPolygon;
    private Ringtone ringtone;
    private Marker markerAlert;
    /**
     * Static as well; like the scroll views they refer to the last created instance's buttons.
     */
    public  static Button btnCloseAlert, btnReunificationPlan;
    private ConstraintLayout actions_lay;
    private ArrayList<ReunificationPlanModel> reunificationPlanList;
    /**
     * Corners of the plan area; empty until the first picture is drawn, so taps are ignored before
     * then. onPostExecute replaces it with a new list rather than filling this one.
     */
    private ArrayList<LatLng> polygonList = new ArrayList<>();
    public CurrentAlertModel currentAlert;
    public ReunificationPlanModel reunificationPlanModel;
    private ReunificationsPlanAdapter reunificationsPlanAdapter;
    private GoogleMap googleMap;
    private String TAG=  "DetailsAlertFragment";
    /**
     * Picture url of the plan chosen in the dialog, read from the adapter's static field.
     */
    private String urlPlan;
    private GroundOverlay floorPlan;
    /**
     * Set to this in initViews and handed to the services as the callback target from inside the
     * click lambdas.
     */
    private DetailsAlertFragment currentFragment;
    /**
     * Becomes true once the plan dialog's send button is tapped, whether or not a request went
     * out.
     */
    private boolean isStartReunification = false;
    private SupportMapFragment mMapFragment;
    private Activity mActivity;

    /*************************************
     * Overriding: Fragment life
     * @param context
     * declaring isAttached attribute if Fragment is attached or not
     * *******************************************/

    @Override
    public void onAttach(Context context) {
        // The fragment lifecycle calls onAttach before onCreateView, so isAttached is already true
        // when initViews checks it.
        super.onAttach(context);
        // the fragment Is Attached
        isAttached = true;
    }

    @Override
    public void onDetach() {
        // Clearing the flag makes a later refreshMap do nothing.
        super.onDetach();
        // the fragment is Detached
        isAttached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the activity, so the selected site is the one other fragments of that activity
        // set and read.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.fragment_details_alert, container, false);

        //init Views
        initViews();

        // Read after initViews, which is where selectedLocation gets its value; moving this above
        // initViews would leave idAlert null.
        if (selectedLocation != null && selectedLocation.getCurrentAlert() != null) {
            idAlert = selectedLocation.getCurrentAlert().getId();
        }
        //init analytics screen
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "Details Alert screen");

        return rootView;
    }

    /**
     * Initiate views
     */
    private void initViews() {
        //Blocking button of back button
        rootView.setFocusableInTouchMode(true);
        // Focus lets the root view's key listener below receive the back key.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Consumes only the down press of back, so the back key does not leave this
                // screen; every other key and the up press pass through unconsumed.
                return event.getAction() == android.view.KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        currentFragment = this;
        // Kept so callbacks and the picture loader use the activity reference captured here.
        mActivity = getActivity();
        //initialisation of connectionDetector
        cd = new ConnectionDetector(getActivity());

        // The host must be an HtsNavigationActivity or the cast throws; the static registration
        // makes this fragment the receiver of updateDotXY.
        HtsNavigationActivity htsNavigationActivity= (HtsNavigationActivity) mActivity;
        HtsNavigationActivity.setPositionAlertUpdatedListener(this);
        //initialisation of sessionManager
        sessionManager = new SessionManager(mActivity);
        groupService = new GroupService(mActivity);
        progressBar = rootView.findViewById(R.id.progress_bar);
        imgViewFloorAlert = rootView.findViewById(R.id.floor_image);
        scrollView = rootView.findViewById(R.id.scrollView);
        detailsThreatAlert = rootView.findViewById(R.id.details_threat_alert);
        details_threat_alert2 = rootView.findViewById(R.id.details_threat_alert2);
         layoutAssistance =  rootView.findViewById(R.id.layout_assistance);
         layoutMedical =  rootView.findViewById(R.id.layout_medical);
        scrollViewSmall = rootView.findViewById(R.id.scrollViewSmall);
        details_threat_alert_small = rootView.findViewById(R.id.details_threat_alert_small);
         medicalSubType = rootView.findViewById(R.id.medical_sub_type);
         assistanceSubType = rootView.findViewById(R.id.assistance_sub_type);
        // The toolbar lives in the activity layout, not in rootView.
        toolbar = getActivity().findViewById(R.id.toolbar);
        btnCloseAlert = rootView.findViewById(R.id.btn_close_alert);
        actions_lay = rootView.findViewById(R.id.actions_lay);
        btnReunificationPlan = rootView.findViewById(R.id.btn_reunification_plan);
        // change title of toolbar
        titleToolbar = Utils.showTitleToolbar(getActivity(),View.VISIBLE);
        //Hide Icon Drawer Navigation
        Utils.hideIconDrawerNavigation(mActivity, View.VISIBLE);

        // In reunification mode the button closes the plan, which needs a plan with an id; in any
        // other status it stops the alert. Offline, a tap does nothing, and selectedLocation must
        // be set by then since its status is read first.
        btnCloseAlert.setOnClickListener(v -> {
            if(selectedLocation.getCurrentStatus().equals("showReunificationPlan")){
                   if(cd.isConnectingToInternet(getActivity())){
                       Log.i("Details","stopReunificationPlan====");
                       if(reunificationPlanModel!=null && reunificationPlanModel.get_id()!=null) {
                           groupService.stopReunificationPlan(sessionManager.getProfileUser().getIdSession(), idAlert, reunificationPlanModel.get_id(), currentFragment);
                       }
                   }

               } else {
                Log.i("Details","stopAlert");
                //call stop current alert
                if(cd.isConnectingToInternet(getActivity())) {
                    stopAlert();
                }
            }


          });

        // Asks for the site's plans; the list arrives in handleResultsgetListReunificationPlan,
        // which opens the choice dialog.
        btnReunificationPlan.setOnClickListener(v -> {
          if(cd.isConnectingToInternet(mActivity)){
              Log.i("Details","btn-click"+selectedLocation.get_id() );
              groupService.getListReunificationPlan(sessionManager.getProfileUser().getIdSession(), selectedLocation.get_id(), currentFragment);
          }
         });

        if (isAttached) {
            // The site is taken from the view model here; if it is null, only the emergency
            // buttons and the map request below still run.
            selectedLocation = homeViewModel.getSelectedLocation().getValue();

            // changeDescriptionAlert does its own null check of selectedLocation, so it can be
            // called before the one below.
            changeDescriptionAlert();

            if(selectedLocation!=null){
                Log.i("Details","selectedLocationNotNull");
                Log.i("Details","selectedLocation.getReunificationPlan()"+selectedLocation.getReunificationPlan());
                //change color title toolbar
                titleToolbar = Utils.findTextViewTitle(mActivity, selectedLocation.getName(), R.color.white);
                Utils.changeBackgroundColorOfToolbar(selectedLocation, mActivity, titleToolbar);
                currentAlert = selectedLocation.getCurrentAlert();
                reunificationPlanModel = selectedLocation.getReunificationPlan();

                if(reunificationPlanModel!=null) {
                    Log.i("Details","selectedLocation.getTitle()"+reunificationPlanModel.getTitle());
                }
                // The close button is shown only with a current alert and when the user may close
                // alerts or sent this one; the plan button needs in addition an existing plan and
                // an alert of type red, case ignored.
                if (currentAlert != null && selectedLocation != null && (selectedLocation.getPermissionsModel().isbCanCloseAlert() || (selectedLocation.isbIAmTheSender()))) {
                    //show X button that common to stop alert
                    btnCloseAlert.setVisibility(View.VISIBLE);
                    if(selectedLocation.isReunificationPlanExist() && selectedLocation.getCurrentAlert().getType().equalsIgnoreCase("red")){
                     btnReunificationPlan.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Devices at API 25 (N_MR1) or lower use the small scroll view. With the close
                    // button hidden, the text panel takes 70% of its constraint height
                    // (matchConstraintPercentHeight 0.7).
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ) {
                        Log.i("Details","cant-close-alert-small-size");

                        ConstraintLayout.LayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) scrollViewSmall.getLayoutParams();
                        scrollViewParams.matchConstraintPercentHeight = 0.7f;
                        scrollViewSmall.setLayoutParams(scrollViewParams);
                    } else {
                        Log.i("Details","cant-close-alert");
                        ConstraintLayout.LayoutParams scrollViewParams = (ConstraintLayout.LayoutParams) scrollView.getLayoutParams();
                        scrollViewParams.matchConstraintPercentHeight = 0.7f;
                        scrollView.setLayoutParams(scrollViewParams);
                    }
                    //hide X button that common to stop alert
                    btnCloseAlert.setVisibility(View.GONE);
                }
            }
            // Wired after the site is read, since the button states are set from it.
            emergencyActions();

            // Only requests the map; drawing continues in onMapReady.
            refreshMap();
        }

    }

    /**
     * Change description alert in details alert page
     *   this method will handle the case of verification reuynification plan for red alert types
     */
    private void changeDescriptionAlert() {
        if (selectedLocation != null) {
            Log.i("DetailsFragment", "changeDescriptionAlert!!!!" + selectedLocation.getCurrentStatus());
            // Switches on the status string, which must not be null: a Java switch on a null
            // String throws NullPointerException. Each case shows its panel, hides the others and
            // sets colorPolygon.
            switch (selectedLocation.getCurrentStatus()) {
                // Assistance alert: the assistance panel with the alert's subtype; the threat
                // views are hidden.
                case "showYellowAlert":
                    layoutAssistance.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    detailsThreatAlert.setVisibility(View.GONE);
                    details_threat_alert2.setVisibility(View.GONE);
                    layoutMedical.setVisibility(View.GONE);
                    assistanceSubType.setText(selectedLocation.getCurrentAlert().getSubType());
                    colorPolygon = R.color.assistance_color;
                    break;

                // Medical alert: same pattern with the medical panel and medical_color.
                case "showBlueAlert":
                    layoutMedical.setVisibility(View.VISIBLE);
                    medicalSubType.setText(selectedLocation.getCurrentAlert().getSubType());
                    scrollView.setVisibility(View.GONE);
                    detailsThreatAlert.setVisibility(View.GONE);
                    details_threat_alert2.setVisibility(View.GONE);
                    layoutAssistance.setVisibility(View.GONE);
                    colorPolygon = R.color.medical_color;
                    break;

                case "showRedAlert":
                    // Without a plan, or when the alert type is not red, newer devices show
                    // details_threat_alert2 alone; with a plan on a red alert they show the large
                    // scroll view and detailsThreatAlert. API 25 and below use the small view
                    // either way.
                    if(!selectedLocation.isReunificationPlanExist() || !selectedLocation.getCurrentAlert().getType().equalsIgnoreCase("red")){
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                            Log.i("DetailsFragment", "samll-api!!!!");
                            scrollViewSmall.setVisibility(View.VISIBLE);
                            details_threat_alert_small.setVisibility(View.VISIBLE);
                        } else {
                            details_threat_alert2.setVisibility(View.VISIBLE);
                        }
                    }else {
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1){
                            Log.i("DetailsFragment", "samll-api-red!!!!");
                            scrollViewSmall.setVisibility(View.VISIBLE);
                            details_threat_alert_small.setVisibility(View.VISIBLE);
                        } else {
                            scrollView.setVisibility(View.VISIBLE);
                            detailsThreatAlert.setVisibility(View.VISIBLE);
                        }
                    }
                    layoutAssistance.setVisibility(View.GONE);
                    layoutMedical.setVisibility(View.GONE);
                    colorPolygon = R.color.threat_color;
                    break;

                case "showReunificationPlan":
                    if (selectedLocation != null) {
                        // The plan is taken from the site so changeDetailsTextStyle, run just
                        // below, formats the current one.
                        reunificationPlanModel = selectedLocation.getReunificationPlan();
                    }

                    Log.i("DetailsFragment", "showReunificationPlan!!!!");
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        Log.i("DetailsFragment", "samll-api-reunif!!!!");
                        scrollViewSmall.setVisibility(View.VISIBLE);
                        details_threat_alert_small.setVisibility(View.VISIBLE);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeDetailsTextStyle(details_threat_alert_small);
                            }
                        });
                    }   else {
                        scrollView.setVisibility(View.VISIBLE);
                        detailsThreatAlert.setVisibility(View.VISIBLE);
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeDetailsTextStyle(detailsThreatAlert);
                            }
                        });
                    }

                    layoutAssistance.setVisibility(View.GONE);
                    layoutMedical.setVisibility(View.GONE);
                    // Transparent border, so no colored outline shows in plan mode.
                    colorPolygon = R.color.transparent;

                    // The buttons are relabelled for changing and closing the plan; the close
                    // button's listener checks the same status to call stopReunificationPlan.
                    btnReunificationPlan.setText(R.string.change_plan);
                    btnCloseAlert.setText(R.string.close_plan);
                    break;

                default:
                    // Any other status gets a white border.
                    colorPolygon = R.color.white;
                    break;
            }
        }
    }

    /**
     * this is method is used to remove all previous elements from gmap.
     */
    private void clearMap() {
        // clear map (remove old objects that already added)
        if (whiteBackground != null) {
            // Run before every redraw in onMapReady so an older background, border, marker and
            // floor overlay do not stay under the new ones.
            whiteBackground.remove();
        }
        if (polygon != null) {
            polygon.remove();
        }
        if (markerAlert != null) {
            markerAlert.remove();
        }
        if (floorPlan != null) {
            floorPlan.remove();
        }
    }

    /**
     * Emergency actions :
     * - send message
     * - call Emergency Call
     * - request video
     *
     */
    private  void emergencyActions() {

        // The emergency buttons are looked up here rather than in initViews.
        btnSendMessage = rootView.findViewById(R.id.message);
        btnVideo = rootView.findViewById(R.id.video);
        btnEmergencyCall = rootView.findViewById(R.id.phone);

        // Utils receives the three buttons together with the site, whose permissions it checks.
        Utils.checkEmergencyPermissionLocation(btnEmergencyCall,btnSendMessage, btnVideo, selectedLocation);

        btnSendMessage.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The bundle tells the message screen it was opened from here under the key fromHome.
            bundle.putString("fromHome", "fromHome");
            Navigation.findNavController(rootView).navigate(R.id.
                    action_detailsAlert_to_SendMessageFragment, bundle);
        });

        btnEmergencyCall.setOnClickListener(view -> {
            //check permission
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // The call is placed only with CALL_PHONE granted; otherwise the else branch asks
                // for it with request code 1 and this tap places no call.
                Utils.emergencyCall(getActivity());
            } else {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });

        btnVideo.setOnClickListener(view -> {
            // Video needs all four permissions; if any one is missing, requestPermission asks for
            // all four.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {

                Intent intent = new Intent(getActivity(), CameraViewActivity.class);
                // The camera screen gets the alert id read in onCreateView.
                intent.putExtra("idAlert", idAlert);
                startActivity(intent);

            } else {
                requestPermission();
            }
        });

    }

    /**
     * Stop current alert.
     */
    private void stopAlert() {
        if (cd.isConnectingToInternet(mActivity)) {
            // currentAlert must be non-null here; the stop request carries the session id and the
            // alert id.
            new AlertService(mActivity).stopAlert(sessionManager.getProfileUser().getIdSession(), currentAlert.getId(), DetailsAlertFragment.this);
        }
    }

    /**
     * handle response on success of stop alert request
     *
     * @param result
     */
    public void handleResults(String result) {

        // Any result other than KEY_SUCCESS leaves the screen as it is.
        if (result.equals(Constant.KEY_SUCCESS)) {
            FirebaseAnalyticsUtils.logEvent("Success Stopping Alert", "INFO_ANDROID", mActivity,sessionManager);

            // The site goes back to the default view with no alert and is pushed to the view model
            // before leaving for home, so the home screen reads the updated site.
            selectedLocation.setCurrentStatus(Utils.STATUS_LOCATION.showDefaultView.toString());
            selectedLocation.setCurrentAlert(null);
            homeViewModel.setSelectedLocation(selectedLocation);
            Navigation.findNavController(rootView).navigate(R.id.action_detailsAlert_to_nav_home);
        }
    }


    /**
     * handle the error of stopping alert
     *
     * @param throwable: an error
     */
    public void handleError(Throwable throwable) {
        // Also the error of a dot update: pushed positions are taken again.
        isEmmeteur = false;
        // Logged to analytics and printed, then handed with the activity to
        // ApiUtils.handleHttpException.
        FirebaseAnalyticsUtils.logEvent(throwable.getMessage(), "ERROR_ANDROID", mActivity,sessionManager);
        System.out.println("ERROR " + throwable.getMessage());
        ApiUtils.handleHttpException(mActivity, throwable);
    }

    /**
     * handle the error of a reunification plan request
     *
     * @param throwable: an error
     */
    public void handleErrorReunification(Throwable throwable) {
        System.out.println("ERROR " + throwable.getMessage());
         // Plan request errors only print the message and pass a fixed error string to
         // ApiUtils.showToastReunification; the dot flag is left untouched.
         ApiUtils.showToastReunification(getActivity(), R.string.message_error_reunification);
    }

    /**
     * listen on google Maps
     *
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept for AsyncTaskRunner and the dot updates, which draw on it later.
        this.googleMap = googleMap;
        // Nothing is drawn when the view model holds no site.
        if (homeViewModel.getSelectedLocation() != null && homeViewModel.getSelectedLocation().getValue() != null) {

            clearMap();
            // Old objects are removed first, then a new background is drawn and kept so the next
            // clearMap can remove it.
            whiteBackground = HtsGMap.initStaticGMap(this.googleMap);
            // Re-read so the panels and color match the site as it is now; currentAlert, however,
            // keeps the value from initViews or the last dot update.
            selectedLocation = homeViewModel.getSelectedLocation().getValue();

            changeDescriptionAlert();

            //check  if current alert exist
            if (currentAlert != null && currentAlert.getId() != null ) {
                if(progressBar!=null) {
                    // Stays visible until onPostExecute hides it, whether or not a picture
                    // arrived.
                    progressBar.setVisibility(View.VISIBLE);
                }
                Log.i(" ONMAPREADY", "onMapReady");
                PermissionsModel permissions = selectedLocation.getPermissionsModel();
                // Installs the tap handler with the current polygonList, empty on a first load, so
                // taps do nothing until onPostExecute installs it again with the plan corners.
                changePositionOfAlert(this.googleMap, getActivity(), permissions, polygonList);
                new AsyncTaskRunner().execute(); // get plan picture
            } else {
                // With no alert to show, the app goes back to home through the activity's nav
                // host.
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_home);
            }
        }
    }

    /**
     * Refreshes the map view.
     */
    public void refreshMap() {
        if (isAttached) {
            // The map is a child fragment of this layout; without it nothing is requested.
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

            if (mapFragment != null) {
                mapFragment.getMapAsync(this::onMapReady);
            }

        }
    }

    /**
     * listener for update new location of the alert dot
     *
     * @param dotLocationX: x of actual dot position
     * @param dotLocationY: y of actual dot position
     */
    @Override
    public void updateDotXY(double dotLocationX, double dotLocationY) {
        System.out.println("XXXXXXXXXXXX " + dotLocationX);
        System.out.println("yyyyyyyyyyyy " + dotLocationY);

        // Positions pushed from the activity are dropped while this device's own move is still
        // pending.
        if (!isEmmeteur) {
            dotX = String.valueOf(dotLocationX);
            dotY = String.valueOf(dotLocationY);
            // The task does no background work; its onPostExecute redraws the marker on the main
            // thread from dotX and dotY.
            new UpdateLocationAlertAsyncTaskRunner().execute();
        }
    }

    /**
     * Move position of dot to new position.
     *
     * @param googleMap
     * @param activity
     * @param permissions
     * @param polygonList
     */
    public void changePositionOfAlert(GoogleMap googleMap, final Activity activity, PermissionsModel permissions, ArrayList<LatLng> polygonList) {

        // A map holds one click listener, so each call replaces the last, and the handler works on
        // the polygonList passed in. A tap moves the dot only when the site is not in plan mode,
        // no monitoring has taken the alert, the user may move dots or sent the alert, the tap
        // lies inside the plan, the device is online and there is a current alert.
        googleMap.setOnMapClickListener(latLng -> {
            if (selectedLocation != null && !selectedLocation.getCurrentStatus().equals("showReunificationPlan")) {
                Log.i("Details","MovePoint****"+selectedLocation.getCurrentStatus());
            if (!selectedLocation.isbAlertTakenByMonitoring()) {
                if (permissions.isbCanMoveAlertDotEvenImNotSender() || selectedLocation.isbIAmTheSender()) {
                    // Logs go out only when the user's profile permissions allow sending logs.
                    HTSApplication htsApplication= new HTSApplication();
                    //write log
                    if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                        htsApplication.callDataLogSuccess("Permission Point :", getActivity(), String.valueOf(permissions.isbCanMoveAlertDotEvenImNotSender()));
                    }
                    // check if this point is in the map or not.
                    if (!polygonList.isEmpty()) {
                        // Point-in-polygon test with geodesic false, so edges are taken as rhumb
                        // lines between the four corners.
                        if (PolyUtil.containsLocation(latLng, polygonList, false)) {
                            FirebaseAnalyticsUtils.logEvent("Details Alert", "INFO_ANDROID", activity,sessionManager);
                            //move position
                            dotXY = HtsGMap.gettingPointFromLatLng(latLng, selectedLocation.getPlanBounds());
                            //call async request
                            if (cd.isConnectingToInternet(getActivity())) {
                                htsApplication= new HTSApplication();
                                //write log
                                if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                                    htsApplication.callDataLogSuccess("User Dot Location  :", getActivity(), "X=" + String.valueOf(dotXY.x) + "  Y=" + String.valueOf(dotXY.y));
                                }
                                //update current X,Y
                                if (currentAlert != null) {
                                    Log.i("Details","currentNotNull");
                                    groupService.updateAlertPoint(sessionManager.getProfileUser().getIdSession(), selectedLocation.get_id(), currentAlert.getId(), String.valueOf(dotXY.x), String.valueOf(dotXY.y), currentFragment);
                                    // Set once the request is sent. handlesResultUpdatePointAlert
                                    // clears it and, on success, redraws the marker from dotXY;
                                    // handleError clears it on a failure.
                                    isEmmeteur = true;
                                }
                            }
                        }
                    }

                }
            }
            }
        });

    }

    /**
     * handle response on success of update point alert request
     *
     * @param result
     */
    public void handlesResultUpdatePointAlert(String result) {
        if (result.equals(Constant.KEY_SUCCESS)) {
            System.out.println("handlesResultUpdatePointAlert :  SUCCESS");
            // Redraws only while this device's move is still pending; the flag is cleared first,
            // so a second success for the same move does nothing.
            if(isEmmeteur){
                isEmmeteur=false;

                dotX = String.valueOf(dotXY.x);
                dotY = String.valueOf(dotXY.y);
                new UpdateLocationAlertAsyncTaskRunner().execute();

            }
        } else {
            // Any other result clears the flag without moving the marker.
            isEmmeteur = false;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onResume() {
        toolbar.setVisibility(View.VISIBLE);
        super.onResume();
        // Re-bound because showAlertListReunificationPlan points progressBar at the dialog's bar.
        progressBar = rootView.findViewById(R.id.progress_bar);
        // change title of toolbar
        titleToolbar = Utils.showTitleToolbar(getActivity(),View.VISIBLE);
    }

    /**
     * Async-Task for getting information about plan picture
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, Bitmap> {

        /**
         * Holds the loaded picture; stays null when there is nothing to load or the load fails.
         */
        Bitmap bmp = null;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            // Glide's submit().get() waits for the download, which is why this runs in
            // doInBackground; text view changes are posted to the main thread instead.
            try {
                //GetPlanInformations
                // get gmap picture from Alert model
                if (reunificationPlanModel != null && selectedLocation.getCurrentStatus().equals("showReunificationPlan")) {
                    Log.i("AsyncTaskRunner","AsyncTaskRunnerReunififcation");
                    if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                        Log.i("DetailsFragment", "samll-api-reunif!!!!");
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeDetailsTextStyle(details_threat_alert_small);
                            }
                        });

                    }else {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeDetailsTextStyle(detailsThreatAlert);
                            }
                        });

                    }

                    // The Glide result goes through ImageUtils.getBitmapDescriptorFromDrawable to
                    // become the Bitmap returned to onPostExecute.
                    bmp = ImageUtils.getBitmapDescriptorFromDrawable(Glide.with(mActivity).load(reunificationPlanModel.geturlPicture())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit().get());
                } else  {
                    Log.i("AsyncTaskRunner","AsyncTaskRunnerOtherType");
                    if(currentAlert!=null) {
                         bmp = ImageUtils.getBitmapDescriptorFromDrawable(Glide.with(mActivity).load(currentAlert.getFloor().getUrlPictureThumbmailPath())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .submit().get());
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                // The load was interrupted or failed, for example on a network error. The message
                // is shown on the main thread; a worker thread has no looper for it.
                ThreadUtils.runOnUiThread(() -> Toast.makeText(mActivity,mActivity.getResources().getString(R.string.message_problem_connexion),Toast.LENGTH_LONG).show());
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            System.out.println("bmp " + bmp);
            if (bmp != null) {
                // The west edge is derived by HtsGMap from the picture's height and width; the
                // south and north values come from HtsGMap's static planBound.
                double westLong = HtsGMap.findWestCoordinate(bmp.getHeight(), bmp.getWidth());
                double southLat = HtsGMap.planBound[0].getLatitude();
                double southLong = HtsGMap.planBound[0].getLongitude();
                double northLat = HtsGMap.planBound[1].getLatitude();

                //add offset to the western side of the picture to center the latitude of map
                PointModel[] planBound = HtsGMap.addWestToPlan(northLat, westLong, southLat);
                // Stored on the site so tap conversion and marker redraws use the same bounds as
                // the drawn picture.
                selectedLocation.setPlanBounds(planBound);
                //moving camera to the center
                HtsGMap.moveCameraToCenter(googleMap, planBound, mActivity);
                //blocking zoom on camera view
                float zoom = googleMap.getCameraPosition().zoom;
                googleMap.setMinZoomPreference(zoom);
                LatLngBounds currentBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
                // Set bounds on the camera target
                googleMap.setLatLngBoundsForCameraTarget(currentBounds);

                //blocking scroll into map , suppose to scroll into map only after zoom
                googleMap.getUiSettings().setScrollGesturesEnabled(false);

                //enable scroll in map when map is on another view then initial view
                googleMap.setOnCameraMoveListener(() -> {
                    // Exact float comparison: back at the fitted zoom, scrolling is turned off and
                    // the camera recentred; at any other zoom, scrolling is allowed.
                    if (googleMap.getCameraPosition().zoom == zoom) {
                        googleMap.getUiSettings().setScrollGesturesEnabled(false);
                        HtsGMap.moveCameraToCenter(googleMap, planBound, mActivity);
                    } else {
                        googleMap.getUiSettings().setScrollGesturesEnabled(true);
                    }
                });

                // draw plan of floor picture
                floorPlan =  HtsGMap.drawPlan(googleMap, planBound, bmp);
                // plan area in which the alert dot may be placed
               polygonList = new ArrayList<>();
               // Corners in order (south, southLong), (north, southLong), (north, westLong),
               // (south, westLong). The field gets a new list, so the earlier tap handler still
               // holds the old one until it is replaced below.
               polygonList.add(new LatLng(southLat, southLong));
               polygonList.add(new LatLng(northLat, southLong));
               polygonList.add(new LatLng(northLat, westLong));
               polygonList.add(new LatLng(southLat, westLong));

                PermissionsModel permissions = selectedLocation.getPermissionsModel();

                //draw plan border if the user may move the alert dot
                if (!selectedLocation.isbAlertTakenByMonitoring()) {
                    if (permissions.isbCanMoveAlertDotEvenImNotSender() || selectedLocation.isbIAmTheSender()) {
                    PolygonOptions polygonOptions = new PolygonOptions()
                            .geodesic(false)
                            .strokeColor(ContextCompat.getColor(mActivity, colorPolygon))
                            .strokeWidth(3f)
                            .zIndex(101f)
                            .clickable(false);
                    for (int i = 0; i < polygonList.size(); i++) {
                        polygonOptions.add(new LatLng(polygonList.get(i).latitude, polygonList.get(i).longitude));
                    }
                    polygon = googleMap.addPolygon(polygonOptions);
                }
                }


                //check if point exist before draw point in the map
                if (currentAlert.getCurrentDotPositionY() != -1 && currentAlert.getCurrentDotPositionX() != -1 && planBound != null) {
                    Log.i("cond1", "not-null");
                    LatLng currentLatLngOfAlert = HtsGMap.gettingPointFromXY(currentAlert.getCurrentDotPositionX(),
                            currentAlert.getCurrentDotPositionY(), planBound);
                    markerAlert = HtsGMap.addMarker(googleMap, currentLatLngOfAlert, mActivity.getResources().getString(R.string.title_window_marker),
                            HtsGMap.getIconOfMarker(mActivity, selectedLocation));
                }
               // Reinstalls the tap handler with the new corner list, which lets taps inside the
               // plan move the dot.
               changePositionOfAlert(googleMap, getActivity(), permissions, polygonList);

                if(progressBar!=null){
                    progressBar.setVisibility(View.GONE);
                }
            } else if (progressBar != null) {
                // No picture (doInBackground has told the user why): the loading ends.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * Async-Task update point alert
     */
    private class UpdateLocationAlertAsyncTaskRunner extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
        }

        /**
         * Returns an empty string at once; the class only serves to run onPostExecute on the main
         * thread.
         */
        @Override
        protected String doInBackground(String... params) {


            return "";
        }

        @Override
        protected void onPostExecute(String param) {

            System.out.println("param " + param);

            isNewLocationAlert = true;
            // The alert is read fresh from the view model and given the new position; the marker
            // is redrawn only once plan bounds exist, that is after a picture was drawn.
            if (homeViewModel.getSelectedLocation().getValue() != null) {
                currentAlert = homeViewModel.getSelectedLocation().getValue().getCurrentAlert();

                if (currentAlert != null && selectedLocation != null) {
                    currentAlert.setCurrentDotPositionX(Double.parseDouble(dotX));
                    currentAlert.setCurrentDotPositionY(Double.parseDouble(dotY));

                    if(selectedLocation.getPlanBounds()!=null) {
                        Log.i("cond2","not-null");
                        LatLng currentLatLngOfAlert = HtsGMap.gettingPointFromXY(currentAlert.getCurrentDotPositionX(), currentAlert.getCurrentDotPositionY(), selectedLocation.getPlanBounds());
                        // The old marker is removed so a single dot is shown.
                        if (markerAlert != null) {
                            markerAlert.remove();
                        }
                        markerAlert = HtsGMap.addMarker(googleMap, currentLatLngOfAlert, mActivity.getResources().getString(R.string.title_window_marker),
                                HtsGMap.getIconOfMarker(mActivity, selectedLocation));
                    }
                }
            }

        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }

    /**
     * handle response on success of get list of reunification plans request
     *
     * @param  reunificationsPlanModel; the list of reunification plan
     */
    public void handleResultsgetListReunificationPlan(ReunificationsPlanModel reunificationsPlanModel) {
        // The list must not be empty: get(0) throws IndexOutOfBoundsException otherwise. The first
        // plan's id is kept in idReunificationPlan.
        reunificationPlanList = reunificationsPlanModel.getReunificationPlanModelList();
        idReunificationPlan= reunificationPlanList.get(0).get_id();
        //  display list of reunification plan
        Log.i("Détails","successs"+idReunificationPlan);
        showAlertListReunificationPlan();
        if ( reunificationsPlanModel.equals(Constant.KEY_SUCCESS)) {
            System.out.println("handleResultsgetListReunificationPlan " + reunificationsPlanModel );
            FirebaseAnalyticsUtils.logEvent("Success get list plan", "INFO_ANDROID", mActivity,sessionManager);
        }
    }

    /**
     * show dialog for list of reunification plans
     */
    public void showAlertListReunificationPlan() {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.alert_choose_reunification_plan, null);
        RecyclerView recyclerView = dialogLayout.findViewById(R.id.rv_list_plan);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // This replaces the fragment's progressBar with the dialog's; onResume looks up the
        // screen's bar again.
        progressBar = dialogLayout.findViewById(R.id.progress_bar);
        Button btnSendPlan = dialogLayout.findViewById(R.id.btn_send_plan);
        Button btnCancel = dialogLayout.findViewById(R.id.btn_cancel);
        // The adapter shows the plans, and the choice is read afterwards from its static fields
        // isChecked, idReunificationPlanAdapter and url_image.
        reunificationsPlanAdapter = new ReunificationsPlanAdapter(mActivity, reunificationPlanList, currentAlert);
        recyclerView.setAdapter(reunificationsPlanAdapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.Theme_AppCompat_Dialog_Alert);
        AlertDialog alertDialog = builder.create();
        alertDialog.setView(dialogLayout);

        Log.i("Détails","showAlertListReunificationPlan"+idReunificationPlan);

        // The start request goes out only online and with both the alert id and a chosen plan id;
        // isStartReunification is set and the dialog closed in every case.
        btnSendPlan.setOnClickListener(v -> {
            if( ReunificationsPlanAdapter.isChecked) {
                Log.i(TAG,"idReunificationPlanAdapter=="+ReunificationsPlanAdapter.idReunificationPlanAdapter);
                urlPlan= ReunificationsPlanAdapter.url_image;
                selectedLocation= homeViewModel.getSelectedLocation().getValue();
            }
            if(cd.isConnectingToInternet(mActivity)){
                homeViewModel.setTypeOfAlert(3);
                Log.i("Details","startReunificationPlan====="+ReunificationsPlanAdapter.idReunificationPlanAdapter);
                if( idAlert!=null && ReunificationsPlanAdapter.idReunificationPlanAdapter!=null) {
                    groupService.startReunificationPlan(sessionManager.getProfileUser().getIdSession(), idAlert, ReunificationsPlanAdapter.idReunificationPlanAdapter, currentFragment);
                }
            }
            isStartReunification = true;
            alertDialog.dismiss();
            });

        btnCancel.setOnClickListener(v -> alertDialog.dismiss());
        alertDialog.show();
    }

    public void handleResultsStartReunification(String result) {
        // Only KEY_SUCCESS switches the site to plan mode; other results change nothing.
        if (result.equals(Constant.KEY_SUCCESS)) {
            Log.i("KEY_SUCCESS","handleResultsStartReunification"+result);
            selectedLocation.setCurrentStatus(Utils.STATUS_LOCATION.showReunificationPlan.toString());
            FirebaseAnalyticsUtils.logEvent("Success Stopping Alert", "INFO_ANDROID", mActivity,sessionManager);
            // The site's details, with the plan, are loaded again and the details screen opened anew.
            ((HtsNavigationActivity) mActivity).groupService.getDetailsLocation(sessionManager.getProfileUser().getIdSession(), selectedLocation.get_id());
        }
    }

    /**
     * Change text of reunification
     *
     * @param text; the text to display
     */
    private void changeDetailsTextStyle(TextView text) {
        // Builds four blocks: plan title in bold black, subtitle in bold light gray at 0.8 size,
        // the fixed close_reunification string in bold black at 0.8 size, then the plan text in
        // black. A missing title or subtitle becomes a blank "\n\n" block, so the later parts keep
        // their place; a missing text adds nothing visible.
        SpannableStringBuilder fullText = new SpannableStringBuilder();

        if(reunificationPlanModel!=null && reunificationPlanModel.getTitle()!=null) {
            Log.i("Details","changeDetailsTextStyle====="+reunificationPlanModel.getTitle());
            SpannableString styledTitle = new SpannableString(reunificationPlanModel.getTitle() + "\n\n");
            styledTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)), 0, styledTitle.length(), 0);
            styledTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, styledTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(styledTitle);
        } else {
            SpannableString styledTitle = new SpannableString("\n\n");
            styledTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)), 0, styledTitle.length(), 0);
            styledTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, styledTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(styledTitle);
        }
        if(reunificationPlanModel!=null && reunificationPlanModel.getsubTitle()!=null) {
            SpannableString styledSubTitle = new SpannableString(reunificationPlanModel.getsubTitle() + "\n\n");
            styledSubTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray_light_app)), 0, styledSubTitle.length(), 0);
            styledSubTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, styledSubTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledSubTitle.setSpan(new RelativeSizeSpan(0.8f), 0, styledSubTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(styledSubTitle);
        } else {
            SpannableString styledSubTitle = new SpannableString("\n\n");
            styledSubTitle.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray_light_app)), 0, styledSubTitle.length(), 0);
            styledSubTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, styledSubTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledSubTitle.setSpan(new RelativeSizeSpan(0.8f), 0, styledSubTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fullText.append(styledSubTitle);
        }

        SpannableString styledCloseAlert = new SpannableString(getString(R.string.close_reunification)+"\n\n");
        styledCloseAlert.setSpan(new StyleSpan(Typeface.BOLD), 0, styledCloseAlert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledCloseAlert.setSpan(new RelativeSizeSpan(0.8f), 0, styledCloseAlert.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledCloseAlert.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)), 0, styledCloseAlert.length(), 0);
        fullText.append(styledCloseAlert);

        if(reunificationPlanModel!=null && reunificationPlanModel.getText()!=null) {
            SpannableString styledText = new SpannableString(reunificationPlanModel.getText());
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)), 0, styledText.length(), 0);
            fullText.append(styledText);
        }else {
            SpannableString styledText = new SpannableString("");
            styledText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.black)), 0, styledText.length(), 0);
            fullText.append(styledText);
        }

        text.setText(fullText);

    }

    /**
     * request permissions
     */
    private void requestPermission() {
        // Asks with request code 1 for all four permissions the video button checks.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                1);

    }

    /**
     * get Activity Result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the activity result with request code 2296, API 30 (R) and later ask again for the
        // four video permissions; other codes and older APIs do nothing beyond the superclass
        // call.
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
            }
        }
    }

    /**
     * this method used to stop back navigation
      */
    public void onBackPressed() {
        // don't call super to prevent the back press and do nothing
    }

}
