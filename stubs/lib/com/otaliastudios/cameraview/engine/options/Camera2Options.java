// Stand-in for CameraView's Camera2Options as the app's modified cameraview had it: the static
// hasFlash tells whether the camera opened last has a flash unit.
package com.otaliastudios.cameraview.engine.options;

import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

public class Camera2Options extends CameraOptions {
    public static boolean hasFlash;

    public Camera2Options(Facing facing) {
        super(facing);
        hasFlash = getSupportedFlash().contains(Flash.TORCH);
    }
}
