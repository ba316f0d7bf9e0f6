// Stand-in for CameraView's CameraException (the camera device is not available here).
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public CameraException(Throwable cause) {
        super(cause);
    }
}
