/*
 * Builds list rows for videos from five parallel string lists that share one index. getCount
 * follows only the thumbnail list, so the title, subtitle, author and URL lists must each be at
 * least as long. Each getView reuses or inflates a row, fills three captions, starts loading the
 * thumbnail and re-attaches two click handlers. Both handlers open the row's video URL with
 * ACTION_VIEW.
 */
package com.zalnenix.us.activealert.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.utils.ImageUtils;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

    /**
     * Static, so it is shared by every instance; each constructor replaces it with an inflater
     * from its own activity.
     */
    private static LayoutInflater inflater=null;
    private Activity mActivity;



    public VideoListAdapter(Activity mActivity, ArrayList<String> urlResourceThumbnailPath, ArrayList<String> title, ArrayList<String> subTitle, ArrayList<String> urlResourcePath, ArrayList<String> author) {

        this. mActivity = mActivity;
        this. urlResourceThumbnailPath = urlResourceThumbnailPath;
        this. title = title;
        this. subTitle = subTitle;
        this. urlResourcePath = urlResourcePath;
        this. author = author;
        inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {

        return urlResourceThumbnailPath.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position boxed as an Integer, not the row's data.
        return position;
    }


    /**
     * Replaces only the thumbnail list, which also changes getCount; the other four lists stay as
     * they were, so they must still cover every new index.
     */
    public void setData(ArrayList<String> urlResourceThumbnailPath){
        this.urlResourceThumbnailPath = urlResourceThumbnailPath;

    }

    public ArrayList<String> getData(){

        return urlResourceThumbnailPath;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }


    ArrayList<String> urlResourceThumbnailPath;
    ArrayList<String> title;
    ArrayList<String> subTitle;
    ArrayList<String> urlResourcePath;
    ArrayList<String> author;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if(convertView == null)
        {
            // With a null root, the layout params of the item_video root are not applied when it
            // is inflated.
            view = inflater.inflate(R.layout.item_video, null);
        }


        final TextView description1 = view.findViewById(R.id.description1);
        final TextView description2 = view.findViewById(R.id.description2);
        final TextView description3 = view.findViewById(R.id.description3);
        final ImageView iv_image = view.findViewById(R.id.icon_image_event);
        ConstraintLayout constraint = view.findViewById(R.id.constraint);
        ImageButton ic_load = view.findViewById(R.id.ic_load);

        // Listeners are set again on every call, so a recycled row opens the URL for its current
        // position rather than the one it showed before.
        constraint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(urlResourcePath.get(position)), "video/*");
                mActivity.startActivity(intent);
            }
        });

        ic_load.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("image","click");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(urlResourcePath.get(position)), "video/*");
                mActivity.startActivity(intent);
            }
        });

        final ProgressBar progress_bar = view.findViewById(R.id.progress_bar);

        description1.setText(subTitle.get(position));
        description2.setText(title.get(position));
        description3.setText(author.get(position));

        // Starts the thumbnail load, which uses progress_bar; the row is returned before the load
        // completes.
        ImageUtils.showNormalImageVideoAdapter(mActivity,iv_image, urlResourceThumbnailPath.get(position), progress_bar);

        return view;

    }
}
