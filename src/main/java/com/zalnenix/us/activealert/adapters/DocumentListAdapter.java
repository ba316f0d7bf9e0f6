/*
 * Lists documents by name and opens one in WebViewPdf when its icon or row is tapped and
 * ConnectionDetector reports a connection. docList and urlDocumentPath are parallel lists read at
 * the same position. The name fills the row and is sent as the "pdfListTitle" extra, and the URL
 * is sent as "urlResourcePathPdf". These are the same extra keys CustomRecyclerPdfAdapter uses, so
 * both adapters start WebViewPdf the same way.
 */
package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.WebViewPdf;
import com.zalnenix.us.activealert.utils.ConnectionDetector;

import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<String> docList;
    private ArrayList<String> pdfListTitle;
    private ArrayList<String> urlResourcePathPdf;

    private String size;


    /**
     * These public fields stay null until at least one row has been created.
     */
    public ImageView no_document;
    public TextView txt_no_document;

    private ArrayList<String> urlDocumentPath;

    private ConnectionDetector cd;


    /**
     * Only names and URLs are taken. Both lists are held as given, so urlDocumentPath needs at
     * least as many entries as docList.
     */
    public DocumentListAdapter(Context context, ArrayList<String> docList, ArrayList<String> urlDocumentPath) {

        this.context = context;
        this.docList = docList;
        this.urlDocumentPath = urlDocumentPath;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View listItem = layoutInflater.inflate(R.layout.item_doc, parent, false);
        ViewHolder viewHolder = new ViewHolder(listItem);

        // These fields are overwritten by every newly inflated row. They always point at
        // the views of the most recently created holder.
        no_document = listItem.findViewById(R.id.no_document);
        txt_no_document = listItem.findViewById(R.id.txt_no_document);


        // This runs again for every inflated row. The click handlers use the field's latest value.
        cd = new ConnectionDetector(context);



        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        Log.i("DocumentListAdapter",""+size);
        // The row text is the document name at this position.
        holder.pdf_title.setText(docList.get(position));

        // The bind-time position is captured here. A recycled row gets a new listener with its new
        // position on its next bind.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If there is no connection, the tap is ignored.
                if (cd.isConnectingToInternetAdapter(context)) {
                    Intent intent = new Intent(context, WebViewPdf.class);
                    intent.putExtra("urlResourcePathPdf", urlDocumentPath.get(position));
                    intent.putExtra("pdfListTitle", docList.get(position));
                    context.startActivity(intent);
                }

            }
        });
        // The whole row opens the same document as the icon.
        holder.singleRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cd.isConnectingToInternetAdapter(context)) {
                    Intent intent = new Intent(context, WebViewPdf.class);
                    intent.putExtra("urlResourcePathPdf", urlDocumentPath.get(position));
                    intent.putExtra("pdfListTitle", docList.get(position));

                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // docList alone sets the row count.
        return docList.size();
    }


    /**
     * Caches the title, icon and row container of item_doc.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView pdf_title;
        public ImageView img;
        private ImageView no_document;
        public TextView txt_no_document;
        private RelativeLayout singleRow;


        public ViewHolder(View itemView) {
            super(itemView);


            pdf_title = itemView.findViewById(R.id.pdf_title);
            img = itemView.findViewById(R.id.img);
            singleRow =  itemView.findViewById(R.id.singleRow);


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {


                }
            });


        }

    }
}
