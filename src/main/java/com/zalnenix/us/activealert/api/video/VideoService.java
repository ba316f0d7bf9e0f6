/*
 * Uploads alert photos and videos and fetches resource-center content, handing each reply to the
 * screen that asked for it. Every call runs on the io scheduler, observes on the main thread and
 * goes through an ApiUtils transformer built from the constructor's Activity. Each one then
 * subscribes with handlers taken by casting that Activity or a given fragment, so the caller's
 * class must match the cast or a ClassCastException follows.
 */
package com.zalnenix.us.activealert.api.video;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.zalnenix.us.activealert.activities.PicturePreviewActivity;
import com.zalnenix.us.activealert.activities.VideoPreviewActivity;
import com.zalnenix.us.activealert.api.APIClient;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.group.IGroupApi;
import com.zalnenix.us.activealert.fragments.RessourceCenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VideoService {

    /**
     * Both proxies are built once per instance from the shared Retrofit client.
     */
    private final IVideoApi videoApi = APIClient.getRetrofitClient().create(IVideoApi.class);
    private final IGroupApi groupApi = APIClient.getRetrofitClient().create(IGroupApi.class);
    private final Activity context;

    public VideoService(Activity context) {
        this.context = context;
    }



    /**
     * Handlers are bound to the constructor's Activity cast to PicturePreviewActivity. The context
     * argument plays no part in the call.
     */
    public void uploadAlertPhotoActivity(RequestBody idSession,
                                         RequestBody idAlert,
                                         RequestBody type,
                                         MultipartBody.Part file,
                                         Activity context){
        videoApi.uploadAlertPhoto(idSession, idAlert, type, file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(this.context, false))
                .subscribe(((PicturePreviewActivity)this.context)::handleResultsPhoto, ((PicturePreviewActivity)this.context)::handleError);
    }



    /**
     * Same pattern for video, sending the video and thumbnail parts. The constructor's Activity
     * must be a VideoPreviewActivity.
     */
    public void uploadAlertVideoActivity(RequestBody idSession,
                                    RequestBody idAlert,
                                    RequestBody type,
                                    MultipartBody.Part video,
                                    MultipartBody.Part thumbnail,
                                    Activity context){
        videoApi.uploadAlertVideo(idSession, idAlert, type, video, thumbnail)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulers(this.context, false))
                .subscribe(((VideoPreviewActivity)this.context)::handleResultsVideo, ((VideoPreviewActivity)this.context)::handleError);

    }

    /**
     * fragment must be a RessourceCenter, while the transformer still uses the constructor's
     * Activity, so both must be supplied.
     */
    public void getResourceCenterContent(String idSession,  Fragment fragment){
        videoApi.getResourceCenterContent(idSession)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiUtils.applySchedulersAndExtractData(context, false))
                .subscribe(((RessourceCenter)fragment)::handleResults, ((RessourceCenter)fragment)::handleError);
    }

}
