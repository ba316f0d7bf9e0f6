/*
 * Shows the terms and conditions as HTML read from an app asset in a WebView, with its own back
 * button. Opening it logs the screen to analytics, clears the saved selected location id and
 * closes the navigation drawer. The hardware back key is consumed. ic_back finishes the host
 * activity and starts a fresh HtsNavigationActivity.
 */
package com.zalnenix.us.activealert.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import io.reactivex.disposables.Disposable;

public class termsConditionsFragment extends Fragment {
    private View rootView;
    private FragmentActivity mActivity;
    private Disposable disposable;
    public SessionManager sessionManager;
    private TextView titleToolbar;
    ImageView ic_back;
    private Toolbar toolbar;
    private Toolbar activityToolbar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_termsconditions, container, false);
        mActivity = getActivity();
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "Terms Screen");
        sessionManager = new SessionManager(mActivity);
        ic_back = rootView.findViewById(R.id.ic_back);
        WebView webView = rootView.findViewById(R.id.wv_terms_conditions);
        // Forces software rendering for this WebView.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // The asset file name comes from a string resource and is read by
        // Utils.getStringFromAssets.
        String data = Utils.getStringFromAssets(getString(R.string.html_terms_conditions), mActivity);
        sessionManager.saveSelectedLocationId("");
        HtsNavigationActivity.drawer.closeDrawer(Gravity.START);
        // The base URL makes relative paths in the HTML resolve inside the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/",data, "text/html", "utf-8", null);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        toolbar = rootView.findViewById(R.id.toolbar);
        toolBar();
        return rootView;
    }

    private void toolBar() {
        // Focus lets the root receive key events; without it the back-key listener below would not
        // fire.
        rootView.setFocusableInTouchMode(true);

        rootView.requestFocus();

        rootView.setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {



                // Only ACTION_DOWN of the back key is consumed. Every other key and action returns
                // false and is handled as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_BACK:

                            return true;

                    }

                }



                return false;

            }

        });



        // Hides the host activity's title and toolbar so this layout's own bar with ic_back shows.
        titleToolbar = Utils.findTextViewTitle(getActivity(), "", R.color.title_toolbar_color);

        titleToolbar.setVisibility(View.GONE);

        activityToolbar = getActivity().findViewById(R.id.toolbar);

        activityToolbar.setVisibility(View.GONE);

        ic_back.setOnClickListener(view -> {

            Log.i("termsConditionsFragment","setNavigationOnClickListener");

            // The current activity is finished and a new HtsNavigationActivity started. Both
            // session flags are written before startActivity, so they are stored before the
            // launch.
            getActivity().finish();

            Intent mIntent=new Intent(getActivity(), HtsNavigationActivity.class);
            sessionManager.saveIsFromMenu(true);
            sessionManager.saveIsFromRefresh(true);
            startActivity(mIntent);

        });

    }

}
