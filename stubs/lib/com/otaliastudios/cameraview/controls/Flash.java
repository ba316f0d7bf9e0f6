// Stand-in for CameraView's Flash control (the camera device is not available here).
package com.otaliastudios.cameraview.controls;

public enum Flash { OFF, TORCH }
