package com.zalnenix.us.activealert.activities;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.location.LocationServices;
import com.google.android.material.navigation.NavigationView;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.group.LocationsModel;
import com.zalnenix.us.activealert.api.user.PermissionsModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.fcmServices.MyFirebaseMessagingService;
import com.zalnenix.us.activealert.geofencing.GeofencingINResultReceiver;
import com.zalnenix.us.activealert.geofencing.GeofencingUtils;
import com.zalnenix.us.activealert.geofencing.GpsNetworkStatusReceiver;
import com.zalnenix.us.activealert.listeners.PositionAlertUpdatedListener;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;

/**
 * Main screen: drawer, toolbar and the nav host of the fragments. It loads the user's sites into
 * HomeViewModel and SessionManager, opens a site's details, registers the sites as geofences,
 * follows GPS/network state and the CHECK_NEW_LOCATION push, and schedules the session keep-alive.
 */
public class HtsNavigationActivity extends AppCompatActivity implements GeofencingINResultReceiver.Receiver {

    private static final String TAG = "HtsNavigationActivity";
    public static DrawerLayout drawer;
    public static boolean allLocationsMode;
    public static SessionManager sessionManager;
    public static GeofencingINResultReceiver mGeofencingINResultReceiver;
    private static NavigationView navigationView;
    private static PositionAlertUpdatedListener positionAlertUpdatedListener;
    /** Set by HomeFragment and CreateAlertFragment before they ask for a site's details. */
    public boolean choosingLocationFromMap;
    public boolean isNewAlert;
    public GroupService groupService;
    private HomeViewModel homeViewModel;
    private NavController navController;
    private AppBarConfiguration appBarConfiguration;
    private final GpsNetworkStatusReceiver gpsNetworkStatusReceiver = new GpsNetworkStatusReceiver();
    private final BroadcastReceiver checkNewLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            groupService.getAllLocations(sessionManager.getProfileUser().getIdSession());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hts_navigation);
        sessionManager = new SessionManager(this);
        groupService = new GroupService(this);
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The screens write their own title into title_toolbar, so the bar shows no label.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        navController = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        // Set once the layout is in the window: the start screen looks up this activity's toolbar.
        navController.setGraph(R.xml.mobile_navigation);
        appBarConfiguration = new AppBarConfiguration.Builder(navigationView.getMenu()).setOpenableLayout(drawer).build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        Utils.changeBackgroundIconNavigationDrawer(this);
        checkMenuPermission(sessionManager);

        // Sign-in, a joined group or the settings may have changed the sites: the first list
        // loaded registers them again.
        if (getIntent().hasExtra("Login") || getIntent().hasExtra("JoinGroup") || getIntent().hasExtra("Settings")) {
            sessionManager.saveIsFromMenu(false);
        }
        if (getIntent().getBooleanExtra("isFromBgNotif", false) && MyFirebaseMessagingService.ringtone != null
                && MyFirebaseMessagingService.ringtone.isPlaying()) {
            MyFirebaseMessagingService.ringtone.stop();
        }
        // Opened for one site (an alert notification): show that site.
        String idLocation = getIntent().getStringExtra(Constant.idLocation);
        if (idLocation != null) {
            groupService.getDetailsLocation(sessionManager.getProfileUser().getIdSession(), idLocation);
        }

        mGeofencingINResultReceiver = new GeofencingINResultReceiver(new Handler(Looper.getMainLooper()));
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(gpsNetworkStatusReceiver, filter);
        Utils.scheduleJob(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGeofencingINResultReceiver.setReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(checkNewLocationReceiver, new IntentFilter("CHECK_NEW_LOCATION"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGeofencingINResultReceiver.setReceiver(null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(checkNewLocationReceiver);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(gpsNetworkStatusReceiver);
        super.onDestroy();
    }

    /** CHECK_NEW_LOCATION from the push service: the selected site may have changed. */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        LocationModel selected = homeViewModel.getSelectedLocation().getValue();
        if (resultCode == Constant.CHECK_NEW_LOCATION && selected != null) {
            groupService.refreshDetailsLocation(sessionManager.getProfileUser().getIdSession(), selected.get_id());
        }
    }

    /** Shows the drawer items the profile's permissions allow; the drawer exists once this screen has been created. */
    public static void checkMenuPermission(SessionManager sessionManager) {
        if (navigationView == null) return;
        PermissionsModel permissions = sessionManager.getProfileUser().getPermissions();
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.nav_ressource_center).setVisible(permissions.isbDisplayResourceCenter());
        menu.findItem(R.id.nav_location_info).setVisible(permissions.isbDisplayLocationInfo());
        menu.findItem(R.id.nav_see_something).setVisible(permissions.isbSendS4()
                && permissions.getbSendS4OrgList() != null && !permissions.getbSendS4OrgList().isEmpty());
        menu.findItem(R.id.SendMessageFragment).setVisible(permissions.isbCanMassText()
                && permissions.getbCanMassTextOrgList() != null && !permissions.getbCanMassTextOrgList().isEmpty());
    }

    /** After a new sign-in in the background (ApiUtils), reload the sites under the new session. */
    public static void callGetLocation(GroupService groupService, Boolean isFromAutoLogin) {
        Log.i(TAG, "callGetLocation isFromAutoLogin=" + isFromAutoLogin);
        groupService.getAllLocations(new SessionManager(ApiUtils.currentActivity).getProfileUser().getIdSession());
    }

    public static void setPositionAlertUpdatedListener(PositionAlertUpdatedListener listener) {
        positionAlertUpdatedListener = listener;
    }

    public static void handleResultsKeepSession(String result) {
        Log.i(TAG, "keepSession " + result);
    }

    /** The session could not be kept (expired): ApiUtils logs in again. */
    public static void handleErrorKeepSession(Throwable throwable) {
        Log.i(TAG, "keepSession error " + throwable.getMessage());
        ApiUtils.handleHttpException(ApiUtils.currentActivity, throwable);
    }

    public void handleResultsAllLocations(LocationsModel locationsModel) {
        ArrayList<LocationModel> locations = locationsModel.getLocationsList();
        sessionManager.saveLocationsList(locations);
        homeViewModel.setLocationsList(locations);
        homeViewModel.setHasLocations(!locations.isEmpty());
        // Back from a drawer screen the geofences are already set; otherwise the sites are
        // registered (GeofencingUtils needs at least one site with a circle).
        if (!sessionManager.getIsFromMenu()
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && !GeofencingUtils.createGeofenceList(locations).isEmpty()) {
            GeofencingUtils.geofencing(LocationServices.getGeofencingClient(this), this, locations, null);
        }
        // Back from a drawer screen: show the selected site again, with its current state.
        String idSelected = sessionManager.getSelectedLocationId();
        if (sessionManager.getFromRefresh() && Utils.findLocationById(locations, idSelected) != null) {
            groupService.refreshDetailsLocation(sessionManager.getProfileUser().getIdSession(), idSelected);
        }
        sessionManager.saveIsFromMenu(false);
        sessionManager.saveIsFromRefresh(false);
    }

    /** A site chosen on the map, a new alert or a notification: select it, and open its running alert. */
    public void handleResultsDetailsLocation(LocationModel location) {
        homeViewModel.setSelectedLocation(location);
        sessionManager.saveSelectedLocation(location);
        sessionManager.saveSelectedLocationId(location.get_id());
        if (location.getCurrentAlert() != null && location.getCurrentAlert().getId() != null) {
            navController.navigate(R.id.detailsAlert);
        }
        choosingLocationFromMap = false;
        isNewAlert = false;
    }

    /** Fresh state of the selected site; on the alert details screen the alert's dot follows it. */
    public void handleResultsDetailsLocationRefresh(LocationModel location) {
        homeViewModel.setSelectedLocation(location);
        sessionManager.saveSelectedLocation(location);
        if (positionAlertUpdatedListener != null && location.getCurrentAlert() != null
                && navController.getCurrentDestination().getId() == R.id.detailsAlert) {
            positionAlertUpdatedListener.updateDotXY(location.getCurrentAlert().getCurrentDotPositionX(),
                    location.getCurrentAlert().getCurrentDotPositionY());
        }
    }

    public void handlesResultUpdateMobileLocation(String result) {
        Log.i(TAG, "updateMobileLocation " + result);
    }

    public void handleError(Throwable throwable) {
        System.out.println("ERROR " + throwable.getMessage());
        FirebaseAnalyticsUtils.logEvent(throwable.getMessage(), "ERROR_ANDROID", this, sessionManager);
        ApiUtils.handleHttpException(this, throwable);
    }
}
