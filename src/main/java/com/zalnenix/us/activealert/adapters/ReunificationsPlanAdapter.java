/*
 * Lists reunification plans as single-choice rows. Each row has a radio button with the title, a
 * subtitle, a description and an image loaded through ImageUtils. The selection lives in public
 * static fields. Tapping a radio button stores the tapped row's position, plan id and picture URL,
 * sets isChecked, and rebinds all rows. After the rebind only the row at lastSelectedPosition
 * shows as checked. Because these fields are static they outlast the adapter: the constructor
 * replaces currentAlert but leaves an earlier selection in place.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.alert.CurrentAlertModel;
import com.zalnenix.us.activealert.api.group.ReunificationPlanModel;
import com.zalnenix.us.activealert.utils.ImageUtils;

import java.util.ArrayList;

public class ReunificationsPlanAdapter extends RecyclerView.Adapter<ReunificationsPlanAdapter.myViewHolder> {
    private Context context;
    private ArrayList<ReunificationPlanModel> mData;
    private String TAG = "ReunificationsPlanAdapter";
    public static String idReunificationPlanAdapter;
    public static String  url_image;
    public static CurrentAlertModel currentAlert;
    /**
     * -1 matches no position, so every radio button stays unchecked until a tap.
     */
    public static int lastSelectedPosition = -1;
    public static Boolean isChecked = false;

    public ReunificationsPlanAdapter(Context context, ArrayList<ReunificationPlanModel> mData, CurrentAlertModel currentAlert) {
        this.context = context;
        this.mData = mData;
        // Each new adapter overwrites the shared alert.
        ReunificationsPlanAdapter.currentAlert = currentAlert;
    }

    @Override
    public myViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_plan_reunification, parent, false);
        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final myViewHolder holder, int position) {
        holder.radioBtn.setTextColor(ContextCompat.getColor(context, R.color.black));
        holder.radioBtn.setText(mData.get(position).getTitle());
        holder.description_plan.setText(mData.get(position).getText());

        ImageUtils.showImage(context,holder.imgView,mData.get(position).geturlPicture(),holder.progress_bar);


        // Only the radio button selects a plan; tapping elsewhere in the row does nothing here.
        holder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the row's position as last laid out, which is the row the user tapped. Unlike
                // the adapter position, it is not -1 while the rebind below is pending.
                lastSelectedPosition = holder.getLayoutPosition();
                Log.i(TAG,"lastSelectedPosition"+lastSelectedPosition);
                // For example, a tap on the third row sets lastSelectedPosition to 2. It also
                // takes url_image and idReunificationPlanAdapter from mData.get(2).
                url_image = mData.get(lastSelectedPosition).geturlPicture();
                idReunificationPlanAdapter = mData.get(lastSelectedPosition).get_id();
                Log.i(TAG,"url_image"+url_image);
                // A full rebind is needed so the previously checked row is unchecked again, since
                // each bind sets its state from lastSelectedPosition.
                notifyDataSetChanged();
                isChecked=true;

            }
        });
        holder.sub_title_plan.setText(mData.get(position).getsubTitle());
        // The checked state comes from the static position, not from the recycled view. setChecked
        // does not fire the click listener.
        holder.radioBtn.setChecked(lastSelectedPosition == position);


    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    public class myViewHolder extends RecyclerView.ViewHolder {
        TextView sub_title_plan, description_plan;
        RecyclerView rv_list_plan;
        RadioButton radioBtn;
        ImageView imgView;
        ProgressBar progress_bar;

        public myViewHolder(View itemView) {
            super(itemView);
            sub_title_plan = itemView.findViewById(R.id.sub_title_plan);

            description_plan = itemView.findViewById(R.id.description_plan);
            radioBtn = itemView.findViewById(R.id.radio_btn);
            imgView = itemView.findViewById(R.id.img_view);
            rv_list_plan = itemView.findViewById(R.id.rv_list_plan);
            progress_bar = itemView.findViewById(R.id.progress_bar);
            // Each row's nested list gets a vertical LinearLayoutManager when the holder is
            // created.
            rv_list_plan.setLayoutManager(new LinearLayoutManager(context));


        }
    }
}
