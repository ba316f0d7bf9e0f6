/*
 * Shows one selectable row per location, with colors chosen by its alert status. RecyclerView
 * calls onCreateViewHolder first, which fetches the activity's HomeViewModel, and only then
 * onBindViewHolder, which uses it. Each bind fills the row's texts and re-registers the holder's
 * observer on the selected-location LiveData, so the row highlights itself when its id matches the
 * selection. A tap on the row or on its button reports the row's position through the listener
 * given to setClickListener.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.listeners.ClickDetailsLocationListener;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;

public class SitesAdapter extends RecyclerView.Adapter<SitesAdapter.myViewHolder> {

    ArrayList<LocationModel> mData;
    Context context;
    private ClickDetailsLocationListener clickDetailsLocationListener;
    /**
     * Shared by every row and assigned in onCreateViewHolder; scoping it to the activity makes all
     * rows observe the same selected-location LiveData.
     */
    private HomeViewModel homeViewModel;

    public SitesAdapter(Context context, ArrayList<LocationModel> mData) {
        this.context = context;
        this.mData = mData;
    }

    public TextView locationsName;
    public TextView organizationName;

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The cast requires the adapter's context to be an HtsNavigationActivity; any other
        // context throws ClassCastException here.
        homeViewModel = ViewModelProviders.of((HtsNavigationActivity) context).get(HomeViewModel.class);

        View view = LayoutInflater.from(context).inflate(R.layout.sites_adapter, parent, false);
        ConstraintLayout siteLayout = view.findViewById(R.id.siteLayout);
        locationsName = view.findViewById(R.id.locations_name);

        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {

        holder.locations_name.setText(mData.get(position).getName());
        holder.organizationName.setText(mData.get(position).getOrganizationName());



        // Every bind replaces the holder's observer, tied to the activity's lifecycle, so only the
        // row the holder now shows sets its selected state. Selection is matched by location id,
        // not by position, so it stays right if the selected model comes from another list.
        homeViewModel.getSelectedLocation().removeObserver(holder.selectedObserver);
        homeViewModel.getSelectedLocation().observe((HtsNavigationActivity) context,holder.selectedObserver = model -> {
            // The lambda keeps the position from this bind, so a later selection is compared
            // against the location this holder showed when it was bound.
            if(mData.get(position).get_id().equals(model.get_id())){
                holder.siteLayout.setSelected(true);
            }else{
                holder.siteLayout.setSelected(false);
            }


        });

        // Compared with the names of the STATUS_LOCATION constants, so it must be non-null; any
        // value that matches none of the four alerts falls through to the default gray style.
        String currentStatus=mData.get(position).getCurrentStatus();

        if (currentStatus.equals(Utils.STATUS_LOCATION.showRedAlert.toString())) {
            changeStatusLocation(holder,R.color.threat_color,R.drawable.bg_btn_threat);
        } else if (currentStatus.equals(Utils.STATUS_LOCATION.showYellowAlert.toString())) {
            changeStatusLocation(holder,R.color.assistance_color,R.drawable.bg_btn_assistance);
        } else if (currentStatus.equals(Utils.STATUS_LOCATION.showBlueAlert.toString())) {
            changeStatusLocation(holder,R.color.medical_color,R.drawable.bg_btn_medical);
        } else if (currentStatus.equals(Utils.STATUS_LOCATION.showReunificationPlan.toString())) {
            changeStatusLocation(holder,R.color.purple_bg,R.drawable.bg_reunification);
        } else {
            defaultStatusLocation(holder);
        }


        // Both the row and its button report the same position, so the listener must be set
        // through setClickListener before any row can be tapped.
        holder.siteLayout.setOnClickListener(view -> clickDetailsLocationListener.getDetails(position));

        holder.btnView.setOnClickListener(view -> {

            clickDetailsLocationListener.getDetails(position);

        });
    }


    /**
     * Alert style: white name texts, a button with white fill and the alert color as its text, and
     * the alert drawable as the row background. Every property that defaultStatusLocation sets is
     * set here too, so a recycled row keeps nothing from its previous status.
     */
    private void changeStatusLocation(myViewHolder holder,int color,int bg) {
        holder.locations_name.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.organizationName.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.btnView.setTextColor(ContextCompat.getColor(context,color));
        holder.btnView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.white)));
        holder.siteLayout.setBackground(ContextCompat.getDrawable(context,bg));
    }

    /**
     * Neutral style for rows without an alert. It sets the same five properties as
     * changeStatusLocation, so either call fully restyles a reused holder.
     */
    private void defaultStatusLocation(myViewHolder holder) {
        holder.locations_name.setTextColor(ContextCompat.getColor(context,R.color.gray_dark_app));
        holder.organizationName.setTextColor(ContextCompat.getColor(context,R.color.gray));
        holder.btnView.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.btnView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.gray_dark_app)));
        holder.siteLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_default_item));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setClickListener(ClickDetailsLocationListener clickDetailsLocationListener) {
        this.clickDetailsLocationListener = clickDetailsLocationListener;
    }

    public class myViewHolder extends RecyclerView.ViewHolder {

        TextView locations_name;
        TextView organizationName;
        ConstraintLayout siteLayout;
        MaterialButton btnView;
        /**
         * Holds the observer from the last bind so the next bind can remove it before adding a new
         * one; it is null on the first bind.
         */
        Observer<LocationModel> selectedObserver;


        public myViewHolder(View itemView) {
            super(itemView);

            siteLayout = itemView.findViewById(R.id.siteLayout);
            locations_name = itemView.findViewById(R.id.locations_name);
            organizationName = itemView.findViewById(R.id.organization_name);
            btnView = itemView.findViewById(R.id.sites);
        }
    }

}
