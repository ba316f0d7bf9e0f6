package com.zalnenix.us.activealert.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.iambedant.text.OutlineTextView;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.ImageUtils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.util.ArrayList;

import ru.santaev.outlinespan.OutlineSpan;

public class SlidingImageAdapter extends PagerAdapter {


    private Context context;
    private ArrayList<String> urlResourcePath;
    /**
     * Page views are kept in fields, not per page, so each instantiateItem overwrites them with
     * the newest page's views.
     */
    private VideoView mVideoView;
    private ConnectionDetector cd;
    private MediaController mediaController;
    private ArrayList<String> urlResourceThumbnailPath;
    private ArrayList<String> title;
    private ArrayList<String> subtitle;
    private LayoutInflater inflater;
    private SessionManager sessionManager;
    private ImageButton ic_load;
    private ProgressBar progress_bar;
    private ImageView iv_image;
    private ConstraintLayout relative;

    /**
     * title_txt shows entries from the subtitle list and sub_title shows entries from the title
     * list.
     */
    OutlineTextView sub_title, title_txt;


    /**
     * The four lists are parallel: index i of each describes page i, and title and subtitle need
     * an entry for every page counted by getCount.
     */
    public SlidingImageAdapter(Context context,ArrayList<String> urlResourcePath, ArrayList<String> urlResourceThumbnailPath, ArrayList<String> title, ArrayList<String> subtitle) {
        this.context = context;
        this.urlResourcePath = urlResourcePath;
        this.urlResourceThumbnailPath = urlResourceThumbnailPath;
        this.subtitle = subtitle;
        this.title = title;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Works because instantiateItem returns the inflated page view itself as the page's key
        // object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        // Returns the larger of the two list sizes, clamped to the range 1 to 5. For example, 3
        // thumbnails and 2 videos fail the first two checks and return 3. 7 and 7 return 5, and
        // two empty lists still return 1. Pages 0 to 4 are the only ones filled by
        // instantiateItem.
        if (urlResourceThumbnailPath.size() <= 1 && urlResourcePath.size() <= 1) {
            return 1;
        } else if (urlResourceThumbnailPath.size() <= 2 && urlResourcePath.size() <= 2){
            return 2;
        } else if (urlResourceThumbnailPath.size() <= 3 && urlResourcePath.size() <= 3){
            return 3;
        } else if (urlResourceThumbnailPath.size() <= 4 && urlResourcePath.size() <= 4){
            return 4;
        } else {
            return 5;
        }


    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i("SlidingImageAdapter","urlResourcePath"+urlResourcePath.size());
        Log.i("SlidingImageAdapter","urlResourceThumbnailPath"+urlResourceThumbnailPath.size());
        View itemView = inflater.inflate(R.layout.swipe_fragment, container, false);
        mVideoView = itemView.findViewById(R.id.video);
        relative = itemView.findViewById(R.id.relative);
        mediaController = new MediaController(context);
        sessionManager = new SessionManager(context);
        progress_bar = itemView.findViewById(R.id.progress_bar);
        iv_image = itemView.findViewById(R.id.icon_image_event);
        ic_load = itemView.findViewById(R.id.ic_load);
        sub_title = itemView.findViewById(R.id.sub_title);
        title_txt = itemView.findViewById(R.id.title);

        cd = new ConnectionDetector(context);

        // Logs a "Show Featured Video" success each time a page is built, but only when a profile
        // exists and its permissions set the send-log flag.
        if (sessionManager.getProfileUser() != null){
            if (sessionManager.getProfileUser().getPermissions().isbSendLog()){
                new HTSApplication().callDataLogSuccess("Show Featured Video", context, "success");
            }
        }

        // Positions 0 to 4 run identical steps: set both captions, load the thumbnail, then attach
        // the click handlers. Position 0 also builds a red-outlined copy of its subtitle.
        if (position == 0){
            Log.i("SlidingImageAdapter","position == 0");
            title_txt.setText(subtitle.get(position));
            sub_title.setText(title.get(position));

            SpannableStringBuilder txtToShape = new SpannableStringBuilder();
            OutlineSpan outlineSpan = new OutlineSpan(Color.RED,4f);
            SpannableString txt = new SpannableString(subtitle.get(position));
            txt.setSpan(outlineSpan, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtToShape.append(txt);

            // Must follow the findViewById calls above, because loadVideo draws into the iv_image
            // field rather than into a parameter.
            loadVideo(urlResourceThumbnailPath.get(position), progress_bar);

            // Both handlers are attached only when the device is connected while the page is
            // built; a page built offline keeps no video click handlers.
            if (cd.isConnectingToInternetAdapter(context)) {
                icLoadClick(urlResourcePath.get(position));
            }

            if (cd.isConnectingToInternetAdapter(context)) {
                icImageClick(urlResourcePath.get(position));
            }
        } else
            if (position == 1){
                title_txt.setText(subtitle.get(position));
                sub_title.setText(title.get(position));

                loadVideo(urlResourceThumbnailPath.get(position), progress_bar);

                if (cd.isConnectingToInternetAdapter(context)) {
                    icLoadClick(urlResourcePath.get(position));
                }

                if (cd.isConnectingToInternetAdapter(context)) {
                    icImageClick(urlResourcePath.get(position));
                }
            } else
                if (position == 2){
                    title_txt.setText(subtitle.get(position));
                    sub_title.setText(title.get(position));

                    loadVideo(urlResourceThumbnailPath.get(position), progress_bar);

                    if (cd.isConnectingToInternetAdapter(context)) {
                        icLoadClick(urlResourcePath.get(position));
                    }

                    if (cd.isConnectingToInternetAdapter(context)) {
                        icImageClick(urlResourcePath.get(position));
                    }

                } else
                    if (position == 3){
                        title_txt.setText(subtitle.get(position));
                        sub_title.setText(title.get(position));

                        loadVideo(urlResourceThumbnailPath.get(position), progress_bar);

                        if (cd.isConnectingToInternetAdapter(context)) {
                            icLoadClick(urlResourcePath.get(position));
                        }

                        if (cd.isConnectingToInternetAdapter(context)) {
                            icImageClick(urlResourcePath.get(position));
                        }
                    } else
                        if (position == 4){
                            title_txt.setText(subtitle.get(position));
                            sub_title.setText(title.get(position));

                            loadVideo(urlResourceThumbnailPath.get(position), progress_bar);

                            if (cd.isConnectingToInternetAdapter(context)) {
                                icLoadClick(urlResourcePath.get(position));
                            }

                            if (cd.isConnectingToInternetAdapter(context)) {
                                icImageClick(urlResourcePath.get(position));
                            }
                        }

        // Index 0 inserts the page before the container's existing children; the returned view
        // then becomes the key for isViewFromObject and destroyItem.
        container.addView(itemView, 0);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view.equals(object);
    }

    private void loadVideo(String urlResourceThumbnail, ProgressBar progressBar) {

        // Loads into the current iv_image field, which is the page most recently built by
        // instantiateItem.
        ImageUtils.showImageVideo(context,iv_image, urlResourceThumbnail,progressBar);

    }

    private void icImageClick(String uriPath)
    {

        // Binds to the iv_image field at call time, so it must be called for a page before the
        // next instantiateItem replaces that field.
        iv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("icon_image_event","icLoadClick"+uriPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(uriPath), "video/*");
                context.startActivity(intent);
            }
        });

    }

    private void icLoadClick(String uriPath)
    {

        // Gives the play button the same behaviour as tapping the thumbnail, with the same URL.
        ic_load.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.i("icon_image_event","icLoadClick"+uriPath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(uriPath), "video/*");
                context.startActivity(intent);
            }
        });

    }


    /**
     * With an empty restoreState and a null saveState, the pager keeps no adapter state between
     * saves and restores.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
