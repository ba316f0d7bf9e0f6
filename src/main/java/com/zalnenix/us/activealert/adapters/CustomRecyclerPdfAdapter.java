/*
 * Shows PDF entries in a RecyclerView, with one row per title and its subtitle beneath it. The
 * three lists passed in are parallel and read at the same position. A tap on the row's icon or on
 * the whole row opens WebViewPdf with that position's URL and title, but only when
 * ConnectionDetector reports a connection. The detector is created while rows are inflated, so it
 * exists before any click handler can run.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.WebViewPdf;
import com.zalnenix.us.activealert.api.group.DocumentModel;
import com.zalnenix.us.activealert.utils.ConnectionDetector;

import java.util.ArrayList;

public class CustomRecyclerPdfAdapter extends RecyclerView.Adapter<CustomRecyclerPdfAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> pdfListTitle;
    private ArrayList<String> pdfListSubtitle;
    private ArrayList<String> urlResourcePathPdf;
    private ArrayList<DocumentModel> docList;

    private ConnectionDetector cd;

    /**
     * The lists are stored as given. Later changes the caller makes to them appear on the next
     * bind or notify.
     */
    public CustomRecyclerPdfAdapter(Context context, ArrayList<String> pdfListTitle, ArrayList<String> pdfListSubtitle,ArrayList<String> urlResourcePathPdf) {
        this.context = context;
        this.pdfListTitle = pdfListTitle;
        this.pdfListSubtitle = pdfListSubtitle;
        this.urlResourcePathPdf = urlResourcePathPdf;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {




        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View listItem = layoutInflater.inflate(R.layout.item_pdf, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        // A detector is built for each inflated row, but every one uses the same context. Click
        // handlers read the field, so they use whichever detector was built last.
        cd = new ConnectionDetector(context);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The subtitle list is indexed by the same position, so it needs at least as many entries
        // as the title list.
        holder.pdf_title.setText(pdfListTitle.get(position));
        holder.pdf_subtitle.setText(pdfListSubtitle.get(position));

        // The listener keeps the position from bind time. When a recycled row is bound again, this
        // replaces it with a listener for the new position.
        holder.img.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             // Without a connection the tap does nothing.
             if (cd.isConnectingToInternetAdapter(context)) {
                 Intent intent = new Intent(context, WebViewPdf.class);
                 intent.putExtra("urlResourcePathPdf", urlResourcePathPdf.get(position));
                 intent.putExtra("pdfListTitle", pdfListTitle.get(position));
                 context.startActivity(intent);
             }

         }
     });
        // Sends the same intent as the icon tap, so both targets in a row open the same document.
        holder.singleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cd.isConnectingToInternetAdapter(context)) {
                    Intent intent = new Intent(context, WebViewPdf.class);
                    intent.putExtra("urlResourcePathPdf", urlResourcePathPdf.get(position));
                    intent.putExtra("pdfListTitle", pdfListTitle.get(position));

                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The title list alone sets the row count. For example, 3 titles with 3 URLs give 3 rows
        // whose taps use URL 0, 1 and 2.
        return pdfListTitle.size();
    }


    /**
     * Caches the title, subtitle, icon and row container views of item_pdf.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pdf_title;
        public TextView pdf_subtitle;
        public ImageView img;
        RelativeLayout  singleRow;



        public ViewHolder(View itemView) {
            super(itemView);

            pdf_title = itemView.findViewById(R.id.pdf_title);
            pdf_subtitle = itemView.findViewById(R.id.pdf_subtitle);
            img = itemView.findViewById(R.id.img);
            singleRow = itemView.findViewById(R.id.singleRow);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });


            }

    }
}
