/*
 * Serves only to leave for SettingsPrefActivity. When its view is created, it clears the saved
 * selected location id, starts that activity, hides the host toolbar and returns an inflated
 * layout that does nothing further.
 */
package com.zalnenix.us.activealert.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

public class SettingsFragment extends Fragment {
    private HomeViewModel homeViewModel;
    public SessionManager sessionManager;
    private TextView titleToolbar;
    private FragmentActivity mActivity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        View root = inflater.inflate(R.layout.settings_activity, container, false);
        mActivity = getActivity();
        Log.i("SettingsFragment", "SettingsFragment!!");
        sessionManager = new SessionManager(mActivity);
        // An empty id clears the stored location choice before leaving for the settings screen.
        sessionManager.saveSelectedLocationId("");
        Intent intent = new Intent(getActivity(), SettingsPrefActivity.class);
        startActivity(intent);
        // The host toolbar is hidden here and nothing in this class shows it again.
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        return root;
    }

}
