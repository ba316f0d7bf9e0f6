/*
 * Shows a photo taken on the camera screen, lets the user enlarge it, and uploads it as a JPEG
 * attached to an alert. The caller must set the static pictureResult before starting the activity,
 * because onCreate copies it into result. The decoded bitmap is kept in bitmapServer, and both the
 * full-screen view and the upload read it from there. Posting writes the image to internal storage
 * and sends it as a multipart request through VideoService. The outcome comes back through
 * handleResultsPhoto, handleResults or handleError, and these can also finish the camera activity
 * behind this one.
 */
package com.zalnenix.us.activealert.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.otaliastudios.cameraview.BitmapCallback;
import com.otaliastudios.cameraview.PictureResult;
import com.zalnenix.us.activealert.HTSApplication;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.api.ApiUtils;
import com.zalnenix.us.activealert.api.video.VideoService;
import com.zalnenix.us.activealert.fcmServices.FirebaseAnalyticsUtils;
import com.zalnenix.us.activealert.utils.ConnectionDetector;
import com.zalnenix.us.activealert.utils.Utils;
import com.zalnenix.us.activealert.utils.constants.Constant;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PicturePreviewActivity extends Activity {

    public static String TAG = "PicturePreviewActivity";
    ImageView imageView, ic_close;
    Button  btn_discard, btn_post;
    PictureResult result;
    /**
     * Set by the launching screen and read once in onCreate; if it is null, toBitmap throws and
     * the catch in init only logs it, leaving the preview empty.
     */
    public static PictureResult pictureResult;
    ProgressBar donut_progress, progress1, progress2;
    ConstraintLayout btnLL;
    /**
     * Progress counter shared between the animation thread, which writes it, and the UI runnables,
     * which read it.
     */
    int pStatus = 0;
    private AlertDialog successUploadMedia, error;
    Handler handler;
    TextView tv, tv_full;
    private ConnectionDetector cd;
    private SessionManager sessionManager;
    Toolbar toolbar;
    ImageView imageViewFull;
    /**
     * Null until the asynchronous toBitmap callback runs; both the full-screen view and the upload
     * depend on it.
     */
    private Bitmap bitmapServer;

    @SuppressLint("LogNotTimber")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        this.sessionManager = new SessionManager(this);

        this.result = pictureResult;
         Log.v(TAG,  "result=="+result);
        init();
    }

    @SuppressLint("LogNotTimber")
    private void init() {

        imageView = findViewById(R.id.imageView);
        btn_post = findViewById(R.id.btn_post);
        btn_discard = findViewById(R.id.btn_discard);
        imageViewFull = findViewById(R.id.imageViewFull);
        donut_progress = findViewById(R.id.donut_progress);
        toolbar = findViewById(R.id.toolbar);
        btnLL = findViewById(R.id.btnLL);
        ic_close = findViewById(R.id.ic_close);
        progress2 = findViewById(R.id.progress2);
        progress1 = findViewById(R.id.progress1);
        cd = new ConnectionDetector(PicturePreviewActivity.this);
        tv = findViewById(R.id.tv);
        tv_full = findViewById(R.id.tv_full);
        toolBar();

        try {
            tv_full.setVisibility(View.VISIBLE);
            // Hides the full-view hint after two seconds on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_full.setVisibility(View.GONE);
                }
            }, 2000);
            // The library decodes the picture asynchronously within the 1280 by 720 bounds and
            // delivers the bitmap on the callback.
            result.toBitmap(1280, 720, new BitmapCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    bitmapServer = bitmap;
                    Log.v(TAG,"bitmap==: "+bitmap.getWidth()+"  "+bitmap.getHeight() );
                    imageView.setImageBitmap(bitmap);
                }
            });

        } catch (Exception e) {
            Log.e(PicturePreviewActivity.TAG, "Imager preview error: " + e.toString());
        }
        actionEventsListener();
    }
    private void actionEventsListener(){
        //cancel
        btn_discard.setOnClickListener(view -> {
            if (cd.isConnectingToInternet(PicturePreviewActivity.this)) {
                ProgressDialog progressDialog = ProgressDialog.show(PicturePreviewActivity.this, "", "Loading. Please wait...", true);
                // A new HTSApplication is created just to reach its logging methods, and it logs
                // only when the user's permissions allow it.
                HTSApplication application=new HTSApplication();
                if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                    application.callDataLogSuccess("Take Picture--Record Video", PicturePreviewActivity.this,"Success");
                }
                progressDialog.dismiss();
                finish();
                // Also closes the camera screen, so the user returns past it rather than back to
                // the viewfinder.
                if(CameraViewActivity.mActivity!=null){
                    CameraViewActivity.mActivity.finish();
                }
            }
        });
        // Hides both buttons at once, which keeps a second tap from starting a second upload while
        // this one runs.
        btn_post.setOnClickListener(view -> {
            //start animation
            donut_progress.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            donut_progress.setProgress(0);
            pStatus = 0;
            donut_progress.setSecondaryProgress(100);
            donut_progress.setMax(100);
            progress1.setVisibility(View.VISIBLE);
            progress2.setVisibility(View.VISIBLE);
            btn_post.setVisibility(View.GONE);
            btn_discard.setVisibility(View.GONE);
            handler = new Handler();
            // Counts pStatus from 1 to 100 with an 8 ms sleep per step, about 800 ms in total,
            // whatever the state of the upload; each value is posted to the main thread because
            // views can only be touched there.
            new Thread(new Runnable() {
                public void run() {
                    while (pStatus < 100) {
                        pStatus += 1;
                        handler.post(new Runnable() {
                            public void run() {
                                donut_progress.setProgress(pStatus);
                                tv.setText(pStatus + "%");
                            }
                        });
                        try {
                            Thread.sleep(8);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();


            if (cd.isConnectingToInternet(PicturePreviewActivity.this)) {
                uploadImageToServer();
            } else {
                Log.e(PicturePreviewActivity.TAG, "Picture-NO-iternet");
                donut_progress.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
                progress1.setVisibility(View.GONE);
                progress2.setVisibility(View.GONE);
                btn_post.setVisibility(View.VISIBLE);
                btn_discard.setVisibility(View.VISIBLE);
            }
        });
        // Swaps the thumbnail for a full-screen view of the same bitmap, hiding the toolbar and
        // buttons until ic_close reverses each change.
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.v(PicturePreviewActivity.TAG, "fromClick==:");


                imageViewFull.setVisibility(View.VISIBLE);
                imageViewFull.setImageBitmap(bitmapServer);
                imageView.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                btnLL.setVisibility(View.GONE);
                ic_close.setVisibility(View.VISIBLE);
            }
        });
        ic_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                imageViewFull.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                btnLL.setVisibility(View.VISIBLE);
                ic_close.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Empty body, so Back does nothing; the user leaves through the toolbar, discard, or a result
     * dialog.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Saves the bitmap as a JPEG in internal storage, then posts it with the session and alert ids
     * as multipart parts.
     */
    private void uploadImageToServer() {
        // The name has one-second precision, so two posts in the same second write to the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if(cd.isConnectingToInternet(PicturePreviewActivity.this)){
            VideoService service = new VideoService(this);

            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            File dir = PicturePreviewActivity.this.getFilesDir();

            File out = new File(dir, "IMG_" + timeStamp + ".jpg");

            // Try-with-resources closes the stream; any failure here, including bitmapServer still
            // being null, goes to handleError and stops the upload.
            try (OutputStream fileOutputStream = new FileOutputStream(out)) {
                // Always scales to 720 by 1280, whatever the source aspect ratio; quality 100
                // keeps the most JPEG detail.
                Bitmap bmp = Bitmap.createScaledBitmap(bitmapServer, 720, 1280, true);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                Log.v(getClass().getSimpleName(), "compressg bitmap-size==" + bmp.getHeight()+"****"+bmp.getWidth());
                Log.v(getClass().getSimpleName(), "compressg bitmap-original==" + fileOutputStream);
                HTSApplication application=new HTSApplication();
                if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                    application.callDataLogSuccess( "Compress Image Success", this,"Success" );
                    application.callDataLogSuccess( "Photo size after compression:"+"SIZE= "+bmp.getHeight()+"****"+bmp.getWidth(),this,"OK" );
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                HTSApplication application=new HTSApplication();
                if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                    application.callDataLogError( "Error saving compressed photo", this, "Error" );
                }
                Log.e(getClass().getSimpleName(), "Error writing bitmap", e);
                handleError(e);
                return;
            }


            // multipart arguments for the upload request
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), out);
            // The form field name "media" and the file name are what the request carries for the
            // file part.
            MultipartBody.Part body = MultipartBody.Part.createFormData("media", out.getName(), requestFile);
            RequestBody idSession = RequestBody.create(MediaType.parse("multipart/form-data"), this.sessionManager.getProfileUser().getIdSession());
            // The alert id comes from the camera screen's static field, so it must be set before
            // this screen posts.
            RequestBody idAlert = RequestBody.create(MediaType.parse("multipart/form-data"), CameraViewActivity.idAlert);
            RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "photo");

            if (cd.isConnectingToInternet(PicturePreviewActivity.this)) {
                service.uploadAlertPhotoActivity(idSession, idAlert, description, body, this);
            }
        }
    }
    /**
     * Acts only on Constant.KEY_SUCCESS; any other value leaves the progress views showing and the
     * buttons hidden.
     */
    public void handleResultsPhoto(String success)
    {
        Log.i("handleResultsPhoto", "success!!!!");
        if (success.equals(Constant.KEY_SUCCESS))
        {
            donut_progress.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            btn_discard.setVisibility(View.VISIBLE);
            btn_post.setVisibility(View.VISIBLE);
            progress1.setVisibility(View.GONE);
            progress2.setVisibility(View.GONE);
            FirebaseAnalyticsUtils.logEvent("Success upload media","INFO_ANDROID", this,this.sessionManager);
            HTSApplication application=new HTSApplication();
            if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                application.callDataLogSuccess("Take Picture",PicturePreviewActivity.this,"Success");
            }

            // Closing the dialog finishes both this screen and the camera screen, ending the
            // capture flow.
            this.successUploadMedia = Utils.showConfirmDialogWithOneButton(getString(R.string.succes_upload_image), PicturePreviewActivity.this, new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    finish();
                    if(CameraViewActivity.mActivity!=null){
                        CameraViewActivity.mActivity.finish();
                    }

                    successUploadMedia.dismiss();
                }
            });
        }
    }

    /**
     * Reports the result of a clean-up request: on success it logs and shows a dialog that closes
     * both screens.
     */
    public void handleResults(String success)
    {
        Log.i("clean up", "success!!!!");
        if (success.equals(Constant.KEY_SUCCESS))
        {
            FirebaseAnalyticsUtils.logEvent("Success clean up media","INFO_ANDROID", this,this.sessionManager);
            HTSApplication application=new HTSApplication();
            if(sessionManager.getProfileUser().getPermissions().isbSendLog()){
                application.callDataLogSuccess("clean up Picture--Record Video", PicturePreviewActivity.this,"Success");
            }
            this.successUploadMedia = Utils.showConfirmDialogWithOneButton(getString(R.string.succes_cleanUpMedia), PicturePreviewActivity.this, new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    successUploadMedia.dismiss();
                    finish();
                    if(CameraViewActivity.mActivity!=null){
                        CameraViewActivity.mActivity.finish();
                    }
                }
            });

        }
    }


    /**
     * Reports the failure through analytics, the shared HTTP handler and an optional log; its
     * dialog finishes only this screen, so the camera screen stays open.
     */
    public void handleError(Throwable throwable)
    {
        System.out.println("ERROR_uploadToServer" + throwable.getMessage());
        FirebaseAnalyticsUtils.logEvent(throwable.getMessage(), "ERROR_ANDROID", this,sessionManager);
        ApiUtils.handleHttpException(this, throwable);
        HTSApplication application=new HTSApplication();
        if(sessionManager.getProfileUser().getPermissions().isbSendLog()) {
            application.callDataLogError("Error on capture session", PicturePreviewActivity.this, "Error");
        }
        this.error = Utils.showErrorDialogWithOneButton("Error Uploading Media", this, new View.OnClickListener()
        {
            public void onClick(View view)
            {
                finish();
                error.dismiss();
            }
        });
    }

    /**
     * The whole toolbar acts as the close control and finishes both this screen and the camera
     * screen.
     */
    private void toolBar() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setOnClickListener(v -> {
            Log.i("videoActivity", "setNavigationOnClickListener");
            finish();
            if(CameraViewActivity.mActivity!=null){
                CameraViewActivity.mActivity.finish();
            }
        });
    }
}
