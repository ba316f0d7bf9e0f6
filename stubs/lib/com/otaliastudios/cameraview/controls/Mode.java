// Stand-in for CameraView's Mode control (the camera device is not available here).
package com.otaliastudios.cameraview.controls;

public enum Mode { PICTURE, VIDEO }
