/*
 * Shows a list of documents for one location, taken entirely from the launching intent: the
 * "DocList" titles, the "urlDocumentPath" paths, the "locations_name" header text and the
 * "sizeList" count. onCreate binds the views and sets the header. It shows or hides the
 * empty-state panel from the count and hands the two lists to DocumentListAdapter in a vertical
 * RecyclerView. The two public callbacks either rebuild the adapter from the same stored lists or
 * report a failed request through analytics and ApiUtils.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.adapters.DocumentListAdapter;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.group.LocationsModel;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

public class DocList extends Activity {
    private Button backBtn;
    Activity mActivity;
    public GroupService groupService;
    TextView locationName;
    RelativeLayout header_layout,no_doc;
    private SessionManager sessionManager;
    private String docTitle;
    ArrayList<String> title;
    ArrayList<String> urlDocumentPath;
    private ArrayList<String> pdfListTitle;
    RecyclerView recycleViewPdf;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter mAdapter;
    public static ImageView loading_icon;
    public ImageView no_document;
    int sizeList;
    private String locations_name;
    TextView txt_no_document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_list);

        mActivity=this;
        sessionManager = new SessionManager(this);

        groupService=new GroupService(mActivity);
        backBtn = findViewById(R.id.back_btn);
        header_layout = findViewById(R.id.header_layout);
        pdfListTitle = new ArrayList<>();


        recycleViewPdf=findViewById(R.id.recycleViewPdf);
        no_doc=findViewById(R.id.no_doc);
        locationName=findViewById(R.id.locaion_name);
        no_document=findViewById(R.id.no_document);
        txt_no_document=findViewById(R.id.txt_no_document);


        // Declares that adapter changes do not alter the RecyclerView's own size, which lets it
        // skip a full re-layout on updates.
        recycleViewPdf.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(mActivity);
        recycleViewPdf.setLayoutManager(layoutManager);

        Intent intent = getIntent();
        title = intent.getStringArrayListExtra("DocList");
        // getStringArrayListExtra yields null for an omitted extra, and both lists are passed on
        // to the adapter as they are.
        urlDocumentPath = intent.getStringArrayListExtra("urlDocumentPath");

        Log.i("DocList ","title==== "+title);

        locations_name=intent.getStringExtra("locations_name");
        Log.i("DocList ","locations_name==== "+locations_name);

        // Defaults to 0 when the extra is absent, which shows the empty-state panel. Only this
        // count decides the panel, not the lengths of the lists.
        sizeList=intent.getIntExtra("sizeList",0);
        Log.i("DocList ","sizeList==== "+sizeList);


        // For example, sizeList 3 hides no_doc and sizeList 0 shows it. The adapter below is set
        // in both cases.
        if(sizeList==0){
            no_doc.setVisibility(View.VISIBLE);
        }else{
            no_doc.setVisibility(View.GONE);
        }

        locationName.setText(locations_name);

        mAdapter =new DocumentListAdapter(mActivity,title,urlDocumentPath);
        recycleViewPdf.setAdapter(mAdapter);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.finish();
            }
        });
    }

    /**
     * Replaces the adapter with a new one built from the title and path lists read in onCreate.
     * The locationsModel argument does not feed into it, so the rows shown stay the same.
     */
    public void handleResultsAllLocations(LocationsModel locationsModel){
        mAdapter =new DocumentListAdapter(mActivity,title,urlDocumentPath);
        recycleViewPdf.setAdapter(mAdapter);
    }

    /**
     * Reports a failure three ways: it prints to stdout, logs an analytics event named by the
     * exception message under ERROR_ANDROID with the session, and then passes the exception to
     * ApiUtils' HTTP error handling with this activity as context.
     */
    public void handleError(Throwable t) {
        System.out.println("ERROR " + t.getMessage());
        FirebaseAnalyticsUtils.logEvent(t.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        ApiUtils.handleHttpException(mActivity, t);
    }
}
