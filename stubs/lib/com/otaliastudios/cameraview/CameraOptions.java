// Stand-in for CameraView's CameraOptions (the camera device is not available here): the back
// camera has a flash unit, the front one has none.
package com.otaliastudios.cameraview;

import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;

import java.util.Collection;
import java.util.EnumSet;

public class CameraOptions {
    private final Collection<Flash> supportedFlash;

    protected CameraOptions(Facing facing) {
        supportedFlash = facing == Facing.BACK ? EnumSet.allOf(Flash.class) : EnumSet.of(Flash.OFF);
    }

    public Collection<Flash> getSupportedFlash() {
        return supportedFlash;
    }
}
