/*
 * Shows the locations returned for the signed-in user's session as a vertical list, with a
 * spinning loading icon and an empty-state panel. onCreateView inflates the layout, closes the
 * shared navigation drawer, hides the activity's toolbar in favour of the fragment's own and
 * starts the spinner. onResume sends the request when online and attaches an adapter over whatever
 * list is held so far. handleResultsAllLocations replaces that list and shows either the rows or
 * the empty panel, while handleError stops the spinner and hands the error on. The back key is
 * swallowed, and the back icon opens the drawer instead.
 */
package com.zalnenix.us.activealert.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.adapters.SitesInfoLocationAdapter;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.DocumentModel;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.api.group.LocationsModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;

public class LocationInfo extends Fragment {
    RecyclerView.LayoutManager layoutManager;
    private View rootView;
    private SessionManager sessionManager;
    private HomeViewModel homeViewModel;
    /**
     * Starts empty, so the adapter that onResume attaches before any answer arrives shows no rows
     * rather than failing on null.
     */
    private ArrayList<LocationModel> locationsList = new ArrayList<>();
    private RecyclerView siteList;
    private SitesInfoLocationAdapter recyclerAdapter;
    Activity mActivity;
    private ImageView imageView;
    private RelativeLayout loadingPanel;
    ArrayList<DocumentModel> doc;
    private RelativeLayout no_location_relative;
    private ConnectionDetector cd;
    public GroupService  groupService;
    ImageView ic_back;
    Toolbar toolbar, activityToolbar;
    private TextView titleToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the host activity, so every fragment of that activity gets the same
        // HomeViewModel instance.
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.location_info, container, false);
        mActivity = getActivity();
        sessionManager = new SessionManager(mActivity);      
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "LocationInfo");
        cd = new ConnectionDetector(mActivity);
        siteList = rootView.findViewById(R.id.site_list);

        // The drawer is a static field of the host activity; it is closed here so this screen
        // shows uncovered.
        HtsNavigationActivity.drawer.closeDrawer(GravityCompat.START);
        imageView = rootView.findViewById(R.id.loading_icon);
        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        no_location_relative = rootView.findViewById(R.id.no_location_relative);
        ic_back = rootView.findViewById(R.id.ic_back);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolBar();
        // The spinner turns until handleResultsAllLocations or handleError hides it.
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate360);

        imageView.startAnimation(rotation);

        return rootView;
    }

    @Override
    public void onResume() {
        Log.i("OnResume", "INNER");

        super.onResume();

        // Runs on every return to the screen, so each resume asks for the list afresh.
        if (cd.isConnectingToInternet(mActivity)) {
            Log.i("OnResume", "LocationInfo****");
            new GroupService(mActivity).getLocationsList(sessionManager.getProfileUser().getIdSession(), this);
        }
         // Rebuilt on each resume over the current list: on first show that list is empty, and
         // later it holds the last answer until a new one replaces it.
         recyclerAdapter = new SitesInfoLocationAdapter(mActivity, locationsList);
        siteList.setAdapter(recyclerAdapter);
    }


    // api results
    public void handleResultsAllLocations(LocationsModel locationsModel) {
        Log.i("LocationInfo", "handleResultsAllLocations" + locationsModel);

        // A null list from the model becomes an empty one, so the size check below takes the
        // empty-state branch instead of failing.
        locationsList = locationsModel.getLocationsList();
        if (locationsList == null) {
            locationsList = new ArrayList<>();
        }
        Log.i("LocationInfo", "handleResultsAllLocations" + locationsList.size());

        layoutManager = new LinearLayoutManager(mActivity);
        ViewCompat.setNestedScrollingEnabled(siteList, true);
        siteList.setLayoutManager(layoutManager);
        // Both branches hide the two loading views and differ only in what is shown. For example,
        // 3 locations give 3 rows, while 0 locations show the no-location panel.
        if (locationsList.size() != 0) {
            imageView.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.GONE);
            no_location_relative.setVisibility(View.GONE);
            recyclerAdapter = new SitesInfoLocationAdapter(mActivity, locationsList);
            siteList.setAdapter(recyclerAdapter);
        } else {
            Log.i("LocationInfo", "null" + locationsList);

            imageView.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.GONE);
            no_location_relative.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Called when the list request fails. The list and its adapter stay as they were, and the
     * empty panel is not shown.
     */
    public void handleError(Throwable error) {
        Log.i("LocationInfo", "handleError!!");

        System.out.println("ERROR " + error.getMessage());
        FirebaseAnalyticsUtils.logEvent(error.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        // The loading ends here too.
        imageView.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.GONE);

        // Reporting to the user is left to ApiUtils, after the event is logged to analytics.
        ApiUtils.handleHttpException(mActivity, error);

    }
    /**
     * Gives the root view focus so the key listener receives the back key. Then hides the
     * activity's toolbar and title so that only this layout's toolbar shows.
     */
    private void toolBar() {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // consume the back key so it does not leave this screen
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        titleToolbar = Utils.findTextViewTitle(getActivity(), "",R.color.title_toolbar_color);

        titleToolbar.setVisibility(View.GONE);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        activityToolbar.setVisibility(View.GONE);


        // Acts as a menu button: it opens the drawer from the left and sets the from-menu and
        // from-refresh session flags to true.
        ic_back.setOnClickListener(v -> {
            HtsNavigationActivity.drawer.openDrawer(Gravity.LEFT);
            Log.i("LocationInfo", "setNavigationOnClickListener");
            sessionManager.saveIsFromMenu(true);
            sessionManager.saveIsFromRefresh(true);
        });



    }
}
