/*
 * Full-screen camera that takes a picture on a tap and records a video while the capture button is
 * held. Results are handed to PicturePreviewActivity or VideoPreviewActivity through their static
 * result fields. A tap switches the CameraView to picture mode and snaps one second later; a long
 * press switches to video mode, starts a snapshot recording capped at 30 seconds and runs a
 * background thread that fills a circular progress bar. Lifting the finger interrupts that thread,
 * clears queued progress updates and stops the video, and onVideoTaken opens the preview only once
 * onVideoRecordingStart has fired.
 */
package com.zalnenix.us.activealert.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.engine.options.Camera2Options;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;
import com.zalnenix.us.activealert.R;
import com.zalnenix.us.activealert.utils.data.manager.SessionManager;

import java.io.File;

public class CameraViewActivity extends AppCompatActivity {
    public static String TAG = "CameraViewActivity";
    /**
     * idAlert is static and set from the launching intent's "idAlert" extra when present; without
     * that extra it keeps the value from an earlier launch.
     */
    public static String videoPath, idAlert;
    CameraView camera;
    Button btn_flash_cam, btn_inverse_cam, capturePhoto;
    ProgressBar circularProgressbar;
    long firstTouchDown, long_time;
    /**
     * True from the start of a long-press recording until the finger is lifted.
     */
    public static boolean longClicked;
    ImageView loading_icon;
    Thread progressThread;
    private Toolbar toolbar;
    private Boolean USE_FRAME_PROCESSOR = false;
    private Boolean DECODE_BITMAP = false;
    /**
     * Flash and lens buttons are two-state toggles; each isFirstClick flag records which state the
     * next tap will select.
     */
    private Boolean isFlashOn = false;
    private Boolean isFromInverse = false;
    private Boolean isFirstClickFlash = true;
    /**
     * Set only by onVideoRecordingStart and cleared when a new recording is requested; it decides
     * whether a finished video is previewed.
     */
    private Boolean isVideoStarted = false;
    private Boolean isFirstClickInverse = true;
    public static Activity mActivity;
    /**
     * Set by a long press so that the click that follows on release does not also take a picture.
     */
    private Boolean isVideo = false;
    /**
     * Created on the main thread, so runnables posted from the progress thread update the progress
     * bar on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Progress percent shared by the progress thread and the main thread; reset to 0 on each new
     * recording and on release.
     */
    private int pStatus = 0;
    private SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_view_activity);
        mActivity = this;
        sessionManager = new SessionManager(this);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            idAlert = extras.getString("idAlert");
            Log.i(TAG, "idAlert====" + idAlert);
        }
        init();
        toolBar();


    }

    protected void processCamera() {
        camera.addCameraListener(new CameraListener() {
            public void onCameraOpened(CameraOptions options) {
                Log.v(TAG, "onCameraOpened");
                capturePhoto.setBackgroundResource(R.drawable.bg_btn_video);
            }


            public void onCameraError(CameraException exception) {
                Log.e(TAG, "onCameraError");
            }

            // The result object is stored in a static field of PicturePreviewActivity before that
            // screen starts, because it is not put in the intent.
            public void onPictureTaken(PictureResult result) {
                Log.v(TAG, "onPictureTaken" + result);
                PicturePreviewActivity.pictureResult = result;
                Intent intent = new Intent(mActivity, PicturePreviewActivity.class);
                startActivity(intent);

            }

            public void onVideoTaken(final VideoResult result) {
                Log.v(TAG, "onVideoTaken" + isVideoStarted);
                // A video that ends before recording actually started, such as a press released
                // too early, opens no preview.
                if (result != null && isVideoStarted) {
                    Log.v(TAG, "onVideoTaken" + result.getFile().getAbsolutePath());
                    VideoPreviewActivity.videoResult = result;
                    Intent intent = new Intent(mActivity, VideoPreviewActivity.class);
                    startActivity(intent);
                }

            }

            public void onVideoRecordingStart() {
                isVideoStarted = true;
                Log.v(TAG, "onVideoRecordingStart");
                if (isFlashOn) {
                    Log.v(TAG, "onVideoRecordingStart" + isFlashOn);
                }

            }


            public void onVideoRecordingEnd() {
                Log.i(TAG, "onVideoRecordingEnd");
            }

            @Override
            public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {

            }

            @Override
            public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {

            }

            @Override
            public void onOrientationChanged(int orientation) {

            }

            @Override
            public void onCameraClosed() {

            }

            @Override
            public void onAutoFocusStart(PointF point) {

            }

            @Override
            public void onAutoFocusEnd(boolean successful, PointF point) {

            }
        });
    }

    private void init() {
        camera = findViewById(R.id.camera);
        btn_flash_cam = findViewById(R.id.btn_flash_cam);
        capturePhoto = findViewById(R.id.capturePhoto);
        btn_inverse_cam = findViewById(R.id.btn_inverse_cam);
        toolbar = findViewById(R.id.toolbar);
        circularProgressbar = findViewById(R.id.circularProgressbar);
        loading_icon = findViewById(R.id.loading_icon);
        // Binds the camera to this activity's lifecycle; the explicit open, close and destroy
        // calls in the lifecycle methods below run as well.
        camera.setLifecycleOwner(this);
        processCamera();
        actionEventsListener();

    }

    private void actionEventsListener() {
        capturePhoto.setOnClickListener(v -> {
            Log.i(TAG, "capturePhoto-----");
            if (!isVideo) {
                capturePicture();
            }
            // The click that ends a long press takes no picture; the next tap does.
            isVideo = false;

        });
        capturePhoto.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.i(TAG, "LongClickListener-----");
                startRecordVideo();

                // Returning false leaves the long press unconsumed, so the button still delivers a
                // click on release; isVideo makes that click skip the picture.
                return false;
            }
        });
        // Releasing the capture button ends the recording and resets the progress
        capturePhoto.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The listener returns false for every event, so the button's own click and
                // long-press handling still run after it.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        Log.i(TAG, "ACTION_UP==" + firstTouchDown);
                        // Interrupting the thread ends its sleep and its loop, and removing all
                        // handler messages drops progress updates still waiting in the queue.
                        if (progressThread != null && handler != null) {
                            Log.i(TAG, "ACTION_UP-Stop-thread");
                            progressThread.interrupt();
                            handler.removeCallbacksAndMessages(null);
                        }
                        pStatus = 0;
                        longClicked = false;
                        // Both branches hide the progress ring and stop the video; when recording
                        // has started the stop is wrapped in a try, so an exception there is only
                        // logged.
                        if (!isVideoStarted) {
                            capturePhoto.setBackgroundResource(R.drawable.bg_btn_video);
                            circularProgressbar.cancelLongPress();
                            circularProgressbar.setVisibility(View.GONE);
                            camera.stopVideo();
                            isVideoStarted = false;
                        }
                        if (isVideoStarted) {
                            try {
                                Log.i(TAG, "ACTION_UP!Try" + isVideoStarted);
                                capturePhoto.setBackgroundResource(R.drawable.bg_btn_video);
                                circularProgressbar.setVisibility(View.GONE);
                                circularProgressbar.cancelLongPress();
                                camera.stopVideo();
                            } catch (Exception ex) {
                                Log.i(TAG, "catch" + ex.getMessage());

                            }


                        }

                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // The first tap selects the front lens, and each later tap alternates between front and
        // back.
        btn_inverse_cam.setOnClickListener(v -> {
            if (isFirstClickInverse) {
                Log.i(TAG, "FRONT");
                isFromInverse = true;
                isFirstClickInverse = false;
                camera.setFacing(Facing.FRONT);
                Log.i(TAG, "Camera2Options-FRONT====" + Camera2Options.hasFlash);
                // With the front lens the flash button is hidden when Camera2Options.hasFlash is
                // true; switching to the back lens always shows it again.
                if (Camera2Options.hasFlash) {
                    btn_flash_cam.setVisibility(View.GONE);
                }
            } else {
                Log.i(TAG, "BACK");
                Log.i(TAG, "Camera2Options-BACK====" + Camera2Options.hasFlash);
                isFirstClickInverse = true;
                isFromInverse = false;
                camera.setFacing(Facing.BACK);
                btn_flash_cam.setVisibility(View.VISIBLE);
            }

        });
        btn_flash_cam.setOnClickListener(v -> {
            if (isFirstClickFlash) {
                Log.i(TAG, "FLASH-ON" + isVideo);
                btn_flash_cam.setBackgroundResource(R.drawable.ic_flash_on);
                isFlashOn = true;
                isFirstClickFlash = false;
                // TORCH keeps the light on continuously rather than firing only at capture.
                camera.setFlash(Flash.TORCH);
                if (isVideo) {
                    camera.setFlash(Flash.TORCH);
                    isVideo = false;

                }

            } else {
                Log.i(TAG, "FLASH-OFF");
                btn_flash_cam.setBackgroundResource(R.drawable.ic_flash_off);
                isFlashOn = false;
                isFirstClickFlash = true;
                camera.setFlash(Flash.OFF);

            }
        });
    }

    protected void capturePicture() {
        Log.i(TAG, "capturePhoto-----getMode1" + camera.getMode());
        // Gestures are remapped on every tap: tap focuses, long tap does nothing, vertical scroll
        // sets exposure and horizontal scroll drives filter control 1.
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);
        camera.mapGesture(Gesture.LONG_TAP, GestureAction.NONE);
        camera.setAutoFocusMarker(new DefaultAutoFocusMarker());
        camera.mapGesture(Gesture.SCROLL_VERTICAL, GestureAction.EXPOSURE_CORRECTION);
        camera.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.FILTER_CONTROL_1);
        camera.setPictureSnapshotMetering(false);

        camera.setMode(Mode.PICTURE);
        capturePhoto.setBackgroundResource(R.drawable.bg_video_red);
        // The snapshot is taken one second after the mode switch while the button shows the red
        // background; onPictureTaken then opens the preview.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "capturePhoto-----taked" + camera.getMode());
                camera.takePictureSnapshot();
            }
        }, 1000);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Opens the camera each time the screen returns to the foreground; onPause closes it
        // again.
        camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        camera.destroy();
    }

    private void toolBar() {

        toolbar.setOnClickListener(v -> {
            Log.i("videoActivity", "setNavigationOnClickListener");
            finish();
        });
    }

    /**
     * Left empty so the Back key does nothing; tapping the toolbar leaves the screen through
     * finish().
     */
    @Override
    public void onBackPressed() {

    }

    private void startRecordVideo() {
        Log.v(TAG, "startRecordVideo**");
        camera.setMode(Mode.VIDEO);
        Log.i(TAG, "Video-----getMode" + camera.getMode());
        // Records to video.mp4 in the app's external Movies directory with a 30000 ms limit, so
        // each recording reuses the same file name.
        camera.takeVideoSnapshot(new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video.mp4"), 30000);
        isVideo = true;
        // isVideoStarted stays false until onVideoRecordingStart fires, so releasing before
        // recording begins produces no preview.
        isVideoStarted = false;
        longClicked = true;
        pStatus = 0;
        circularProgressbar.setVisibility(View.VISIBLE);
        capturePhoto.setBackgroundResource(R.drawable.bg_video_red);
        circularProgressbar.setClickable(true);
        // A maximum of 100 with one step every 300 ms fills the ring in about 30 seconds, matching
        // the video limit: 100 × 300 ms = 30000 ms.
        circularProgressbar.setMax(100);
        if (isFlashOn) {
            Log.v(TAG, "onVideoRecordingStart" + isFlashOn);
            camera.setFlash(Flash.TORCH);
        }
        progressThread = new Thread() {
            @Override
            public void run() {
                // Loops for pStatus 0 through 100, 101 updates in all; each posted runnable reads
                // pStatus when it runs on the main thread, not when it was posted.
                while (pStatus < 101) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            circularProgressbar.setProgress(pStatus);
                        }
                    });

                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from ACTION_UP lands here during the sleep, and return ends
                        // the thread before pStatus advances again.
                        return;
                    }

                    pStatus++;
                }
            }
        };

        progressThread.start();


    }

}
