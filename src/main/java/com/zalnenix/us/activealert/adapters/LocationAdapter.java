/*
 * Fills the nested list of a group row in one of three forms, chosen by how the adapter was built.
 * With the leave-location key it shows each location's name as a checkbox. With the location-lock
 * key it shows a switch per location that reflects the notification setting and changes it through
 * GroupService. It also records switched-on location ids in GroupsAdapter.selectedLocationIds.
 * When built from profiles it shows a checkbox per profile, and the ticks are kept in the static
 * selectedGroupProfile.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.activities.SettingsPrefActivity;
import com.zalnenix.us.activealert.api.group.GroupProfile;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.myViewHolder> {
    private Context context;
    private SessionManager sessionManager;
    private ArrayList<LocationModel> mData;
    private ArrayList<GroupProfile> groupProfile;
    private HomeViewModel homeViewModel;
    /**
     * Static, so all instances share one profile selection. Each run of the profile constructor
     * resets it to empty.
     */
    public static ArrayList<String> selectedGroupProfile;
    private String typeAction;
    private GroupService groupService;
    private  int positionGroup;
    private boolean isChecked;
    /**
     * Only the profile constructor sets this to true. It decides which list getItemCount reads.
     */
    private boolean isGroupProfile;

    public LocationAdapter(Context context, ArrayList<LocationModel> mData, String type) {
        this.context = context;

        this.mData = mData;
        typeAction = type;
        sessionManager = new SessionManager(context);

        // GroupService is built from the hosting activity. Any context other than
        // SettingsPrefActivity falls to the HtsNavigationActivity cast, which throws
        // ClassCastException for other types.
        if (context instanceof SettingsPrefActivity) {
            groupService = new GroupService((SettingsPrefActivity) context);
        } else {
            groupService = new GroupService((HtsNavigationActivity) context);
        }

    }


    public LocationAdapter(Context context, ArrayList<GroupProfile> groupProfile) {
        this.context = context;
        this.groupProfile = groupProfile;
        isGroupProfile = true;
        sessionManager = new SessionManager(context);
        selectedGroupProfile = new ArrayList<>();
        // Profile mode assumes the context is an HtsNavigationActivity.
        groupService = new GroupService((HtsNavigationActivity) context);


    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {

        // In profile mode typeAction is null, so both tests fail and the profile branch runs.
        if(typeAction != null && typeAction.equals(context.getResources().getString(R.string.key_leave_location))){
            // In this mode only the location name and the visibility of the controls are set.
            holder.chBoxLocation.setText(mData.get(position).getName());
            holder.chBoxLocation.setVisibility(View.VISIBLE);
            holder.switchLocation.setVisibility(View.GONE);
        }else if(typeAction != null && typeAction.equals(context.getResources().getString(R.string.key_location_lock))){
            holder.switchLocation.setText(mData.get(position).getName());
            holder.chBoxLocation.setVisibility(View.GONE);
            holder.switchLocation.setVisibility(View.VISIBLE);
            // Drop the listener of a recycled row so setChecked does not report a change for another location
            holder.switchLocation.setOnCheckedChangeListener(null);
            // An on switch means notifications are active. A location with
            // bNotificationDesactivated true shows as off.
            holder.switchLocation.setChecked(!mData.get(position).getPermissions().isbNotificationDesactivated());

            // Users can toggle the switch only where the location's permissions allow
            // deactivation.
            if(mData.get(position).getPermissions().isbCanDeactivateNotification()){
                holder.switchLocation.setClickable(true);
            }else{
                holder.switchLocation.setClickable(false);
            }

            holder.switchLocation.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The setting sends the deactivated flag, which is the opposite of the switch. For
                // example, switching off sends true.
                groupService.changeMyLocationSetting(sessionManager.getProfileUser().getIdSession(),mData.get(position).get_id(),!isChecked);

                // Switching on adds the location id if it is not already there. Switching off
                // removes it.
                if(isChecked && !GroupsAdapter.selectedLocationIds.contains(mData.get(position).get_id())){
                    GroupsAdapter.selectedLocationIds.add(mData.get(position).get_id());
                }else{
                    GroupsAdapter.selectedLocationIds.remove(mData.get(position).get_id());
                }


            });


           }else {
            // Profile mode shows only the profile checkbox.
            holder.checkBoxProfile.setText(groupProfile.get(position).getProfileName());
            holder.checkBoxProfile.setVisibility(View.VISIBLE);
            holder.switchLocation.setVisibility(View.GONE);
            holder.chBoxLocation.setVisibility(View.GONE);
            // Drop the listener of a recycled row, then show whether this profile is selected
            holder.checkBoxProfile.setOnCheckedChangeListener(null);
            holder.checkBoxProfile.setChecked(selectedGroupProfile.contains(groupProfile.get(position).getId()));

            holder.checkBoxProfile.setOnCheckedChangeListener((buttonView, isChecked) -> {

                // Ticking adds the profile id once. Unticking removes it.
                if (isChecked && !selectedGroupProfile.contains(groupProfile.get(position).getId())) {
                    selectedGroupProfile.add(groupProfile.get(position).getId());
                } else if (!isChecked) {
                    selectedGroupProfile.remove(groupProfile.get(position).getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Profile mode counts profiles; the location modes count locations.
        if(isGroupProfile){
            return groupProfile.size();
        }else {
            return mData.size();
        }
    }

    /**
     * The holder holds all three controls. Each mode sets the visibility of the controls it uses.
     */
    public class myViewHolder extends RecyclerView.ViewHolder {
        CheckBox chBoxLocation;
        CheckBox checkBoxProfile;
        Switch switchLocation;

        public myViewHolder(View itemView) {
            super(itemView);
            switchLocation = itemView.findViewById(R.id.switch_location);
            chBoxLocation = itemView.findViewById(R.id.checkBox_location);
            checkBoxProfile = itemView.findViewById(R.id.checkBox_profile);
        }
    }
}
