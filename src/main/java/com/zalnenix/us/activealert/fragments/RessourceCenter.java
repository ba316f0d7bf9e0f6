/*
 * Shows the resource center: a pager of videos that advances on its own every three seconds, with
 * a circle indicator, above a list of PDF documents, each section with its own spinner and
 * empty-state views. onCreateView sets up the views, hides the activity toolbar and sends the
 * content request and a locations request. init then builds the PDF list, the pager, the
 * auto-advance runnable and the page listener. handleResults copies the answer into parallel lists
 * of strings, binds the adapters and picks each section's empty state. onResume and onPause start
 * and stop the auto-advance, and the view-all link opens GridVideoActivity with the video lists.
 */
package com.zalnenix.us.activealert.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.activities.GridVideoActivity;
import com.zalnenix.us.activealert.activities.HtsNavigationActivity;
import com.zalnenix.us.activealert.adapters.CustomRecyclerPdfAdapter;
import com.zalnenix.us.activealert.adapters.SlidingImageAdapter;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.GroupService;
import com.zalnenix.us.activealert.api.video.PdfModel;
import com.zalnenix.us.activealert.api.video.RessourceCenterModel;
import com.zalnenix.us.activealert.api.video.VideoModel;
import com.zalnenix.us.activealert.api.video.VideoService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;
import com.zalnenix.us.activealert.viewModels.HomeViewModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class RessourceCenter extends Fragment {
    /**
     * Static, so the current slider page and the page count are shared by every instance and
     * outlive the fragment's view.
     */
    private static int currentPage = 0;

    /**
     * Parallel lists: one index in urlResourcePath, urlResourceThumbnailPath, title, author and
     * subTitle describes one video. One index in pdfListTitle, pdfListSubtitle and
     * urlResourcePathPdf describes one PDF.
     */
    ArrayList<String> urlResourcePath, title, author, subTitle, urlResourceThumbnailPath, pdfListTitle, pdfListSubtitle, pdfTitle, urlResourcePathPdf;
    private View rootView;
    private CirclePageIndicator indicator;
    private static int NUM_PAGES = 0;
    /**
     * Screen density, used to turn the indicator radius from dp into pixels.
     */
    private float density;
    private ViewPager mPager;
    private ConnectionDetector cd;
    private SessionManager sessionManager;
    private HomeViewModel homeViewModel;
    private ImageView imageView, loading_icon1, ic_no_pdf, ic_no_video;
    private TextView textBar, label_description, your_ressource, view_all, txt_no_video, txt_no_document;
    private ProgressBar progressBar;
    private RelativeLayout loadingPanel, loadingPanel1;
    ImageView ic_back;
    Toolbar toolbar, activityToolbar;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView recycleViewPdf;
    Activity mActivity;
    ArrayList<PdfModel> pdfModels;
    RecyclerView.Adapter mAdapter;
    ArrayList<VideoModel> videoModels = new ArrayList<>();
    private TextView titleToolbar;
    /**
     * The handler and runnable are created in init during onCreateView, so onResume and onPause
     * find them set.
     */
    private Handler handler;
    private Runnable Update;

    public RessourceCenter() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.ressource_center, container, false);
        mActivity = getActivity();
        sessionManager = new SessionManager(mActivity);
        FirebaseAnalyticsUtils.initAnalyticsFirebase(mActivity, "RessourceCenter");
        cd = new ConnectionDetector(mActivity);


        // The video lists are created here, before the request is sent; the PDF lists are created
        // in init.
        pdfModels = new ArrayList<>();
        HtsNavigationActivity.drawer.closeDrawer(GravityCompat.START);
        urlResourcePath = new ArrayList<>();
        title = new ArrayList<>();
        subTitle = new ArrayList<>();
        urlResourceThumbnailPath = new ArrayList<>();
        author = new ArrayList<>();
        toolbar = rootView.findViewById(R.id.toolbar);
        ic_back = rootView.findViewById(R.id.ic_back);
        toolBar();



        loadingPanel = rootView.findViewById(R.id.loadingPanel);
        loadingPanel1 = rootView.findViewById(R.id.loadingPanel1);
        loading_icon1 = rootView.findViewById(R.id.loading_icon1);
        progressBar = rootView.findViewById(R.id.progress_bar);
        textBar = rootView.findViewById(R.id.text_bar);
        your_ressource = rootView.findViewById(R.id.your_ressource);
        label_description = rootView.findViewById(R.id.label_description);
        view_all = rootView.findViewById(R.id.view_all);
        imageView = rootView.findViewById(R.id.loading_icon);
        ic_no_video = rootView.findViewById(R.id.ic_no_video);
        ic_no_pdf = rootView.findViewById(R.id.ic_no_pdf);
        txt_no_document = rootView.findViewById(R.id.txt_no_document);
        txt_no_video = rootView.findViewById(R.id.txt_no_video);
        Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate360);
        imageView.startAnimation(rotation);
        loading_icon1.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate360));
        ic_no_video.setVisibility(View.GONE);
        txt_no_video.setVisibility(View.GONE);
        // The request is sent before init runs. However, handleResults writes to the PDF lists,
        // the recycler and the pager that init creates, and init resets NUM_PAGES, so the answer
        // must arrive after onCreateView has finished.
        getResourceCenterContent();
        getLocations();
        init();
        actionEventListeners();


        return rootView;
    }

    private void init() {

        // A local variable that shadows the layoutManager field; the field is not assigned here.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        pdfListTitle = new ArrayList<>();
        pdfListSubtitle = new ArrayList<>();
        urlResourcePathPdf = new ArrayList<>();
        recycleViewPdf = rootView.findViewById(R.id.recycleViewPdf);
        recycleViewPdf.setLayoutManager(layoutManager);
        mPager = rootView.findViewById(R.id.pager);
        indicator = rootView.findViewById(R.id.indicator);


        density = getResources().getDisplayMetrics().density;
        // The page count follows the videos the slider holds; handleResults sets it.
        NUM_PAGES = 0;


        handler = new Handler();
        // Advances one page per run and wraps: with NUM_PAGES pages it shows 0 to NUM_PAGES - 1
        // and then 0, because currentPage is reset when it reaches NUM_PAGES. Runs every 3 s
        // while the screen shows (onResume to onPause).
        Update = new Runnable() {
            public void run() {
                // With no videos NUM_PAGES is 0, so every run resets currentPage to 0 and asks for
                // page 0 again.
                if (currentPage >= NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
                // Reposts itself, so the single post in onResume keeps it running until onPause
                // removes it.
                handler.postDelayed(this, 3000);
            }
        };

        // Set on the indicator rather than the pager; the indicator is bound to the pager only in
        // handleResults.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage at the selected page, so after a swipe the runnable continues
                // from there.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends the request without passing this fragment, so nothing here reads its answer.
     */
    private void getLocations() {
        ConnectionDetector cd = new ConnectionDetector(mActivity);
        if (cd.isConnectingToInternet(mActivity))
            new GroupService(mActivity).getAllLocations(sessionManager.getProfileUser().getIdSession());
    }

    private void actionEventListeners() {
        // Builds the intent from the five video lists at tap time, so it carries whatever
        // handleResults has added. Offline, the tap does nothing.
        view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mActivity, GridVideoActivity.class);
                intent.putExtra("urlResourcePath", urlResourcePath);
                intent.putExtra("urlResourceThumbnailPath", urlResourceThumbnailPath);
                intent.putExtra("subTitle", subTitle);
                intent.putExtra("title", title);
                intent.putExtra("author", author);
                if (cd.isConnectingToInternet(mActivity))
                    mActivity.startActivity(intent);
            }
        });
    }

    // api request
    private void getResourceCenterContent() {
        if (cd.isConnectingToInternet(mActivity)) {
            Log.i("RessourceCenter", "getResourceCenterContent==");
            VideoService videoService = new VideoService(mActivity);
            videoService.getResourceCenterContent(sessionManager.getProfileUser().getIdSession(), this);
        }
    }

    // api results
    public void handleResults(RessourceCenterModel resourceCenterModel) {

        // All four empty-state views are hidden first, then shown again below only for a section
        // that came back empty.
        ic_no_video.setVisibility(View.GONE);
        txt_no_video.setVisibility(View.GONE);
        ic_no_pdf.setVisibility(View.GONE);
        txt_no_document.setVisibility(View.GONE);
        // An answer with no PDFs shows the no-document views. The adapter below is still set, over
        // empty lists.
        if (resourceCenterModel.getPdfs().size() == 0) {
            ic_no_pdf.setVisibility(View.VISIBLE);
            txt_no_document.setVisibility(View.VISIBLE);
        }
        Log.i("KEY_SUCCESS", "video-size!!!!" + resourceCenterModel.getVideos().size());
        // Sends a success data log only when the profile's permissions allow it.
        if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
            new HTSApplication().callDataLogSuccess("Show Resource PDF", getActivity(), "success");
        }
        // Appends one entry per PDF to lists created in init, keeping the three lists the same
        // length.
        for (int i = 0; i < resourceCenterModel.getPdfs().size(); i++) {
            Log.i("KEY_SUCCESS", "SuccessRessourceCenter" + resourceCenterModel.getPdfs().get(i).getTitle());

            pdfListTitle.add(resourceCenterModel.getPdfs().get(i).getTitle());
            pdfListSubtitle.add(resourceCenterModel.getPdfs().get(i).getSubTitle());
            urlResourcePathPdf.add(resourceCenterModel.getPdfs().get(i).getUrlResourcePath());
        }
        // The three lists are created in init, so once init has run the first branch is the one
        // taken.
        if (urlResourcePathPdf != null && pdfListTitle != null && pdfListSubtitle != null) {
            Log.i("KEY_SUCCESS", "not-nullllll");
            mAdapter = new CustomRecyclerPdfAdapter(mActivity, pdfListTitle, pdfListSubtitle, urlResourcePathPdf);
            recycleViewPdf.setAdapter(mAdapter);
            imageView.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.GONE);
        } else {
            Log.i("KEY_SUCCESS", "else-no-doc");
            recycleViewPdf.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.GONE);
            ic_no_pdf.setVisibility(View.VISIBLE);
            txt_no_document.setVisibility(View.VISIBLE);

        }



        // Appends one entry per video to each of the five lists, so their lengths stay equal.
        for (int i = 0; i < resourceCenterModel.getVideos().size(); i++) {

            urlResourcePath.add(resourceCenterModel.getVideos().get(i).getUrlResourcePath());
            urlResourceThumbnailPath.add(resourceCenterModel.getVideos().get(i).getUrlResourceThumbnailPath());
            title.add(resourceCenterModel.getVideos().get(i).getTitle());
            author.add(resourceCenterModel.getVideos().get(i).getAuthor());
            subTitle.add(resourceCenterModel.getVideos().get(i).getSubTitle());
        }

        // The page count is the number of video URLs held. For example, 4 videos make NUM_PAGES 4,
        // and the auto-advance cycles through pages 0 to 3.
        NUM_PAGES = urlResourcePath.size();
        // The pager gets an adapter only when at least one video URL and thumbnail came back.
        // Otherwise the no-video views show, and view-all becomes invisible but keeps its space.
        if (urlResourcePath.size() != 0 && urlResourceThumbnailPath.size() != 0 && title != null && subTitle != null) {
            mPager.setAdapter(new SlidingImageAdapter(mActivity, urlResourcePath, urlResourceThumbnailPath, title, subTitle));
            ic_no_video.setVisibility(View.GONE);
            txt_no_video.setVisibility(View.GONE);
            view_all.setVisibility(View.VISIBLE);
            loading_icon1.setVisibility(View.GONE);
        } else {
            Log.i("video", "null");
            loading_icon1.setVisibility(View.GONE);
            loadingPanel.setVisibility(View.GONE);
            ic_no_video.setVisibility(View.VISIBLE);
            txt_no_video.setVisibility(View.VISIBLE);
            view_all.setVisibility(View.INVISIBLE);

        }
        // A radius of 5 dp in pixels: on a screen of density 2.0 this is 10 px.
        indicator.setRadius(5 * density);
        // The indicator is bound only to a pager with an adapter, so after setAdapter; without
        // videos it stays unbound.
        if (mPager.getAdapter() != null) {
            indicator.setViewPager(mPager);
        }
        FirebaseAnalyticsUtils.logEvent("SuccessRessourceCenter ", "INFO_ANDROID", mActivity, sessionManager);

    }

    /**
     * Called when the content request fails; no list or adapter is changed.
     */
    public void handleError(Throwable error) {
        FirebaseAnalyticsUtils.logEvent(error.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);

        System.out.println("ERROR " + error.getMessage());
        // Both sections stop loading; handleHttpException reports the error.
        imageView.setVisibility(View.GONE);
        loadingPanel.setVisibility(View.GONE);
        loading_icon1.setVisibility(View.GONE);
        ApiUtils.handleHttpException(mActivity, error);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("RessourceCenter", "onPause");
        // Stops the auto-advance while the screen is not in front, pairing with the post in
        // onResume.
        handler.removeCallbacks(Update);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.i("RessourceCenter", "onResume");
        // The first advance comes 3000 ms after each resume.
        handler.postDelayed(Update, 3000);
    }
    /**
     * Takes focus so the key listener gets the back key. Then hides the activity's toolbar and
     * title so that only this layout's toolbar shows.
     */
    private void toolBar() {

        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        // consume the back key so it does not leave this screen
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        titleToolbar = Utils.findTextViewTitle(getActivity(), "", R.color.title_toolbar_color);

        titleToolbar.setVisibility(View.GONE);
        activityToolbar = getActivity().findViewById(R.id.toolbar);
        activityToolbar.setVisibility(View.GONE);


        // Acts as a menu button: it sets the from-menu and from-refresh session flags, then opens
        // the drawer from the left.
        ic_back.setOnClickListener(v -> {
            Log.i("RessourceCenter", "setNavigationOnClickListener");
            sessionManager.saveIsFromMenu(true);
            sessionManager.saveIsFromRefresh(true);
            HtsNavigationActivity.drawer.openDrawer(Gravity.LEFT);

        });



    }


}
