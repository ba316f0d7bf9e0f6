// Stand-in for CameraView's CameraListener (the camera device is not available here).
package com.otaliastudios.cameraview;

import android.graphics.PointF;

/**
 * Each callback here is abstract, whereas CameraView's CameraListener gives every one an empty
 * default body.
 */
public abstract class CameraListener {
    public abstract void onCameraOpened(CameraOptions options);

    public abstract void onCameraClosed();

    public abstract void onCameraError(CameraException exception);

    public abstract void onPictureTaken(PictureResult result);

    public abstract void onVideoTaken(VideoResult result);

    public abstract void onVideoRecordingStart();

    public abstract void onVideoRecordingEnd();

    public abstract void onOrientationChanged(int orientation);

    public abstract void onAutoFocusStart(PointF point);

    public abstract void onAutoFocusEnd(boolean successful, PointF point);

    public abstract void onZoomChanged(float newValue, float[] bounds, PointF[] fingers);

    public abstract void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers);
}
