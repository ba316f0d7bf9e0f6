/*
 * Lists locations in one dark style and opens a document list for the tapped location. A tap on
 * the row or on its button reads that location's documents into two adapter-wide lists, one of
 * titles and one of URLs, and passes both to DocList in an Intent. The lists are cleared before
 * each tap, so they hold only the tapped location's data. The activity starts only when
 * ConnectionDetector reports a connection; otherwise the tap does nothing.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.DocList;
import com.zalnenix.us.activealert.api.group.DocumentModel;
import com.zalnenix.us.activealert.api.group.LocationModel;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;

import java.util.ArrayList;

public class SitesInfoLocationAdapter extends RecyclerView.Adapter<SitesInfoLocationAdapter.myViewHolder> {

    /**
     * Reused on every tap rather than allocated per Intent; index i of title and of
     * urlDocumentPath describe the same document.
     */
    ArrayList<String> title = new ArrayList<>();
    ArrayList<String> urlDocumentPath = new ArrayList<>();
    ArrayList<LocationModel> mData;
    Context context;
    /**
     * Recreated each time a holder is created; every instance is built from the same context.
     */
    private ConnectionDetector cd;
    private HomeViewModel homeViewModel;

    public SitesInfoLocationAdapter(Context context, ArrayList<LocationModel> mData) {
        this.context = context;
        this.mData = mData;
    }

    public TextView locationsName;
    public TextView organizationName;

    @NonNull
    @Override
    public myViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sites_info_adapter, parent, false);
        ConstraintLayout siteLayout = view.findViewById(R.id.siteLayout);
        locationsName = view.findViewById(R.id.locations_name);
        // Must run before any bind, because both click handlers call cd when tapped.
        cd = new ConnectionDetector(context);


        return new myViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull myViewHolder holder, final int position) {

        holder.locations_name.setText(mData.get(position).getName());
        holder.organizationName.setText(mData.get(position).getOrganizationName());

        defaultStatusLocation(holder);


        holder.btnView.setOnClickListener(view -> {


            // getDocuments() must return a non-null list, since its size is read below even when
            // it is empty.
            ArrayList<DocumentModel> documentList = mData.get(position).getDocuments();

            Log.i("DocListTest ", "click== " + documentList);

            Intent intent = new Intent(context, DocList.class);

            // Clearing first keeps a previous tap's documents out of this Intent. For example,
            // tapping a location with three documents after one with five sends three titles, not
            // eight.
            title.clear();
            urlDocumentPath.clear();

            if (documentList.size() != 0) {

                for (int i = 0; i < documentList.size(); i++) {

                    title.add(documentList.get(i).getTitle());

                    urlDocumentPath.add(documentList.get(i).getUrlDocumentPath());

                    Log.i("DocListTest ", "title== " + title);
                    Log.i("DocListTest ", "urlDocumentPath== " + urlDocumentPath);

                }

            }


            // DocList receives the document count, the parallel title and URL lists, and the
            // location name; with no documents it gets size 0 and two empty lists.
            intent.putExtra("sizeList", documentList.size());
            intent.putExtra("DocList", title);
            intent.putExtra("urlDocumentPath", urlDocumentPath);
            intent.putExtra("locations_name", mData.get(position).getName());

            // The connection is checked at tap time, so a tap made offline is dropped without
            // feedback.
            if (cd.isConnectingToInternetAdapter(context)) {
                context.startActivity(intent);
            } else {
                return;
            }


        });

        // Does the same as the button handler, without the per-document logging.
        holder.siteLayout.setOnClickListener(view -> {


            ArrayList<DocumentModel> documentList = mData.get(position).getDocuments();

            Log.i("DocListTest ", "click== " + documentList);

            Intent intent = new Intent(context, DocList.class);

            title.clear();
            urlDocumentPath.clear();

            if (documentList.size() != 0) {

                for (int i = 0; i < documentList.size(); i++) {

                    title.add(documentList.get(i).getTitle());

                    urlDocumentPath.add(documentList.get(i).getUrlDocumentPath());

                }

            }


            intent.putExtra("sizeList", documentList.size());
            intent.putExtra("DocList", title);
            intent.putExtra("urlDocumentPath", urlDocumentPath);
            intent.putExtra("locations_name", mData.get(position).getName());

            if (cd.isConnectingToInternetAdapter(context)) {
                context.startActivity(intent);
            } else {
                return;
            }



        });
    }


    /**
     * Every row gets the same look. The background color set here is replaced by the bg_site_dark
     * drawable set last.
     */
    private void defaultStatusLocation(myViewHolder holder) {
        holder.btnView.setTextColor(ContextCompat.getColor(context,R.color.black));
        holder.btnView.setBackgroundTintList(context.getResources().getColorStateList(R.color.white));
        holder.siteLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.gray_dark_app));
        holder.locations_name.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.organizationName.setTextColor(ContextCompat.getColor(context,R.color.white));
        holder.siteLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.bg_site_dark));
    }

    @Override
    public int getItemCount() {




        return mData.size();
    }


    public class myViewHolder extends RecyclerView.ViewHolder {

        TextView locations_name;
        TextView organizationName;
        ConstraintLayout siteLayout;
        MaterialButton btnView;


        public myViewHolder(View itemView) {
            super(itemView);

            siteLayout = itemView.findViewById(R.id.siteLayout);
            locations_name = itemView.findViewById(R.id.locations_name);
            organizationName = itemView.findViewById(R.id.organization_name);
            btnView = itemView.findViewById(R.id.sites);
        }
    }

}
