/*
 * Drives incoming-call and SMS alerts end to end under Robolectric. A broadcast is sent as Android
 * would send it, the service start it leads to is caught, and that intent is fed to the service.
 * The effects are then read from the camera shadow, the ringer mode and the vibrator shadow. The
 * toggles helper writes the preference files the services read, and freshCamera clears the static
 * camera state before each test. The services flash and vibrate on their own threads, so checks on
 * the torch, the vibrator and the camera release poll in real time through await instead of
 * asserting at once.
 */
package com.galtato.flashAlerts.flashnotification;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Incoming calls and SMS, from the broadcast that Android sends to the torch, ringer and vibrator. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchRecorder.class)
public class FlashAlertsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    /**
     * FlashCamera's static camera and isOn flag, and the recorder's torchSet flag, are shared
     * across tests; clearing them keeps a camera held or a torch lit in one test from deciding the
     * next.
     */
    @Before
    public void freshCamera() {
        FlashCamera.mCamera = null;
        FlashCamera.isOn = false;
        TorchRecorder.torchSet = false;
    }

    private void toggles(String alert, boolean on, boolean vibration, boolean silent) {
        // The alert's own file and key come from its name: "Sms" gives file TogSms and key sms.
        // The ringer is set back to normal so that a later RINGER_MODE_SILENT can only come from
        // the service.
        app.getSharedPreferences("Tog" + alert, Context.MODE_PRIVATE).edit().putBoolean(alert.toLowerCase(), on).commit();
        app.getSharedPreferences("TogVibration", Context.MODE_PRIVATE).edit().putBoolean("vibration", vibration).commit();
        app.getSharedPreferences("TogSilent", Context.MODE_PRIVATE).edit().putBoolean("silent", silent).commit();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    /** Sends a broadcast as Android does and returns the service start it led to, or null. */
    private Intent broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper, so it must be idled before the service start can be
        // read; getNextStartedService takes that start off the queue.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private Intent phoneState(String state) {
        return broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    private ServiceController<CallFlashService> call(int callminh) {
        return Robolectric.buildService(CallFlashService.class, new Intent().putExtra("callminh", callminh))
                .create().startCommand(0, 1);
    }

    private SmsFlashService sms() {
        return Robolectric.buildService(SmsFlashService.class, new Intent().putExtra("nhan", true)).create().startCommand(0, 1).get();
    }

    /** Polls for up to two seconds (real time): the services' flash and vibration run on their own threads. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // At most 40 sleeps of 50 ms, about two seconds. The condition is read once more after the
        // loop, so a change during the last sleep still counts.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private boolean vibrating() throws InterruptedException {
        return await(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE))::isVibrating);
    }

    private static boolean torch() throws InterruptedException {
        return await(() -> TorchRecorder.torchSet);
    }

    @Test
    public void ringFlashesTheTorchUntilAnswered() throws Exception {
        toggles("Call", true, false, false);
        Intent started = phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(CallFlashService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("callminh", 0));
        ServiceController<CallFlashService> service =
                Robolectric.buildService(CallFlashService.class, started).create().startCommand(0, 1);
        // Kept before the off-hook start, which sets FlashCamera.mCamera to null, so that release
        // can still be checked on the object.
        Camera camera = FlashCamera.mCamera;
        assertTrue(torch());

        // The intent that the OFFHOOK broadcast produced goes to the same service instance as a
        // second start, with start id 2.
        service.withIntent(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK)).startCommand(0, 2);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(FlashCamera.mCamera);
    }

    @Test
    public void callTogglesDecideWhatARingDoes() throws Exception {
        // With the call toggle off, the vibration and silent toggles have no effect: no camera is
        // taken and the ringer stays normal.
        toggles("Call", false, true, true);
        call(1);
        assertNull(FlashCamera.mCamera);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        toggles("Call", true, true, true);
        ServiceController<CallFlashService> service = call(1);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(vibrating());
        service.withIntent(new Intent().putExtra("callminh", 3)).startCommand(0, 2);
        assertNull(FlashCamera.mCamera);

        // Silent on its own, without vibration, still silences the ringer.
        toggles("Call", true, false, true);
        service = call(1);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        service.withIntent(new Intent().putExtra("callminh", 3)).startCommand(0, 2);

        // A phone-state broadcast with no state extra starts no service.
        assertNull(broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
    }

    @Test
    public void smsFlickersTheTorch() throws Exception {
        toggles("Sms", true, false, false);
        Intent started = broadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertEquals(SmsFlashService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("nhan", false));
        Robolectric.buildService(SmsFlashService.class, started).create().startCommand(0, 1);
        assertTrue(torch());
        assertTrue("the camera is freed once the flicker ends", await(() -> FlashCamera.mCamera == null));
    }

    @Test
    public void smsTogglesAndAHeldCameraDecideWhatAnSmsDoes() throws Exception {
        toggles("Sms", false, true, true);
        sms();
        assertNull(FlashCamera.mCamera);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        toggles("Sms", true, false, false);
        // With the camera already held, an SMS must not light the torch; the 300 ms real sleep
        // gives a flash thread time to act before the flag is checked.
        FlashCamera.getCamera();
        sms();
        Thread.sleep(300);
        assertFalse(TorchRecorder.torchSet);

        toggles("Sms", true, true, true);
        // The started service's private vibrationThread field is read by reflection so the test
        // can wait for that thread to end.
        Field vibration = SmsFlashService.class.getDeclaredField("vibrationThread");
        vibration.setAccessible(true);
        Thread vibrationThread = (Thread) vibration.get(sms());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(vibrating());
        vibrationThread.join(6000);
        assertFalse("an SMS vibrates one pattern, then the thread ends", vibrationThread.isAlive());
    }
}
