// Stand-in for CameraView (the camera device is not available here): a plain view that shows a
// solid frame (lit while the torch is on and the camera has a flash unit). A picture snapshot
// hands the listeners JPEG bytes of that frame; a video snapshot writes a small placeholder MP4
// (an ftyp box only) to the given file. Callbacks arrive on the main looper.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.engine.options.Camera2Options;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class CameraView extends View {
    private static final byte[] PLACEHOLDER_MP4 = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    private static final long FOCUS_MILLIS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final EnumMap<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final LifecycleEventObserver lifecycleObserver = (owner, event) -> {
        if (event == Lifecycle.Event.ON_RESUME) open();
        else if (event == Lifecycle.Event.ON_PAUSE) close();
        else if (event == Lifecycle.Event.ON_DESTROY) destroy();
    };
    private final Runnable stopVideo = this::stopVideo;
    private LifecycleOwner lifecycleOwner;
    private Facing facing = Facing.BACK;
    private Flash flash = Flash.OFF;
    private Mode mode = Mode.PICTURE;
    private CameraOptions options;
    private boolean opened, pictureSnapshotMetering = true, videoStarted;
    private DefaultAutoFocusMarker marker;
    private PointF focusPoint;
    private File videoFile;
    private Runnable startVideo;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        lifecycleOwner = owner;
        owner.getLifecycle().addObserver(lifecycleObserver);
    }

    public void open() {
        if (opened) return;
        opened = true;
        main.post(() -> {
            options = new Camera2Options(facing);
            invalidate();
            for (CameraListener l : listeners) l.onCameraOpened(options);
        });
    }

    public void close() {
        if (!opened) return;
        stopVideo();
        opened = false;
        dispatch(CameraListener::onCameraClosed);
    }

    public void destroy() {
        close();
        listeners.clear();
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
    }

    public void setFacing(Facing facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (opened) {
            close();
            open();
        }
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
        invalidate();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void setAutoFocusMarker(DefaultAutoFocusMarker marker) {
        this.marker = marker;
    }

    public void setPictureSnapshotMetering(boolean metering) {
        pictureSnapshotMetering = metering;
    }

    public void takePictureSnapshot() {
        if (!opened) return;
        if (pictureSnapshotMetering) focus(new PointF(getWidth() / 2f, getHeight() / 2f));
        // The JPEG has the view's own size, at least 1×1 so createBitmap accepts an unlaid-out
        // view, and is not a frame from any camera stream.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(frameColor());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureResult result = new PictureResult(jpeg.toByteArray());
        dispatch(l -> l.onPictureTaken(result));
    }

    public void takeVideoSnapshot(File file, int durationMillis) {
        if (!opened || videoFile != null) return;
        videoFile = file;
        startVideo = () -> {
            videoStarted = true;
            for (CameraListener l : listeners) l.onVideoRecordingStart();
            main.postDelayed(stopVideo, durationMillis);
        };
        main.post(startVideo);
    }

    public void stopVideo() {
        if (videoFile == null) return;
        File file = videoFile;
        videoFile = null;
        main.removeCallbacks(startVideo);
        main.removeCallbacks(stopVideo);
        if (!videoStarted) return;
        videoStarted = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PLACEHOLDER_MP4);
        } catch (IOException e) {
            dispatch(l -> l.onCameraError(new CameraException(e)));
            return;
        }
        dispatch(CameraListener::onVideoRecordingEnd);
        dispatch(l -> l.onVideoTaken(new VideoResult(file)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean longTap = event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout();
            // Only TAP or LONG_TAP mapped to AUTO_FOCUS does anything here; other gestures and
            // actions are stored but never acted on, unlike the library, which also drives
            // exposure and filter controls.
            if (gestures.get(longTap ? Gesture.LONG_TAP : Gesture.TAP) == GestureAction.AUTO_FOCUS) {
                focus(new PointF(event.getX(), event.getY()));
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(frameColor());
        if (marker != null && focusPoint != null) marker.draw(canvas, focusPoint);
    }

    private void focus(PointF point) {
        focusPoint = point;
        invalidate();
        dispatch(l -> l.onAutoFocusStart(point));
        // Focus always ends after a fixed half second and is always reported as successful,
        // whereas the library reports the camera's actual focus outcome.
        main.postDelayed(() -> {
            focusPoint = null;
            invalidate();
            for (CameraListener l : listeners) l.onAutoFocusEnd(true, point);
        }, FOCUS_MILLIS);
    }

    private int frameColor() {
        boolean lit = flash == Flash.TORCH && options != null && options.getSupportedFlash().contains(Flash.TORCH);
        return lit ? Color.LTGRAY : Color.DKGRAY;
    }

    private void dispatch(Call call) {
        main.post(() -> {
            for (CameraListener l : listeners) call.on(l);
        });
    }

    private interface Call {
        void on(CameraListener listener);
    }
}
