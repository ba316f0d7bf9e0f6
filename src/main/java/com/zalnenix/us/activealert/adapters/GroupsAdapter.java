/*
 * Lists organisation groups in rows that each hold a nested RecyclerView, in a mode chosen by the
 * constructor. The key constructor resets the static selection lists. Groups that have locations
 * get a nested LocationAdapter built from the same settings key. Under the leave-location key, the
 * group shows as a checkbox whose state is kept in selectedGroupsId. Under the location-lock key,
 * tapping the group name shows or hides the nested list of location switches. The profile
 * constructor builds one profile-mode LocationAdapter, which is shown in every row whose group has
 * no locations.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.group.GroupModel;
import com.zalnenix.us.activealert.api.group.GroupProfile;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.fragments.SendMessageFragment;

import java.util.ArrayList;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsAdapter.myViewHolder> {
    private Context context;
    private ArrayList<GroupModel> mData, data2;
    private ArrayList<GroupProfile> groupProfiles;
    /**
     * Public static, so the selection outlasts this adapter and is shared with other code.
     * LocationAdapter's switches add to and remove from selectedLocationIds.
     */
    public static ArrayList<String> selectedGroupsId;
    public static ArrayList<String> selectedLocationIds;
    private String keySettings;
    private String nameOrg;
    private LocationAdapter groupProfilesAdapter;


    /**
     * The key picks how rows with locations are drawn. Both static lists are replaced with empty
     * ones, which drops any earlier selection.
     */
    public GroupsAdapter(Context context, ArrayList<GroupModel> mData, String key) {
        this.context = context;
        this.mData = mData;
        keySettings = key;
        selectedGroupsId = new ArrayList<>();
        selectedLocationIds = new ArrayList<>();
    }

    /**
     * Leaves keySettings and both static lists untouched.
     */
    public GroupsAdapter(Context context, ArrayList<GroupModel> mData,ArrayList<GroupProfile> groupProfiles) {
        this.context = context;
        this.groupProfiles = groupProfiles;
        this.mData = mData;
        groupProfilesAdapter = new LocationAdapter(context, groupProfiles);

    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(myViewHolder holder, int position) {
        // Groups with a non-empty location list take this branch. Groups with a null or empty list
        // fall to the profile branch below.
        if (mData.get(position).getListLocations() != null && !mData.get(position).getListLocations().isEmpty()) {
            ArrayList<LocationModel> listLocations = mData.get(position).getListLocations();
            // A fresh adapter is built on every bind, so a recycled row never shows the previous
            // group's locations.
            LocationAdapter locationAdapter = new LocationAdapter(context, listLocations, keySettings);
            holder.rvListLocation.setAdapter(locationAdapter);

            // If the key matches neither string resource, the row keeps the text and visibility
            // from its last bind.
            if (keySettings.equals(context.getResources().getString(R.string.key_leave_location))) {
                holder.chBGroup.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.txtvOrganizationName.setVisibility(View.GONE);
                holder.chBGroup.setText(mData.get(position).getOrganizationName());
                // Drop the listener of a recycled row, then show whether this group is selected
                holder.chBGroup.setOnCheckedChangeListener(null);
                holder.chBGroup.setChecked(selectedGroupsId.contains(mData.get(position).getId()));

                // The listener reads the group id at the bind-time position.
                holder.chBGroup.setOnCheckedChangeListener((buttonView, isChecked) -> {

                    // The contains check keeps ids unique. For example, ticking group "g1" gives
                    // ["g1"], ticking it again leaves ["g1"], and unticking gives [].
                    if (isChecked && !selectedGroupsId.contains(mData.get(position).getId())) {
                        selectedGroupsId.add(mData.get(position).getId());
                    } else if (!isChecked) {
                        selectedGroupsId.remove(mData.get(position).getId());
                    }
                });
            } else if (keySettings.equals(context.getResources().getString(R.string.key_location_lock))) {
                holder.txtvOrganizationName.setVisibility(View.VISIBLE);
                // In this mode the group name is plain text and the checkbox is hidden.
                holder.chBGroup.setVisibility(View.GONE);
                holder.txtvOrganizationName.setText(mData.get(position).getOrganizationName());
                // A recycled holder may come with its nested list hidden.
                holder.rvListLocation.setVisibility(View.VISIBLE);


                // A tap hides the nested list and the next tap shows it again.
                holder.txtvOrganizationName.setOnClickListener(view -> {
                    if (holder.rvListLocation.getVisibility() == View.VISIBLE) {
                        holder.rvListLocation.setVisibility(View.GONE);


                    } else {
                        holder.rvListLocation.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            // Groups without locations show their name as text and list the shared profile choices
            // under it.
            holder.txtvOrganizationName.setVisibility(View.VISIBLE);
            holder.chBGroup.setVisibility(View.GONE);
            // Both branches set the organisation name, so the fromHome flag does not change what
            // the row shows.
            if(SendMessageFragment.fromHome != null  && SendMessageFragment.fromHome.equals("fromHome")){
                holder.txtvOrganizationName.setText(mData.get(position).getOrganizationName());
            }else {
                holder.txtvOrganizationName.setText(mData.get(position).getOrganizationName());
            }
            // Every bind here shows the one profile-mode LocationAdapter of this adapter, so the
            // selection in LocationAdapter.selectedGroupProfile, reset when it was built, holds.
            // It is null after the key constructor.
            holder.rvListLocation.setAdapter(groupProfilesAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // Every group in mData is one row, whether or not it has locations.
        return mData.size();
    }

    public class myViewHolder extends RecyclerView.ViewHolder {
        TextView txtvOrganizationName;
        CheckBox chBGroup;
        RecyclerView rvListLocation;

        public myViewHolder(View itemView) {
            super(itemView);
            txtvOrganizationName = itemView.findViewById(R.id.txtv_organization_name);
            chBGroup = itemView.findViewById(R.id.checkBox_group);
            rvListLocation = itemView.findViewById(R.id.rv_list_location);
            // A layout manager is set once per holder because the nested RecyclerView cannot lay
            // out items without one.
            rvListLocation.setLayoutManager(new LinearLayoutManager(context));
        }
    }
}
