/*
 * Runs a short flash and vibration alert when a start intent carries "nhan" set to true and the
 * SMS toggle is on. The flash runs on a thread that blinks three times and then releases the
 * shared FlashCamera itself. With vibration and silent both on, a thread plays one vibration
 * pattern. The other toggle combinations only adjust the ringer and vibrate settings. The toggles
 * come from the same preference files MainActivity writes.
 */
package com.galtato.flashAlerts.flashnotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;

public class SmsFlashService extends Service {

    /**
     * Set from the "nhan" extra, false if the extra is absent.
     */
    private boolean Smsnhan;
    private Thread flashThread;
    private Thread vibrationThread;
    private boolean Smscheck,Vibrationcheck,Silentcheck;
    /**
     * 1 lets smsVibration's loop run once and the thread then sets it to 2. It is reset to 1
     * before each new vibration.
     */
    private int vibrationMode = 1;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("");
    }

    Vibrator vibrator;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            // With a null intent the first line throws and the fields keep their earlier values,
            // false on a fresh instance, so no alert runs.
            Smsnhan = intent.getBooleanExtra("nhan",false);
            Smscheck = getSharedPreferences("TogSms", MODE_PRIVATE).getBoolean("sms", false);
            Vibrationcheck = getSharedPreferences("TogVibration", MODE_PRIVATE).getBoolean("vibration", false);
            Silentcheck = getSharedPreferences("TogSilent", MODE_PRIVATE).getBoolean("silent", false);
        }catch (Exception e){

        }

        vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));

        if (Smsnhan == true && Smscheck == true ){
            // A flicker is only started when no camera is held, so it does not take over a camera
            // already in use, such as by an active call flash or an earlier flicker.
            if (FlashCamera.mCamera == null){
                flashFlicker();
            }
            if (Vibrationcheck == true){
                // With silent and vibration both on, the ringer is muted and the service vibrates
                // by itself through smsVibration.
                if (Silentcheck == true){
                    AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    vibrationMode = 1;
                    smsVibration();
                } else {
                    // With vibration on and silent off, the ringer stays normal with its vibrate
                    // setting on, and no vibration thread is started.
                    AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            } else if (Silentcheck == true){
                // With silent on and vibration off, the ringer is muted and vibrate is turned off
                // for both ringer and notifications.
                AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            } else {
                // With neither toggle on, the ringer is normal and vibrate is off for both ringer
                // and notifications, so only the flash signals the message.
                AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Opens the shared camera if needed and blinks the torch on a background thread.
     */
    public void flashFlicker() {
        FlashCamera.getCamera();
        flashThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // i runs 0 to 2, giving three cycles of 1.6 s on and 1.6 s off, 9.6 s in all. The
                // camera is released afterwards, so other apps can use it.
                for (int i = 0; i <= 2; i++) {
                    try {
                        FlashCamera.PowerOn();
                        SystemClock.sleep(1600);
                        FlashCamera.PowerOff();
                        SystemClock.sleep(1600);

                    } catch (Exception e) {
                    }
                }
                // A null camera throws here and the exception is ignored.
                try {
                    FlashCamera.mCamera.stopPreview();
                    FlashCamera.mCamera.release();
                    FlashCamera.mCamera = null;
                }catch (Exception e){

                }
            }
        });
        flashThread.start();
    }
    /**
     * Vibrates on a background thread with the pattern: no delay, then on 1000 ms, off 1000, on
     * 1000, off 1000, with no repeat (-1).
     */
    public void smsVibration() {
        vibrationThread = new Thread(new Runnable() {
            final Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            final long[] pattern = {0 , 1000 , 1000,1000,1000};
            @Override
            public void run() {
                while (vibrationMode == 1) {

                    // With vibrationMode at 1 this runs 2 - 1 = 1 pass, so the pattern plays once
                    // per message.
                    for (int i = 0; i < 2-vibrationMode; i++) {
                        vi.vibrate(pattern , -1);
                        try {
                            // The 4000 ms sleep equals the pattern length (4 × 1000 ms), so the
                            // pattern finishes before vibrationMode 2 ends the loop.
                            Thread.sleep(4000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Setting 2 ends the outer loop after a single pass.
                    vibrationMode = 2;
                }
            }

        });
        vibrationThread.start();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This releases any camera still held; a null camera throws and the exception is ignored.
        try {
            FlashCamera.mCamera.stopPreview();
            FlashCamera.mCamera.release();
            FlashCamera.mCamera = null;
        }catch (Exception e){

        }

    }
}
