package com.galtato.flashAlerts.flashnotification;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Test shadow of Camera that notes when any camera is set to torch. Robolectric's SystemClock.sleep
 * takes no time, so a flash thread's blinks are over before a test could look at the camera.
 */
@Implements(Camera.class)
public class TorchRecorder extends ShadowCamera {

    static volatile boolean torchSet;

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters params) {
        super.setParameters(params);
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())) {
            torchSet = true;
        }
    }
}
