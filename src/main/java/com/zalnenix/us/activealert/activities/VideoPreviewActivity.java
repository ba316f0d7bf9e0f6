/*
 * Shows a just-recorded video, then on Post compresses it and uploads it with a thumbnail, or on
 * Discard closes it along with the camera screen. onCreate takes the recording from the static
 * videoResult field, builds the thumbnail and wires up the buttons through init. Post starts a
 * timed progress animation on a worker thread and runs VideoCompressAsyncTask, whose background
 * step compresses into videoDestPath and calls uploadVideo. handleResultsVideo restores the screen
 * on a success result, shows a dialog and empties videoDestPath. handleError logs the failure and
 * shows an error dialog, and either dialog's button closes this screen and the camera screen.
 */
package com.zalnenix.us.activealert.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.iceteck.silicompressorr.SiliCompressor;
import com.otaliastudios.cameraview.VideoResult;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.video.VideoService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class VideoPreviewActivity extends Activity {

    public static String TAG = "VideoPreviewActivity";
    Button btn_post, btn_discard;
    ImageView imageView;
    TextView tv;
    ProgressBar donut_progress, progress2, progress1;
    /**
     * Replaced in uploadVideoToServer by a Handler made on the UI thread, so the progress updates
     * posted from the worker thread run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Progress percentage shown by donut_progress and tv; it starts at 0 for each instance and
     * only ever increases.
     */
    int pStatus = 0;
    /**
     * Set to the newest instance in onCreate; the compress task, the upload service and the
     * dialogs use it as their Context.
     */
    public static Activity mActivity;
    Toolbar toolbar;
    ImageButton ic_load;
    /**
     * Must be set before this activity starts; onCreate copies it into result and finishes at once
     * when it is null.
     */
    public static VideoResult videoResult;
    public static VideoResult result;
    String videoPath;
    /**
     * The Movies folder under the app's private files directory; the compressor writes into it and
     * a successful upload deletes its files.
     */
    String videoDestPath;
    Bitmap bitmapThumb;
    private ConnectionDetector cd;
    private AlertDialog successUploadMedia, error;
    /**
     * Path of the compressed video, written by the task's background step and returned from it.
     */
    String filePath = null;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mActivity = this;
        result = VideoPreviewActivity.videoResult;
        cd = new ConnectionDetector(this);
        sessionManager = new SessionManager(this);
        if (null != result) {
            Log.v(TAG, "videoResult==" + result.getFile());
            videoPath = result.getFile().getAbsolutePath();
            Log.v(TAG, "videoPath==" + videoPath);
        } else {
            // Nothing recorded to show, as when the app's process was restarted on this screen.
            finish();
            return;
        }
        videoDestPath = mActivity.getFilesDir().toString() + "/Movies";
        Log.v(TAG, "videoDestPath==" + videoDestPath);
        init();
        //thumbnail video
        imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(String.valueOf(result.getFile()), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND));
        // This thumbnail is kept so uploadVideo can scale it and send it as the mediaThumbnail
        // part.
        bitmapThumb = ThumbnailUtils.createVideoThumbnail(String.valueOf(result.getFile()), MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
        Log.i(TAG, "bitmapThumb==========: " + bitmapThumb);
        // The load button opens the recording in an external video player.
        ic_load.setVisibility(View.VISIBLE);
        ic_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    // The authority must match a FileProvider declared in the manifest, otherwise
                    // getUriForFile throws IllegalArgumentException, which the catch only logs.
                    // The read-grant flag added above lets the receiving player open the content
                    // URI.
                    Uri videoURI = FileProvider.getUriForFile(mActivity, "com.zalnenix.android.fileprovider", result.getFile());
                    Log.i(TAG, "uri==========: " + videoURI);
                    intent.setDataAndType(videoURI, "video/*");
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.i(TAG, "Exception!!" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run after setContentView, since it looks up views in the inflated layout, and before
     * the thumbnail is set, since imageView is null until then.
     */
    private void init() {
        btn_post = findViewById(R.id.btn_post);
        btn_discard = findViewById(R.id.btn_discard);
        imageView = findViewById(R.id.imageView);
        ic_load = findViewById(R.id.ic_load);
        donut_progress = findViewById(R.id.donut_progress);
        progress2 = findViewById(R.id.progress2);
        progress1 = findViewById(R.id.progress1);
        tv = findViewById(R.id.tv);
        toolbar = findViewById(R.id.toolbar);
        toolBar();
        clickEventListener();
    }

    private void toolBar() {
        toolbar.setVisibility(View.VISIBLE);
        // Tapping the toolbar closes this screen and the camera screen without uploading anything.
        toolbar.setOnClickListener(v -> {
            Log.i(TAG, "setNavigationOnClickListener");
            finish();
            if (null != CameraViewActivity.mActivity) {
                CameraViewActivity.mActivity.finish();
            }
        });
    }

    private void clickEventListener() {
        //POST video
        btn_post.setOnClickListener(v -> {
            ic_load.setVisibility(View.VISIBLE);
            // Online, uploadVideoToServer hides the buttons and starts the work; offline, the else
            // branch puts the buttons back in their idle state.
            if (cd.isConnectingToInternet(VideoPreviewActivity.this)) {
                Log.v(TAG, "POST");
                uploadVideoToServer();
            } else {
                Log.v(TAG, "POST-No-connection");
                //no connection: restore the buttons
                progress1.setVisibility(View.GONE);
                progress2.setVisibility(View.GONE);
                btn_discard.setVisibility(View.VISIBLE);
                btn_post.setVisibility(View.VISIBLE);
            }

        });
        //DISCARD
        btn_discard.setOnClickListener(v -> {
            // Discard only acts while connected; offline the click does nothing.
            if (cd.isConnectingToInternet(this)) {
                // The dialog is shown and dismissed within this same click, around the optional
                // log call.
                ProgressDialog progressDialog = ProgressDialog.show(VideoPreviewActivity.this, "", "Loading. Please wait...", true);
                HTSApplication htsApplication = new HTSApplication();
                if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                    htsApplication.callDataLogSuccess("Discard Picture--Record Video", this, "Success");
                }
                progressDialog.dismiss();
                finish();
                if (null != CameraViewActivity.mActivity) {
                    CameraViewActivity.mActivity.finish();
                }
            }
        });
    }

    /**
     * Switches the screen into its busy state, with the buttons hidden and the progress views
     * shown, before starting the work; handleResultsVideo switches it back on success.
     */
    private void uploadVideoToServer() {
        ic_load.setVisibility(View.GONE);
        progress1.setVisibility(View.VISIBLE);
        progress2.setVisibility(View.VISIBLE);
        btn_discard.setVisibility(View.GONE);
        btn_post.setVisibility(View.GONE);
        donut_progress.setVisibility(View.VISIBLE);
        tv.setVisibility(View.VISIBLE);
        handler = new Handler();
        // The animation is timed and not tied to compression or upload. Each pass adds 2 to
        // pStatus and sleeps 500 ms, so from 0 it reaches 100 after 50 passes, about 25 seconds,
        // and then stays there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (pStatus < 100) {
                    pStatus += 1;

                    // The posted runnable reads pStatus when it runs on the UI thread, not when it
                    // is posted, so the value shown may already include the pass's second
                    // increment.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            donut_progress.setProgress(pStatus);
                            tv.setText(pStatus + "%");
                        }
                    });
                    try {
                        // Sleep for 500 milliseconds.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    pStatus += 1;
                }
            }
        }).start();

        //Compressing Video
        compressVideo();
    }

    private void compressVideo() {
        String [] paths ={"false",videoPath,videoDestPath};
        // The task's background step reads videoPath and videoDestPath from the activity's fields.
        VideoCompressAsyncTask compressTask = new VideoCompressAsyncTask(mActivity);
        compressTask.execute(paths);

    }

    //compresses the video, then uploads it to the server
    @SuppressLint("StaticFieldLeak")
    class VideoCompressAsyncTask extends AsyncTask<String, String, String> {

        /**
         * Context handed to SiliCompressor; the activity passes mActivity.
         */
        Context mContext;

        public VideoCompressAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... paths) {
            try {

                // Compresses the recording into videoDestPath with a target size of 720 by 1280
                // and a bitrate of 700000, and returns the new file's path.
                filePath = SiliCompressor.with(mContext).compressVideo(videoPath, videoDestPath,
                        720,1280, 700000);
                Log.i("Silicompressor", "filePath==========: " + filePath);
                File myFile = new File(filePath);
                Log.i("Silicompressor", "myFile==========: " + myFile);
                HTSApplication htsApplication = new HTSApplication();
                // The size log is sent only when the user's profile permissions allow logging.
                if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                    htsApplication.callDataLogSuccess("Video size after compression:size= " + myFile.length(), VideoPreviewActivity.mActivity, "  KB");
                }
                // The upload starts from the background thread, right after compression. An
                // exception in either step shows the upload error on the UI thread.
                uploadVideo(myFile);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // handleError builds dialogs, so it is posted to the UI thread rather than called
                // from this background thread.
                runOnUiThread(() -> handleError(e));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> handleError(e));
            }
            // Returns the compressed path, or the earlier value of filePath when compression threw
            // before assigning it.
            return filePath;

        }

    }

    @SuppressLint("LongLogTag")
    private void uploadVideo(File f) {
        RequestBody videoBody = RequestBody.create(MediaType.parse("video/mp4"), f);
        MultipartBody.Part videoFile = MultipartBody.Part.createFormData("media", f.getName(), videoBody);

        Bitmap bitmap = bitmapThumb;
        File filesDir = this.getFilesDir();


        // The name is IMG_ plus the local time as yyyyMMdd_HHmmss plus .jpg, so two uploads within
        // one second write to the same file.
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        String timeStamp = s.format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        File file = new File(filesDir, imageFileName);

        try (OutputStream os = new FileOutputStream(file)) {
            // The thumbnail is stretched to exactly 720 by 1280 whatever its own shape, and
            // written at JPEG quality 100. A failure here is only logged, so the request still
            // goes ahead with the file as it stands.
            Bitmap scale = Bitmap.createScaledBitmap(bitmap, 720, 1280, true);
            scale.compress(Bitmap.CompressFormat.JPEG, 100, os);
            Log.v("uploadVieo", "compressg bitmapThumb-size==" + bitmapThumb.getHeight() + "****" + bitmapThumb.getWidth());
            os.flush();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
        }
        RequestBody idSession = RequestBody.create(MediaType.parse("multipart/form-data"), sessionManager.getProfileUser().getIdSession());
        RequestBody idAlert = RequestBody.create(MediaType.parse("multipart/form-data"), CameraViewActivity.idAlert);

        RequestBody requestBodyThumb = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part uploadFileThumb = MultipartBody.Part.createFormData("mediaThumbnail", file.getName(), requestBodyThumb);
        Log.i("MultipartBody", "Thumb" + uploadFileThumb);
        RequestBody mediaType = RequestBody.create(MediaType.parse("multipart/form-data"), "video");
        //service
        VideoService videoService = new VideoService(mActivity);

        // The request is only sent while connected. Offline, the check's no-connection dialog can't
        // be made on this background thread; that exception reaches the task's catch, which shows
        // the upload error.
        if (cd.isConnectingToInternet(mActivity)) {
            videoService.uploadAlertVideoActivity(idSession, idAlert, mediaType, videoFile, uploadFileThumb, this);
        }
    }

    @SuppressLint("LongLogTag")
    public void handleResultsVideo(String result) {
        Log.i("handleResultsVideo", "success!!!!");
        if (result.equals(Constant.KEY_SUCCESS)) {
            ic_load.setVisibility(View.VISIBLE);
            donut_progress.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            btn_post.setVisibility(View.VISIBLE);
            btn_discard.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.GONE);
            progress2.setVisibility(View.GONE);

            //log to firebase
            FirebaseAnalyticsUtils.logEvent("Success upload media", "INFO_ANDROID", mActivity, sessionManager);

            //                            CALL LOG Succes
            HTSApplication htsApplication = new HTSApplication();
            if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
                htsApplication.callDataLogSuccess("Record Video", mActivity, "Success");
            }
            //dialog show
            successUploadMedia = Utils.showConfirmDialogWithOneButton(getString(R.string.succes_upload_video), mActivity, new View.OnClickListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onClick(View v) {
                    successUploadMedia.dismiss();
                    finish();
                    if (null != CameraViewActivity.mActivity) {
                        CameraViewActivity.mActivity.finish();
                    }
                }
            });

            //clean directory
            File directory = new File(videoDestPath);
            if (directory.isDirectory()) {
                Log.i("captureVideo", "exist===" + directory);
                String[] files = directory.list();
                for (int i = 0; i < files.length; i++) {
                    Log.i("captureVideo", "exist22===" + directory);
                    File myFile = new File(directory, files[i]);
                    myFile.delete();
                }
            }

        }
    }

    /**
     * Builds a dialog, so it must run on the UI thread. It reports the message to Firebase, lets
     * ApiUtils react to the throwable and sends an error log when the profile allows it. It then
     * shows a dialog whose button closes this screen and the camera screen.
     */
    public void handleError(Throwable t) {
        System.out.println("ERROR_uploadToServer" + t.getMessage());
        FirebaseAnalyticsUtils.logEvent(t.getMessage(), "ERROR_ANDROID", mActivity, sessionManager);
        ApiUtils.handleHttpException(mActivity, t);
        //call Log error
        HTSApplication htsApplication = new HTSApplication();
        if (sessionManager.getProfileUser().getPermissions().isbSendLog()) {
            htsApplication.callDataLogError("Error on capture session", this, "Error");
        }
        //dialog show
        error = Utils.showErrorDialogWithOneButton("Error Uploading Media", this, new View.OnClickListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onClick(View v) {
                finish();

                if (null != CameraViewActivity.mActivity) {
                    CameraViewActivity.mActivity.finish();
                }
                error.dismiss();
            }
        });
    }

    //disable Back button
    @Override
    public void onBackPressed() {

    }
}
