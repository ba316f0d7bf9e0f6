/*
 * Shows a grid of videos whose thumbnails, titles, paths and authors arrive as parallel string
 * lists in the launching intent. The lists are passed unchanged to VideoListAdapter. The header
 * button closes the screen, and the system back key closes it once no framework fragment is
 * stacked.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.adapters.VideoListAdapter;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

public class GridVideoActivity extends AppCompatActivity {

    private Button backBtn;
    Activity mActivity;
    ArrayList<String> urlResourceThumbnailPath;
    ArrayList<String> title;
    ArrayList<String> subTitle;
    ArrayList<String> urlResourcePath;
    ArrayList<String> author;
    private GridView gv_video;
    VideoListAdapter videoListAdapter;
    private ImageView icon_image_event;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_video);

        mActivity=this;
        sessionManager = new SessionManager(this);

        gv_video=findViewById(R.id.gv_video);
        backBtn = findViewById(R.id.back_btn);
        icon_image_event = findViewById(R.id.icon_image_event);


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("gridVideo","back");
                finish();
            }
        });

        // getStringArrayListExtra yields null for an omitted extra, and every list goes to the
        // adapter as it is.
        Intent intent = getIntent();
        urlResourceThumbnailPath = intent.getStringArrayListExtra("urlResourceThumbnailPath");
        // The title field holds the "subTitle" extra and subTitle holds "title". Because the
        // adapter takes title before subTitle, the "subTitle" extra is its third argument.
        title = intent.getStringArrayListExtra("subTitle");
        urlResourcePath = intent.getStringArrayListExtra("urlResourcePath");
        author=intent.getStringArrayListExtra("author");
        subTitle= intent.getStringArrayListExtra("title");

        Log.i("GridVideoActivity","subTitle=="+subTitle);
        Log.i("GridVideoActivity","urlResourcePath====="+urlResourcePath);

            videoListAdapter=new VideoListAdapter(mActivity,urlResourceThumbnailPath,title,subTitle,urlResourcePath,author);
            gv_video.setAdapter(videoListAdapter);

    }
    @Override
    public void onBackPressed() {
        // This checks the framework fragment manager, not the support one. With no framework
        // fragments stacked, the activity just finishes; otherwise the default back handling runs.
        if (getFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
