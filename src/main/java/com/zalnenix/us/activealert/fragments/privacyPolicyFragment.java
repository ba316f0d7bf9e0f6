/*
 * Shows the privacy policy as HTML read from an app asset in a WebView, with its own back button.
 * Opening it logs the screen to analytics, closes the navigation drawer and clears the saved
 * selected location id. The hardware back key is consumed. ic_back finishes the host activity and
 * starts a fresh HtsNavigationActivity.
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

public class privacyPolicyFragment extends Fragment {
    View root;
    private FragmentActivity mActivity;
    public SessionManager sessionManager;
    private String data;
    private TextView titleToolbar;
    ImageView ic_back;
    Toolbar toolbar,activityToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_privacypolicy, container, false);
        // The asset file name comes from a string resource and is read into data by
        // Utils.getStringFromAssets.
        String name = getString(R.string.html_privacy_policy);
        mActivity = getActivity();
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "Privacy Screen");
        data = Utils.getStringFromAssets(name,mActivity);
        WebView webView = root.findViewById(R.id.wv_privacy_policy);
        // Forces software rendering for this WebView.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        HtsNavigationActivity.drawer.closeDrawer(Gravity.START);
        sessionManager = new SessionManager(mActivity);
        sessionManager.saveSelectedLocationId("");
        // The base URL makes relative paths in the HTML resolve inside the app's assets folder.
        webView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        toolbar = root.findViewById(R.id.toolbar);
        ic_back = root.findViewById(R.id.ic_back);
        toolBar();
        return root;
    }
    private void toolBar() {
        // The root must be focusable and focused to receive key events. While it has focus,
        // ACTION_DOWN of the back key is consumed, so only ic_back leaves the screen.
        root.setFocusableInTouchMode(true);
        root.requestFocus();
        root.setOnKeyListener(new View.OnKeyListener() {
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

        // Hides the host activity's title and toolbar so this layout's own bar shows instead.
        titleToolbar = Utils.findTextViewTitle(getActivity(), "", R.color.title_toolbar_color);
        titleToolbar.setVisibility(View.GONE);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        activityToolbar.setVisibility(View.GONE);
        ic_back.setOnClickListener(v -> {
            Log.i("privacyPolicyFragment","setNavigationOnClickListener");
            // Finishes the current activity and starts a new HtsNavigationActivity. Both session
            // flags are saved before startActivity, so they are already stored when the launch
            // begins.
            getActivity().finish();
            Intent mIntent=new Intent(getActivity(), HtsNavigationActivity.class);
            sessionManager.saveIsFromMenu(true);
            sessionManager.saveIsFromRefresh(true);
            startActivity(mIntent);
        });
    }
}
