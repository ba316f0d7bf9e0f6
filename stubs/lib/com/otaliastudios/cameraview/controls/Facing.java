// Stand-in for CameraView's Facing control (the camera device is not available here).
package com.otaliastudios.cameraview.controls;

public enum Facing { BACK, FRONT }
