/*
 * A static holder for one Camera that both services and MainActivity share, switched between torch
 * and off. Callers open it with getCamera, blink it with PowerOn and PowerOff, and release it
 * themselves, setting mCamera to null so that getCamera can open it again.
 */
package com.galtato.flashAlerts.flashnotification;

import android.hardware.Camera;

public class FlashCamera  {
    public static boolean isOn = false;
    public static Camera mCamera;
    private static Camera.Parameters params;

    public static void getCamera() {
        // If Camera.open throws, mCamera stays null, and PowerOn and PowerOff then do nothing.
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
                params = mCamera.getParameters();
                isOn = false;
            } catch (RuntimeException e) {
            }
        }
    }

    public static void PowerOn() {
        // The isOn check makes repeated calls do nothing, so only real state changes reach the
        // camera.
        if (!isOn && mCamera != null && params != null) {
            params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            mCamera.setParameters(params);
            isOn = true;
        }
    }
    public static void PowerOff() {
        if (isOn && mCamera != null && params != null) {
            params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
            mCamera.stopPreview();
            isOn = false;
        }
    }
}
