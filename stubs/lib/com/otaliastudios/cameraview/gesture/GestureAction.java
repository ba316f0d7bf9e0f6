// Stand-in for CameraView's GestureAction (the camera device is not available here).
package com.otaliastudios.cameraview.gesture;

public enum GestureAction { NONE, AUTO_FOCUS, EXPOSURE_CORRECTION, FILTER_CONTROL_1 }
