/*
 * Runs the home screen: a map of the user's sites, three alert buttons, emergency message, call
 * and video buttons, and device location tracking that drives a "no GPS signal" banner.
 * onCreateView finds the views, attaches listeners, registers observers on a HomeViewModel scoped
 * to the activity, and starts location updates. The observers, onResume and the cached site list
 * all lead to refreshMap, whose map callback onMapReady draws either one selected site or every
 * site. Much state is static (map, current fix, activity, session manager, view model, banner), so
 * the static LocationCallback and static helpers can reach it. Network answers return through
 * handleResults and handlesResultAddMobileDevice, which receive this fragment as their callback
 * target.
 */
package com.zalnenix.us.activealert.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.CameraViewActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.LocationActivity;
import com.zalnenix.us.activealert.adapters.SitesAdapter;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.FloorModel;
import com.zalnenix.us.activealert.api.group.FloorsModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.api.user.StoreModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.gMap.HtsGMap;
import com.zalnenix.us.activealert.gMap.UpdateLocationsUtils;
import com.zalnenix.us.activealert.geofencing.GeofencingUtils;
import com.zalnenix.us.activealert.utils.AppLifecycleObserver;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HomeFragment extends Fragment implements OnMapReadyCallback {

    private Marker markerAlert;
    /**
     * Static, so each holds the button from the most recently created view; all four are set in
     * initViews and shown or hidden by the observers and onMapReady.
     */
    public static MaterialButton btnThreatAlert;
    public static MaterialButton btnNeedAssistance;
    public static MaterialButton btnMedicalAlert;
    public static MaterialButton btnCreateNewSite;
    /**
     * Null until the first onMapReady; the static callback, the last-location listeners and the
     * selection observer all check it before use.
     */
    public static GoogleMap googleMap;
    private View rootView;
    private PermissionsModel permissions;
    private ConnectionDetector cd;
    /**
     * Newest fix from mLocationCallback; when non-null, onMapReady centres the camera on it at the
     * current zoom.
     */
    public static Location currentLocation;
    private ImageButton btnSendMessage;
    private ImageButton btnVideo;
    private ImageButton btnEmergencyCall;
    private TextView titleToolbar;
    private AlertDialog updateDialog;
    /**
     * True between onAttach and onDetach; refreshMap does nothing while it is false, so no map
     * lookup runs on a detached fragment.
     */
    private boolean isAttached;
    /**
     * Copy of the view model's selection, taken in onMapReady; emergencyActions reads it when a
     * new view is built, so a new view starts from the previous view's selection, or null on first
     * use.
     */
    public static LocationModel selectedLocation;
    /**
     * Cleared when a location is selected or loaded from a tap; only its initial value is true in
     * this class.
     */
    public static boolean showAllLocation = true;
    /**
     * Filled by handleResults; the alert buttons navigate only when it holds at least one floor.
     */
    private ArrayList<FloorModel> floorsList;
    /**
     * Static activity reference, set in onCreateView before anything that needs a Context runs.
     */
    private static Activity mActivity;
    /**
     * Starts as the cached list from the session, is replaced by each list the view model emits,
     * and supplies the shapes drawn in all-locations mode.
     */
    private ArrayList<LocationModel> locationsList = new ArrayList<>();
    private GroupService groupService;
    /**
     * Static and recreated in initViews for each new view; the static callback and helpers read it
     * without a Context.
     */
    private static SessionManager sessionManager;
    private static LocationRequest locationRequest;
    private static FusedLocationProviderClient fusedLocationProviderClient;
    private GeofencingClient geofencingClient;
    /**
     * Set when runtime_permissions finds background location missing; the next call that finds it
     * granted registers geofences once and clears it.
     */
    private Boolean backgroundLocationWasMissing = false;
    /**
     * Remembers that GPS was off on an earlier resume, so the first resume with GPS back on
     * restarts location updates.
     */
    private Boolean gpsWasOff=false;
    /**
     * Location picked from a map shape or the site list; onResume loads it in place of a full
     * refresh and then clears it.
     */
    private LocationModel clickedLocation;
    Toolbar toolbar;
    /**
     * Becomes true once a floor response has arrived; until then an alert tap with no floors does
     * nothing at all instead of showing the no-floor toast.
     */
    private boolean ishandleFloors = false;
    public static final int REQUEST_CODE_PERMISSIONS = 101;
    public static final String PERMISSION_CONTROLLER_RESOURCE_PACKAGE =
            "com.android.permissioncontroller";
    public static final String APP_PERMISSION_BUTTON_ALLOW_ALWAYS =
            "app_permission_button_allow_always";

    /**
     * Sets up the view in a fixed order: activity and connection helper first, then views and
     * session (initViews), then listeners and observers, then location services and permission
     * requests.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so every fragment of the same activity shares the selected
        // location, the site list and the alert type.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        Log.i("ONCREATE HOMEFRAGMENT", "INNER");
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Must be set before ConnectionDetector and initViews, which both use it.
        mActivity = getActivity();
        cd = new ConnectionDetector(mActivity);
        // initViews creates sessionManager and finds the buttons; the three calls after it attach
        // listeners and observers to those objects, so it has to come first.
        initViews();
        emergencyActions();
        updateUI();
        actionsEventListeners();
        // Needed before any startLocationUpdates call here or in onResume, which all pass this
        // client.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);
        // Draws the locations cached in the session right away, so the map is not empty while the
        // network list is still loading.
        if (sessionManager.getLocations() != null) {
            if (!sessionManager.getLocations().isEmpty()) {
                Log.i("from-login", "INNER");
                locationsList = sessionManager.getLocations();
                refreshMap();
            }
        }
        // On API 30 exactly, updates start at once and all three location permissions are
        // requested through the activity with code 102, which onRequestPermissionsResult matches.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
            locationRequest = UpdateLocationsUtils.startLocationUpdates(fusedLocationProviderClient, mLocationCallback);
            ActivityCompat.requestPermissions(mActivity, new String[]{
                  Manifest.permission.ACCESS_COARSE_LOCATION,
                   Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
            }, 102);
        }

        // On API 29 exactly, runtime_permissions requests background location and starts updates;
        // it returns true when the permission was missing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            if (!runtime_permissions())
                runtime_permissions();
        }

        return rootView;
    }
    /**
     * Static and shared by every instance; it only touches static fields, so it keeps working
     * whichever view is current.
     */
    public static LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            super.onLocationAvailability(locationAvailability);
            // Lost availability shows the GPS banner; regained availability hides it.
            if (!locationAvailability.isLocationAvailable()) {
                showSignalGps();

            }else{
                hideSignalGps();
            }

        }
        @Override
        public void onLocationResult(LocationResult locationResult) {
            List<Location> locationList = locationResult.getLocations();
            // An empty batch is treated like a lost signal and shows the banner.
            if (locationList.size() > 0) {
                hideSignalGps();

                //The last location in the list is the newest
                Location location = locationList.get(locationList.size() - 1);
                Log.i("HomeFragment", "Location: " + location.getLatitude() + " " + location.getLongitude());
                // Stored for onMapReady, which centres the map on this fix the next time it runs.
                currentLocation= location;

                if (currLocationMarker != null) {
                    currLocationMarker.remove();
                }
                // The map may not be ready yet; once it is, the blue location dot is shown but the
                // built-in recentre button stays hidden.
                if(googleMap != null) {
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.setMyLocationEnabled(true);
                }
            } else {
                showSignalGps();
            }
        }
    };
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.i("ONATTACH HOMEFRAGMENT", "INNER");
        // refreshMap checks this flag before touching the child map fragment.
        isAttached = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The emergency buttons start disabled on each resume and stay so until a later call to
        // Utils.checkEmergencyPermissionLocation re-evaluates them.
        toolbar.setVisibility(View.VISIBLE);
        btnSendMessage.setEnabled(false);
        btnEmergencyCall.setEnabled(false);
        btnVideo.setEnabled(false);
        // A pending tap from the map or the list loads that location's details instead of the
        // whole list; clearing it afterwards makes the next resume fetch the full list again.
        if (clickedLocation != null) {
            showClickedLocationFromMap();
            clickedLocation=null;

        } else {
            getLocations();
        }

        Log.i("onResume", "HomeFragment");

        // onEnterBackground runs twice on each resume, once on its own and once more inside the
        // log line.
        AppLifecycleObserver  appLifecycleObserver =new AppLifecycleObserver(mActivity);
        appLifecycleObserver.onEnterBackground();
        Log.i("HTS ", "refreshAfterBackground==" + appLifecycleObserver.onEnterBackground());
        // Below API 29 the permission request and the start of updates are handled here; from API
        // 29 on, onCreateView and runtime_permissions cover them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    &&ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=  PackageManager.PERMISSION_GRANTED
            ) {
                this.requestPermissions(new String[]{
                                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                android.Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        },
                        UpdateLocationsUtils.LOCATION_REQUEST_CODE);
                // Logging to the server happens only when the user's profile permissions have the
                // bSendLog flag set.
                HTSApplication htsApplication = new HTSApplication();
                if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                    htsApplication.callDataLogError("ACCESS_BACKGROUND_LOCATION not granted",getActivity(),"");}
            }else{
                Log.i("onResume","gettingLocationSettings");
                locationRequest = UpdateLocationsUtils.startLocationUpdates(fusedLocationProviderClient, mLocationCallback);
                HTSApplication htsApplication = new HTSApplication();
                if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                    htsApplication.callDataLogSuccess("ACCESS_BACKGROUND_LOCATION  granted",getActivity(),"");}
            }

        }
        // The cast requires the host to be an HtsNavigationActivity; the side drawer is closed
        // whenever this screen resumes.
        if (HomeFragment.mActivity != null) {
            if (HtsNavigationActivity.drawer != null) {
                ((HtsNavigationActivity)HomeFragment.mActivity).drawer.closeDrawer(GravityCompat.START);
            }
        }
        // With GPS off, updates and the settings check are restarted on every resume and gpsWasOff
        // is set. With GPS on they are restarted only on the first resume after it was off.
        LocationManager locationManager = (LocationManager) HomeFragment.mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with only network location enabled takes
        // the "GPS off" branch.
        boolean enabledGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (enabledGps ) {
            // GPS came back on after being off: restart the location updates
            if(gpsWasOff){
                if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=  PackageManager.PERMISSION_GRANTED
                ) {
                    this.requestPermissions(new String[]{
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            },
                            UpdateLocationsUtils.LOCATION_REQUEST_CODE);
                }else {
                    Log.i("onResume","gettingLocationSettings");
                    locationRequest = UpdateLocationsUtils.startLocationUpdates(fusedLocationProviderClient, mLocationCallback);
                    // Asks the system whether the location settings satisfy the request; the
                    // result arrives in onActivityResult under REQUEST_CHECK_SETTINGS, where it is
                    // only logged.
                    UpdateLocationsUtils.gettingLocationSettings(locationRequest, mActivity);
                    gpsWasOff=false;
                }
                gpsWasOff=false;
            }
             Log.i("onResume","enabledGpsTrue****");
        }else {
             Log.i("onResume","enabledGps****");

                if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        &&ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=  PackageManager.PERMISSION_GRANTED
                ) {
                    this.requestPermissions(new String[]{
                                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            },
                            UpdateLocationsUtils.LOCATION_REQUEST_CODE);
                }else {
                    Log.i("onResume","gettingLocationSettings");
                    locationRequest = UpdateLocationsUtils.startLocationUpdates(fusedLocationProviderClient, mLocationCallback);
                    UpdateLocationsUtils.gettingLocationSettings(locationRequest, mActivity);
                }
                gpsWasOff=true;
        }
    }
    /**
     * Reports a failed request three ways: to the log, as an analytics event keyed by the message,
     * and to ApiUtils for the user-facing handling.
     */
    public  void handleError(Throwable error){
        System.out.println("ERROR "+error.getMessage());
        Log.i("HOME", "ERROR****" + error.getMessage());
        FirebaseAnalyticsUtils.logEvent(error.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        ApiUtils.handleHttpException(mActivity, error);
    }

    /**
     * Disables the emergency buttons so taps between pause and the next resume do nothing;
     * onResume keeps them disabled until they are re-evaluated.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("onPause", "onPause");
        btnSendMessage.setEnabled(false);
        btnEmergencyCall.setEnabled(false);
        btnVideo.setEnabled(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on refreshMap is a no-op until the fragment is attached again.
        isAttached = false;
    }

    /**
     * Must run after mActivity and cd are set in onCreateView, since it creates the session and
     * group service from the activity and starts the device registration.
     */
    private void initViews() {
        sessionManager = new SessionManager(mActivity);
        // Snapshot of the profile permissions at view creation; onMapReady reads the test-mode
        // flag from it.
        permissions = sessionManager.getProfileUser().getPermissions();
        groupService = new GroupService(mActivity);

        Utils.hideIconDrawerNavigation(getActivity(), View.VISIBLE);
        btnThreatAlert = rootView.findViewById(R.id.btn_threat);
        btnNeedAssistance = rootView.findViewById(R.id.btn_association);
        btnMedicalAlert = rootView.findViewById(R.id.btn_medical);
        btnCreateNewSite = rootView.findViewById(R.id.btn_create_new_site);
        // The toolbar title starts hidden and is shown once a location is selected or the user has
        // no locations.
        titleToolbar = Utils.showTitleToolbar(getActivity(), View.GONE);
         toolbar = getActivity().findViewById(R.id.toolbar);

        // The static banner view toggled by showSignalGps and hideSignalGps.
        signalGPS = rootView.findViewById(R.id.signalGPS);
        btnSendMessage = rootView.findViewById(R.id.message);
        btnVideo = rootView.findViewById(R.id.video);
        btnEmergencyCall = rootView.findViewById(R.id.phone);
        // Starts the device registration; this relies on cd and sessionManager already being set.
        showAlertUpdateStoreVersion();
        // Static, so it points at the instance whose view was created most recently.
        currentFragment = this;
    }

    /**
     * The three alert buttons share one flow and differ only in the alert type stored in the view
     * model: 0 threat, 1 need assistance, 2 medical.
     */
    private void actionsEventListeners() {
        // Offline does nothing; no selection shows a toast; floors present navigates to alert
        // creation; no floors shows a toast only after a floor response has arrived. Example:
        // selection set and three floors loaded, so a tap navigates with type 0.
        btnThreatAlert.setOnClickListener(v -> {
            if (cd.isConnectingToInternet(mActivity)) {
                if (homeViewModel.getSelectedLocation() != null && homeViewModel.getSelectedLocation().getValue() != null) {
                    if (floorsList != null && floorsList.size() != 0) {
                        Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_createAlert);
                        // The type goes into the activity-scoped view model, where the alert
                        // screen can read it after navigation.
                        homeViewModel.setTypeOfAlert(0);
                    } else {
                        if (ishandleFloors)
                            ApiUtils.showToast(getActivity(), R.string.message_no_floor);
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.message_select_location), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnNeedAssistance.setOnClickListener(view -> {
            if (cd.isConnectingToInternet(mActivity)) {
                if (homeViewModel.getSelectedLocation() != null && homeViewModel.getSelectedLocation().getValue() != null) {
                    if (floorsList != null && floorsList.size() != 0) {
                        Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_createAlert);
                        homeViewModel.setTypeOfAlert(1);
                    } else {
                        if (ishandleFloors)
                            ApiUtils.showToast(getActivity(), R.string.message_no_floor);
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.message_select_location), Toast.LENGTH_LONG).show();
                }
            }
        });
        btnMedicalAlert.setOnClickListener(view -> {
            if (cd.isConnectingToInternet(mActivity)) {
                if (homeViewModel.getSelectedLocation() != null && homeViewModel.getSelectedLocation().getValue() != null) {
                    if (floorsList != null && floorsList.size() != 0) {
                        Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_createAlert);
                        homeViewModel.setTypeOfAlert(2);
                    } else {
                        if (ishandleFloors)
                            ApiUtils.showToast(getActivity(), R.string.message_no_floor);
                    }
                } else {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.message_select_location), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Site creation opens the access-code screen and, like the alerts, needs a connection.
        btnCreateNewSite.setOnClickListener(view -> {
            if (cd.isConnectingToInternet(mActivity)) {
                createNewSite();
            }
        });
    }

    private void emergencyActions() {
        // Uses the static selectedLocation, which on a fresh view may still hold the previous
        // view's selection, or null.
        Utils.checkEmergencyPermissionLocation(btnEmergencyCall, btnSendMessage, btnVideo, selectedLocation);
        btnSendMessage.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // Tells the message screen it was opened from the home screen.
            bundle.putString("fromHome", "fromHome");
            Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_SendMessageFragment, bundle);


        });
        btnEmergencyCall.setOnClickListener(view -> {
            // Calls at once when the permission is granted; otherwise it is requested with code 1,
            // which has no branch in onRequestPermissionsResult, so the user taps again after
            // granting.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Utils.emergencyCall(getActivity());
            } else {
                // request permission
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        });
        btnVideo.setOnClickListener(view -> {
            // All four permissions must be granted before the camera screen opens; otherwise
            // requestPermission starts the flow that fits the API level.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), CameraViewActivity.class));
            } else {
                // request permission
                requestPermission();
            }

        });

    }

    /**
     * These observers use this view as their lifecycle owner, so they end with it, and each new
     * view of this fragment registers its own set.
     */
    private void updateUI() {

        // Runs for each selection change, null included; a non-null selection updates the title,
        // the toolbar colour and the emergency buttons, and clears the map; refreshMap then
        // redraws it either way.
        homeViewModel.getSelectedLocation().observe(getViewLifecycleOwner(), locationModel -> {
            Log.i("OBSER SELECTEDLOCATION ", locationModel != null ? locationModel.getName() : "null");
            if (locationModel != null) {
                Log.i("OBSER SELECTEDLOCATION ", "INNER");
                titleToolbar = Utils.findTextViewTitle(mActivity, locationModel.getName(), R.color.txt_color);
                titleToolbar.setVisibility(View.VISIBLE);
                Utils.changeBackgroundColorOfToolbar(locationModel, mActivity, titleToolbar);
                Utils.checkEmergencyPermissionLocation(btnEmergencyCall, btnSendMessage, btnVideo, locationModel);
                showAllLocation = false;


                if (googleMap != null) {
                    googleMap.clear();
                }
             }
            refreshMap();
        });

        // Each emitted list hides the title, re-checks the alert buttons against the current
        // selection, resets the emergency buttons with no location, and replaces both the stored
        // list and the list adapter.
        homeViewModel.getLocationsList().observe(getViewLifecycleOwner(), locations -> {
            Log.i("OBSER SELECTEDLOCATION ", "check-alert-btn");

            titleToolbar.setVisibility(View.GONE);
            Utils.checkSendAlertPermissionUser(mActivity, btnThreatAlert, btnNeedAssistance, btnMedicalAlert, homeViewModel.getSelectedLocation().getValue());
            Utils.checkEmergencyPermissionLocation(btnEmergencyCall, btnSendMessage, btnVideo, null);
            locationsList = locations;
            // A site chosen from the list loads like one tapped on the map.
            SitesAdapter sitesAdapter = new SitesAdapter(mActivity, locations);
            // The click handler captures the list from this emission, so a position is always read
            // from the list that the adapter shows.
            sitesAdapter.setClickListener(position -> {
                if (cd.isConnectingToInternet(mActivity)) {
                    clickedLocation = locations.get(position);
                    showClickedLocationFromMap();
                }
            });
            ((RecyclerView) rootView.findViewById(R.id.sites_list)).setAdapter(sitesAdapter);
            refreshMap();

        });
        // The value must not be null, because switching on a null enum throws
        // NullPointerException.
        homeViewModel.getHasLocations().observe(getViewLifecycleOwner(), hasLocations -> {
            switch (hasLocations) {
                // With no sites, the alert buttons are hidden, site creation is offered, only the
                // emergency call stays enabled, the cached list is emptied and the selection is
                // reset.
                case NOLOCATIONS:
                    Log.i("NOLOCATIONS", "NOLOCATIONS");
                    btnMedicalAlert.setVisibility(View.GONE);
                    btnNeedAssistance.setVisibility(View.GONE);
                    btnThreatAlert.setVisibility(View.GONE);
                    btnCreateNewSite.setVisibility(View.VISIBLE);
                    titleToolbar = Utils.findTextViewTitle(getActivity(), getActivity().getResources().getString(R.string.nolocations), R.color.txt_color);
                    titleToolbar.setVisibility(View.VISIBLE);
                    btnSendMessage.setEnabled(false);
                    btnVideo.setEnabled(false);
                    btnEmergencyCall.setEnabled(true);
                    // Emptying the cache keeps onCreateView from drawing old sites the next time
                    // the view is created.
                    sessionManager.saveLocationsList(new ArrayList<>());
                    homeViewModel.initSelectedLocation();
                    Log.d("NOLOCATIONS", "MyLastLocation coordinat :");
                    // Centres the map at zoom 14 on the device's last known position, since there
                    // are no sites to frame.
                    FusedLocationProviderClient fusedLocation = LocationServices.getFusedLocationProviderClient(mActivity);
                    fusedLocation.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();
                                LatLng latLng = new LatLng(latitude, longitude);
                                Log.i("NOLOCATIONS", "MyLastLocation coordinat :" + latLng);
                                // This success callback runs asynchronously and may come before
                                // the map is ready; the camera then stays where onMapReady puts it.
                                if (googleMap != null) {
                                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
                                }
                            }
                        }
                    });
                    // The empty list makes onMapReady take the all-locations branch, which draws
                    // nothing and only hides the buttons.
                    if (googleMap != null) {
                        refreshMap();
                    }
                    break;
                // Having sites changes nothing here; the list observer and onMapReady handle the
                // drawing.
                case LOCATIONS:
                    Log.i("getHasLocations", "LOCATIONS" + HtsNavigationActivity.allLocationsMode);

                    break;
            }
        });
    }

    /**
     * Requests every location for the session id and returns without waiting for the answer.
     */
    private void getLocations() {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        groupService.getAllLocations(sessionManager.getProfileUser().getIdSession());
    }

    private void createNewSite() {
        Navigation.findNavController(rootView).navigate(R.id.action_nav_home_to_accessCode);
    }
    /**
     * Returns true when background location is missing, after requesting it under two codes; of
     * those, only code 100 has a branch in onRequestPermissionsResult. Both paths start location
     * updates, and the banner shows while the permission is missing.
     */
    public boolean runtime_permissions() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},  UpdateLocationsUtils.LOCATION_REQUEST_CODE);
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},  100);
            Log.i("HomeFragment","not-ok-permission");
            showSignalGps();
            locationRequest = UpdateLocationsUtils.startLocationUpdates(fusedLocationProviderClient, mLocationCallback);

            HTSApplication htsApplication = new HTSApplication();
            if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                htsApplication.callDataLogError("ACCESS_BACKGROUND_LOCATION not granted",getActivity(),"");}
            backgroundLocationWasMissing = true;
            return true;
        }
        else {
            hideSignalGps();
            HTSApplication htsApplication = new HTSApplication();
            if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
            htsApplication.callDataLogSuccess("ACCESS_BACKGROUND_LOCATION  granted",getActivity(),"GRANTED");}
            locationRequest = UpdateLocationsUtils.startLocationUpdates(fusedLocationProviderClient, mLocationCallback);

            Log.i("HomeFragment","else-permission"+backgroundLocationWasMissing);
            // Runs once after the permission arrives: geofences are registered for the cached
            // sites, read through a fresh SessionManager, and the flag is cleared so later calls
            // skip this.
            if (backgroundLocationWasMissing ) {
                SessionManager sessionManager = new SessionManager(mActivity);
                GeofencingClient geofencingClient = LocationServices.getGeofencingClient(mActivity);
                ArrayList<LocationModel> locations = sessionManager.getLocations();
                if (!locations.isEmpty()) {
                    GeofencingUtils.geofencing(geofencingClient, mActivity, locations, null);
                }
                backgroundLocationWasMissing = false;
            }

        }
        return false;
    }
    /**
     * Handles codes 100 and 102; any other code, such as 1 from the call or camera requests, falls
     * through with no action here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode ==  100) {
            Log.i("onRequestPermissionsResult","and10000");
            for (int index = 0; index < permissions.length; index++) {
                if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    shouldShowRequestPermissionRationale(permissions[index]);
                }
            }

            // Counts as granted when the first result is granted and there is either no second
            // result or it is granted too. Example: [GRANTED] succeeds; [GRANTED, DENIED] or an
            // empty array logs an error and opens LocationActivity.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && (grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                HTSApplication htsApplication = new HTSApplication();
                htsApplication.callDataLogSuccess("Permission granted : ", getActivity(), "granted");
            } else {
                HTSApplication htsApplication = new HTSApplication();
                htsApplication.callDataLogError("Access Location Denied", getActivity(), "Error");
                startActivity(new Intent(getActivity(), LocationActivity.class));
            }
        }
        if (requestCode ==  102) {
            Log.i("from-home", "102"+grantResults[0]);
            // Only the first result decides, so granting coarse location counts as success even if
            // the others were denied.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The log call needs a stored profile and its bSendLog flag; without a profile
                // nothing is logged.
                if(sessionManager.getProfileUser() != null)
                    if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                        new HTSApplication().callDataLogSuccess("onRequestPermissionsResult Android 11  granted from home ", mActivity, "OK");
                    }
            } else {
                if(grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Log.i("from-home-denied", "102-denied"+grantResults[0]);

                }
                if(sessionManager.getProfileUser() != null)
                    if(sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                        new HTSApplication().callDataLogError("Access Location Denied Android 11 from home", mActivity, "Error");
                    }
            }
        }
    }


    /**
     * Called through refreshMap, often several times, since the observers, onResume and the cached
     * list all trigger it; each run clears the map and redraws it from the current state.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Clearing first means a redraw never stacks new shapes on top of earlier ones.
        googleMap.clear();
        // The stored test-mode state is reset when the profile is not in test mode; nothing in
        // this class sets it to true.
        if (!permissions.isbTestMode()){
            Log.i("onMapReady","isbTestMode=="+permissions.isbTestMode());
            sessionManager.saveTestModeState(false);
        }
        // With a known fix the camera centres on it at the current zoom and the alert buttons are
        // hidden; the selected-location branch below shows them again.
        if(currentLocation != null){
            Log.i("currentLocation ", "currentLocation ");
            btnThreatAlert.setVisibility(View.GONE);
            btnMedicalAlert.setVisibility(View.GONE);
            btnNeedAssistance.setVisibility(View.GONE);
            HtsNavigationActivity.allLocationsMode=false;
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(
                            currentLocation.getLatitude(), currentLocation.getLongitude()),googleMap.getCameraPosition().zoom));

        }
        if (homeViewModel.getSelectedLocation() != null && homeViewModel.getSelectedLocation().getValue() != null) {
            Log.i("onMapReady ", "getFloor ");
            // Requests the floors of the selected location; handleResults receives them and
            // enables the alert navigation.
            getFloorListWithThumbnail();
        }

        // Selected-location mode. allLocationsMode false makes shape taps do nothing. The bounds come
        // from the full list, but only the selected shape is drawn, and the final camera move to
        // that location overrides the bounds.
        if (homeViewModel.getSelectedLocation() != null && homeViewModel.getSelectedLocation().getValue() != null) {
            HtsNavigationActivity.allLocationsMode=false;
            // This clears the map synchronously, so it must run before the shapes are added below,
            // or it would wipe them; the distance check runs later in a listener.
            getCurrentLocation( homeViewModel.getSelectedLocation().getValue());
            Log.i("SELECTEDLOCATION ", "MAP ONE " + homeViewModel.getSelectedLocation().getValue().getName());
            selectedLocation = homeViewModel.getSelectedLocation().getValue();
            titleToolbar.setVisibility(View.VISIBLE);
            Utils.checkSendAlertPermissionUser(mActivity, btnThreatAlert, btnNeedAssistance, btnMedicalAlert, homeViewModel.getSelectedLocation().getValue());
            Utils.checkEmergencyPermissionLocation(btnEmergencyCall, btnSendMessage, btnVideo, selectedLocation);

            HtsGMap.getBoundsMap(googleMap, homeViewModel.getLocationsList().getValue(), mActivity);
            HtsGMap.addShape(googleMap, selectedLocation, true);
            Log.i("SELECTEDLOCATION ", "getTestModeState=======" + sessionManager.getTestModeState());
            btnThreatAlert.setVisibility(View.VISIBLE);
            btnMedicalAlert.setVisibility(View.VISIBLE);
            btnNeedAssistance.setVisibility(View.VISIBLE);
            HtsNavigationActivity.allLocationsMode=false;

            // A circle is drawn only for a usable region: radius neither -1 nor 0, and a centre
            // whose latitude and longitude are both non-zero. Example: radius 150 at (40.7, -74.0)
            // is drawn; latitude exactly 0 is skipped.
            if (selectedLocation.getCircularRegion() != null) {

                if (selectedLocation.getCircularRegion().getRadius() == -1 ||
                        selectedLocation.getCircularRegion().getCenter().getLatitude() == 0D ||
                        selectedLocation.getCircularRegion().getCenter().getLongitude() == 0D ||
                        selectedLocation.getCircularRegion().getRadius() == 0) {

                } else {
                    Log.i("SELECTEDLOCATION ", "cond1**");

                    HtsGMap.addCircleShape(googleMap, selectedLocation, selectedLocation.getCircularRegion(), sessionManager.getTestModeState());

                }
            }
            HtsGMap.moveCameraToSelectedLocation(googleMap, homeViewModel.getSelectedLocation().getValue(), mActivity);
        } else {
            Log.i("SELECTEDLOCATION ", "MAP ALL " + HtsNavigationActivity.allLocationsMode);
            btnThreatAlert.setVisibility(View.GONE);
            btnMedicalAlert.setVisibility(View.GONE);
            btnNeedAssistance.setVisibility(View.GONE);
            // Shape taps load a location only in this mode, which is what the two click listeners
            // below check.
            HtsNavigationActivity.allLocationsMode=true;

            // An empty list draws nothing, but the buttons stay hidden and the mode stays on.
            if (!locationsList.isEmpty()) {
                HtsGMap.getBoundsMap(googleMap, locationsList, mActivity);
                for (int i = 0; i < locationsList.size(); i++) {
                    // Null entries are skipped, so a partly filled list still draws its other
                    // shapes.
                    if (locationsList.get(i) != null) {
                        Log.i("not-null-list ", "MAP ALL ");
                        HtsGMap.addShape(googleMap, locationsList.get(i), true);
                        Log.i("SELECTEDLOCATIONALL ", "getTestModeState" + sessionManager.getTestModeState());

                        if (locationsList.get(i).getCircularRegion() != null) {
                            if (locationsList.get(i).getCircularRegion().getRadius() == -1 ||
                                    locationsList.get(i).getCircularRegion().getCenter().getLatitude() == 0D ||
                                    locationsList.get(i).getCircularRegion().getCenter().getLongitude() == 0D ||
                                    locationsList.get(i).getCircularRegion().getRadius() == 0) {
                            } else {
                                Log.i("SELECTEDLOCATION ", "cond2**");

                                HtsGMap.addCircleShape(googleMap, locationsList.get(i), locationsList.get(i).getCircularRegion(), sessionManager.getTestModeState());
                            }
                        }
                    }
                }
            }
        }
        // The tag is cast to LocationModel, so any other tag type throws ClassCastException and a
        // null tag is ignored. clickedLocation is stored even when the tap is ignored, so the
        // next onResume finds it non-null and loads that location.
        googleMap.setOnPolygonClickListener(polygon -> {
            Log.i("SELECTEDLOCATION ", "listenerMap-Ploygon==" + HtsNavigationActivity.allLocationsMode);
            clickedLocation = (LocationModel) polygon.getTag();
            if (cd.isConnectingToInternet(mActivity)) {
                if (HtsNavigationActivity.allLocationsMode) {
                    if (clickedLocation != null) {
                        showClickedLocationFromMap();
                    }
                }
            }
        });

        // Same rules as the polygon listener: the tag is cast to LocationModel, and it is stored
        // even when the tap is ignored.
        googleMap.setOnCircleClickListener(circle -> {
            Log.i("SELECTEDLOCATION ", "listenerMap-Circle==" + HtsNavigationActivity.allLocationsMode);

            clickedLocation = (LocationModel) circle.getTag();

            if (cd.isConnectingToInternet(mActivity)) {
                if (HtsNavigationActivity.allLocationsMode) {
                    if (clickedLocation != null) {
                        showClickedLocationFromMap();
                    }
                }
            }

        });
    }

    /**
     * mActivity must be an HtsNavigationActivity and clickedLocation must not be null. The
     * detail request goes through the activity's GroupService.
     */
    private void showClickedLocationFromMap() {
        // The activity's flag marks that the next location-details answer came from a tap on the
        // map or list.
        Log.i("SELECTEDLOCATION ", "listenerMap ");
        ((HtsNavigationActivity) mActivity).choosingLocationFromMap = true;
        // The toolbar colour changes at once, before the details request below has answered.
        Utils.changeBackgroundColorOfToolbar(clickedLocation, mActivity, titleToolbar);
        Log.i("HOME ", "sessionManager " + sessionManager.getProfileUser().getIdSession());
        Log.i("HOME ", "_selectedLocation " + clickedLocation.get_id());
        ((HtsNavigationActivity) mActivity).groupService.getDetailsLocation(HtsNavigationActivity.sessionManager.getProfileUser().getIdSession(), clickedLocation.get_id());
        // The tapped location's name is set as the map label.
        HtsGMap.setMyLabel(clickedLocation.getName(), mActivity);
        showAllLocation = false;
    }

    /**
     * Asks through the activity for fine location only, so the result goes to the activity's
     * callback under LOCATION_REQUEST_CODE.
     */
    private void requestLocationAccessPermission() {
        ActivityCompat.requestPermissions(mActivity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                UpdateLocationsUtils.LOCATION_REQUEST_CODE
        );
    }

    /**
     * True whenever fine location is not granted, even if coarse location is.
     */
    private boolean isLocationAccessDenied() {
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing while the fragment is detached or the map fragment is not found; otherwise
     * getMapAsync delivers the map to onMapReady.
     */
    public void refreshMap() {
        Log.i("onResume", "refreshMap");
        if (isAttached) {
            Log.i("onResume","isAttached");
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this::onMapReady);
            }
        }
    }

    /**
     * A new GroupService is made for each call, and this fragment is passed as the target for
     * handleResults.
     */
    private void getFloorListWithThumbnail() {
        GroupService groupService = new GroupService(mActivity);
        if (homeViewModel.getSelectedLocation().getValue() != null) {
            groupService.getFloorListWithThumbnailHome(sessionManager.getProfileUser().getIdSession(), homeViewModel.getSelectedLocation().getValue().get_id(), this);
        }
    }
    /**
     * The floor list must not be null, because the log line calls size() on it; from here on an
     * empty list makes the alert buttons show the no-floor toast.
     */
    public void handleResults(FloorsModel floors) {
        ishandleFloors = true;
        floorsList = floors.getFloorList();
        Log.i("handleResults", "floorsList==" + floorsList.size());
    }
    /**
     * The settings check is only logged; returning from the all-files screen on API 30 and above
     * then requests the camera, storage and audio permissions with code 1, whatever the result
     * code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult","HomeFragment");
                if(requestCode == UpdateLocationsUtils.REQUEST_CHECK_SETTINGS ){
                    Log.i("HTS SETTINGS CHECK", "Enabled");
                }
        if (requestCode == 2296) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
            }
        }
    }

    /**
     * Clears the map, then does nothing more unless fine or coarse location is granted; otherwise
     * it compares the last known position with the location's circle and stores the answer in isIN
     * before the alert buttons are re-checked.
     */
    private void getCurrentLocation(LocationModel locationModel) {
        if (googleMap!=null)
            googleMap.clear();
        FusedLocationProviderClient fusedLocation = LocationServices.getFusedLocationProviderClient(mActivity);
        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        } else {
            fusedLocation.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        LatLng latLng = new LatLng(latitude, longitude);
                        Log.d("home", "MyLastLocation coordinat :" + latLng);
                        // distanceBetween writes the distance in metres to index 0 and the initial
                        // bearing to index 1.
                        float[] distance = new float[2];
                        if (locationModel.getCircularRegion() != null) {
                            if (locationModel.getCircularRegion().getRadius() == -1 ||
                                    locationModel.getCircularRegion().getCenter().getLatitude() == 0D ||
                                    locationModel.getCircularRegion().getCenter().getLongitude() == 0D ||
                                    locationModel.getCircularRegion().getRadius() == 0) {
                            } else {
                                Location.distanceBetween(latitude, longitude,
                                        locationModel.getCircularRegion().getCenter().getLatitude(), locationModel.getCircularRegion().getCenter().getLongitude(), distance);
                                // Strictly greater than the radius means outside. Example: radius
                                // 100 with distance 130 gives isIN false; 80 or exactly 100 gives
                                // isIN true.
                                if (distance[0] > locationModel.getCircularRegion().getRadius()) {
                                    //out
                                    locationModel.isIN = false;
                                    Utils.checkSendAlertPermissionUser(mActivity, btnThreatAlert, btnNeedAssistance, btnMedicalAlert, homeViewModel.getSelectedLocation().getValue());

                                } else {
                                    // within circle
                                    locationModel.isIN = true;
                                    Utils.checkSendAlertPermissionUser(mActivity, btnThreatAlert, btnNeedAssistance, btnMedicalAlert, homeViewModel.getSelectedLocation().getValue());
                                }

                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Static banner view; null until initViews runs, which the show and hide helpers check.
     */
    private static LinearLayout signalGPS;
    private static Marker currLocationMarker;

    /**
     * Posts to the UI thread, so the static callback and other callers may use it from any thread;
     * the null check covers calls made before any view exists.
     */
    public static void showSignalGps() {


        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment.signalGPS != null)
                    HomeFragment.signalGPS.setVisibility(View.VISIBLE);
            }
        });
    }

    public static void hideSignalGps() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment.signalGPS != null)
                    HomeFragment.signalGPS.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Device registration needs a connection; when offline it is skipped and no update check
     * happens for this view.
     */
    private void showAlertUpdateStoreVersion() {
        if (cd.isConnectingToInternet(mActivity)) {
            addMobileDevice();
        }
    }

    /**
     * A failed task (no Play services) registers nothing, and requireNonNull turns a null result
     * into an exception. The stored token is replaced only when one is already stored and differs.
     */
    public void addMobileDevice() {
        // A new service is made per call, and this fragment is passed so that the store-version
        // answer reaches handlesResultAddMobileDevice.
        GroupService groupService = new GroupService(mActivity);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) return;
                    String fcmToken = Objects.requireNonNull(task.getResult()).getToken();
                    if (sessionManager.getFCMToken() != null) {
                        if (!sessionManager.getFCMToken().equals(fcmToken)) {
                            sessionManager.saveFCMToken(fcmToken);
                        }
                    }
                    // The registration is sent on every successful token fetch, changed or not,
                    // together with the device UUID and the app version.
                    groupService.addMobileDeviceHome(sessionManager.getProfileUser().getIdSession(), fcmToken, sessionManager.getUUID(), Utils.getVersionApp(mActivity), this);
                });
    }

    /**
     * CRITICAL and HIGH each open an update dialog whose button opens the store link; NORMAL and
     * any other value show nothing. The case must not be null, because equals is called on it.
     */
    public void handlesResultAddMobileDevice(StoreModel response) {
        Log.i("HOME****", "AndroidLink==" + response.getAndroidLink());
        Log.i("HOME****", "AndroidCase==" + response.getAndroidCase());
        String androidCase = response.getAndroidCase();
        if(androidCase.equals("CRITICAL")){
            updateDialog = Utils.showConfirmDialogWithOneButtonUpdateCritical(getString(R.string.new_update_store), mActivity, new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        // The link is opened as given; when no app can handle it, the exception is
                        // only logged and the dialog remains.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(response.getAndroidLink())));
                        // The market prefix appears only in the log text; the intent itself uses
                        // the link unchanged.
                        Log.i("HOME****", "link==" + "market://details?id=" + response.getAndroidLink());
                    } catch (ActivityNotFoundException e) {
                        Log.i("HOME****", "exception==" + e.getMessage());
                    }
                }
            });
        }else   if(androidCase.equals("HIGH")){
            updateDialog = Utils.showConfirmDialogWithOneButtonUpdateNORMAL(mActivity.getResources().getString(R.string.app_name), getString(R.string.new_update_store), mActivity, new View.OnClickListener() {
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(response.getAndroidLink())));
                        Log.i("HOME****", "link==" + "market://details?id=" + response.getAndroidLink());
                    } catch (ActivityNotFoundException e) {
                        Log.i("HOME****", "exception==" + e.getMessage());
                    }
                }
            });
        }else   if(androidCase.equals("NORMAL")){
            // a normal update shows no dialog
        }

    }

    /**
     * From API 30 on, opens the all-files access screen for this package; if that screen cannot be
     * started, it falls back to the general list. Both return with code 2296 to onActivityResult,
     * which then requests the runtime permissions. Below API 30 the runtime permissions are
     * requested directly with code 1.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //Android is 11 (R) or above
            try {
                Log.i("Details", "requestPermission=====");


                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse(String.format("package:%s", mActivity.getPackageName())));
                startActivityForResult(intent, 2296);

            } catch (Exception e) {
                Log.i("Details", "requestPermission====="+e.getMessage());

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivityForResult(intent, 2296);
            }
        } else {
            //below android 11
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1);
        }
    }


    /**
     * Set in initViews to the instance whose view was created most recently.
     */
    public static Fragment currentFragment;
    /**
     * Static and reassigned in onCreateView; the observers, listeners and onMapReady all read the
     * selection and the site list from it.
     */
    private static HomeViewModel homeViewModel;
}
