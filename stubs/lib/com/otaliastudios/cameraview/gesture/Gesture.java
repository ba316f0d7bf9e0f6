// Stand-in for CameraView's Gesture (the camera device is not available here).
package com.otaliastudios.cameraview.gesture;

public enum Gesture { TAP, LONG_TAP, SCROLL_HORIZONTAL, SCROLL_VERTICAL }
