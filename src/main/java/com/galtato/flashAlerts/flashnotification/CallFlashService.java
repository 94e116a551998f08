/*
 * Turns call-state codes from start intents into a flash and vibration alert. Code 1 (ringing)
 * starts a looping torch blink on the shared FlashCamera and, depending on the stored vibration
 * and silent toggles, either its own vibration loop or a change to the ringer and vibrate
 * settings. Codes 2 and 3 set the volatile flags nhay and vibrationMode to 2, which ends both
 * loops, and then release the camera. Each start command reaches the same running service object,
 * so a later command can stop the threads an earlier one started.
 */
package com.galtato.flashAlerts.flashnotification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;

public class CallFlashService extends Service {

    /**
     * Call-state code read from the "callminh" extra: 1 is ringing, and 2 and 3 end the alert. Any
     * other value, including 0 on a fresh instance, does nothing.
     */
    private int Callnhan;
    private Thread flashThread;
    private Thread vibrationThread;
    boolean Callcheck,Vibrationcheck,Silentcheck;
    /**
     * Run flags read by the worker threads: 1 keeps the blink and vibration loops going and 2 ends
     * them. They are volatile so that a write from onStartCommand is seen by loops already
     * running.
     */
    private volatile int nhay = 1;
    private volatile int vibrationMode = 1;

    /**
     * Binding is not supported, so the service is only driven through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // With a null intent, the first line throws and the toggles are not read. A fresh instance
        // then keeps Callcheck false and takes no action.
        try {
            Callnhan = intent.getIntExtra("callminh",0);
            Callcheck = getSharedPreferences("TogCall", MODE_PRIVATE).getBoolean("call", false);
            Vibrationcheck = getSharedPreferences("TogVibration", MODE_PRIVATE).getBoolean("vibration", false);
            Silentcheck = getSharedPreferences("TogSilent", MODE_PRIVATE).getBoolean("silent", false);
        }catch (Exception e){

        }

        // The call toggle gates every branch, so with it off, codes 2 and 3 leave running loops
        // and the camera untouched.
        if (Callcheck == true){
            if (Callnhan == 1){
                // The flag is set before CallFlash so the new thread sees 1 on its first loop
                // check.
                nhay = 1;
                CallFlash();
                if (Vibrationcheck == true){
                    // With silent and vibration both on, the ringer is muted and the service
                    // vibrates by itself through CallVibration.
                    if (Silentcheck == true){
                        AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        vibrationMode = 1;
                        CallVibration();
                    } else {
                        // With vibration on and silent off, ringing stays normal and the ringer's
                        // vibrate setting is turned on, so no vibration thread is started.
                        AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                        audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_ON);
                        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                } else if (Silentcheck == true){
                    // With silent on and vibration off, the ringer is muted and vibrate is turned
                    // off for both ringer and notifications, leaving only the flash.
                    AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                    audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                } else {
                    AudioManager audio = (AudioManager) getBaseContext().getSystemService(Context.AUDIO_SERVICE);
                    audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, AudioManager.VIBRATE_SETTING_OFF);
                    audio.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, AudioManager.VIBRATE_SETTING_OFF);
                }
            } else if (Callnhan == 2){
                // Writing 2 ends the ring-time loops at their next check; the blink loop finishes
                // its current 1.6 s cycle first. The CallFlash and CallVibration calls here start
                // threads that exit at once because the flags are already 2. The cancel call stops
                // any pattern still playing.
                try {
                    nhay = 2;
                    CallFlash();
                    vibrationMode = 2;
                    CallVibration();
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
                }catch (Exception e){

                }
                try {
                    // This releases the shared camera and clears the field so that getCamera opens
                    // it again on the next ring. A null camera throws here and the exception is
                    // ignored.
                    FlashCamera.mCamera.stopPreview();
                    FlashCamera.mCamera.release();
                    FlashCamera.mCamera = null;
                }catch (Exception e){

                }
            } else if (Callnhan == 3){
                // Code 3 (idle) is handled the same way as code 2.
                try {
                    nhay = 2;
                    CallFlash();
                    vibrationMode = 2;
                    CallVibration();
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).cancel();
                }catch (Exception e){

                }
                try {
                    FlashCamera.mCamera.stopPreview();
                    FlashCamera.mCamera.release();
                    FlashCamera.mCamera = null;
                }catch (Exception e){

                }
            }
        }

        return Service.START_STICKY;
    }

    /**
     * Opens the shared camera if none is held, then blinks it on a background thread. Each cycle
     * is on 200 ms, off 200 ms, on 1000 ms, off 200 ms, 1.6 s in all. With nhay at 1 the inner
     * loop runs 2 - 1 = 1 cycle per outer pass; with 2 it runs none and the outer loop exits.
     */
    public void CallFlash() {
        FlashCamera.getCamera();
        flashThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (nhay == 1) {
                for (int i = 0; i < 2-nhay; i++) {
                    try {
                        FlashCamera.PowerOn();
                        SystemClock.sleep(200);
                        FlashCamera.PowerOff();
                        SystemClock.sleep(200);
                        FlashCamera.PowerOn();
                        SystemClock.sleep(1000);
                        FlashCamera.PowerOff();
                        SystemClock.sleep(200);
                    } catch (Exception e) {
                    }
                }
                }
            }
        });
        flashThread.start();
    }

    /**
     * Vibrates on a background thread with the pattern: no delay, then on 1000 ms, off 1000, on
     * 1000, off 1000, 4 s in total, with no repeat (-1). Each outer pass plays the pattern once
     * and sleeps 1 s before re-checking vibrationMode.
     */
    public void CallVibration() {
        vibrationThread = new Thread(new Runnable() {
            final Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            final long[] pattern = {0 , 1000 , 1000,1000,1000};
            @Override
            public void run() {
                while (vibrationMode == 1) {

                    for (int i = 0; i < 2-vibrationMode; i++) {
                    vi.vibrate(pattern , -1);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });
        vibrationThread.start();
    }

    /**
     * Releases the camera if one is still held when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (FlashCamera.mCamera != null) {
            FlashCamera.mCamera.stopPreview();
            FlashCamera.mCamera.release();
            FlashCamera.mCamera = null;
        }
    }
}
