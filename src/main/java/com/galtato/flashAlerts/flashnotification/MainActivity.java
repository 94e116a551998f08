/*
 * Main screen with four toggles (call, SMS, vibration, silent), each saved as a boolean in its own
 * private SharedPreferences file. The services read those same files and keys, so a name change
 * here must match there. onCreate first sets up StartApp ads, then restores each toggle from its
 * stored value, and only afterwards attaches listeners that write changes back. Several lifecycle
 * callbacks release the static FlashCamera camera so it is not left held once the screen leaves
 * the foreground or closes.
 */
package com.galtato.flashAlerts.flashnotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.lang.reflect.Field;

public class MainActivity extends AppCompatActivity {

    /**
     * These hold the value last written by each listener.
     */
    private boolean callEnabled,smsEnabled,vibrationEnabled,silentEnabled;
    private ToggleButton togCall;
    private ToggleButton togSms;
    private ToggleButton togVibration;
    private ToggleButton togSilent;
    /**
     * These hold the values read at startup from SharedPreferences, missing entries default to
     * false.
     */
    private boolean checkCall,checkSms,checkVibration,checkSilent;


    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised with the AdConfig IDs before the ad load below uses it.
        StartAppSDK.init(this, AdConfig.startappDevID, AdConfig.startappAppID, true);
        startAppAd.loadAd(StartAppAd.AdMode.AUTOMATIC);
        // The splash ad is only shown when isConnectingToInternet finds a connected network.
        if (isConnectingToInternet(MainActivity.this)) {
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.GLOOMY)
                            .setOrientation(SplashConfig.Orientation.PORTRAIT)
            );
        }
        StartAppAd.showSlider(this);
        setContentView(R.layout.activity_main);
        getOverflowMenu();

        togCall = findViewById(R.id.togCall);
        togSms = findViewById(R.id.togSms);
        togVibration = findViewById(R.id.togVibration);
        togSilent = findViewById(R.id.togSilent);

        // The saved states are applied before the listeners are attached, so restoring a toggle
        // does not fire a listener or rewrite the stored value.
        checkCall = getSharedPreferences("TogCall", MODE_PRIVATE).getBoolean("call", false);
        if (checkCall == true){
            togCall.setChecked(true);
        }

        checkSms = getSharedPreferences("TogSms", MODE_PRIVATE).getBoolean("sms", false);
        if (checkSms == true){
            togSms.setChecked(true);
        }

        checkVibration = getSharedPreferences("TogVibration", MODE_PRIVATE).getBoolean("vibration", false);
        if (checkVibration == true){
            togVibration.setChecked(true);
        }

        checkSilent = getSharedPreferences("TogSilent", MODE_PRIVATE).getBoolean("silent", false);
        if (checkSilent == true){
            togSilent.setChecked(true);
        }

        // Each listener stores the toggle's current checked state, which is the same value as b,
        // under the key and file the services read.
        togCall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (togCall.isChecked()) {
                    callEnabled = true;

                } else {
                    callEnabled = false;

                }

                SharedPreferences prefs = getSharedPreferences("TogCall", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("call", callEnabled);
                // commit writes synchronously, so the value is on disk before the handler returns.
                editor.commit();
            }
        });

        togSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (togSms.isChecked()) {
                    smsEnabled = true;

                } else {
                    smsEnabled = false;

                }

                SharedPreferences prefs = getSharedPreferences("TogSms", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("sms", smsEnabled);
                editor.commit();
            }
        });

        togVibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (togVibration.isChecked()) {
                    vibrationEnabled = true;

                } else {
                    vibrationEnabled = false;

                }

                SharedPreferences prefs = getSharedPreferences("TogVibration", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("vibration", vibrationEnabled);
                editor.commit();
            }
        });

        togSilent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
            {
                if (togSilent.isChecked()) {
                    silentEnabled = true;

                } else {
                    silentEnabled = false;

                }

                SharedPreferences prefs = getSharedPreferences("TogSilent", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("silent", silentEnabled);
                editor.commit();
            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This releases the shared camera and clears it so that getCamera can reopen it later.
        // With no camera held, the null dereference throws and the exception is ignored.
        try {
            FlashCamera.mCamera.stopPreview();
            FlashCamera.mCamera.release();
            FlashCamera.mCamera = null;
        }catch (Exception e){

        }

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // This is true for the four handled menu items; any other item gets the superclass result.
        boolean kq = true;
        switch (item.getItemId()){
            case R.id.main_action_share:
                AppLinks.shareLinkGP(this);
                break;
            case R.id.action_rate:
                Toast.makeText(this, "If you like this app, please rate 5* for us. Thanks!", Toast.LENGTH_LONG).show();
                AppLinks.goToStore(this);
                break;
            case R.id.action_ratetrong:
                Toast.makeText(this, "If you like this app, please rate 5* for us. Thanks!", Toast.LENGTH_LONG).show();
                AppLinks.goToStore(this);
                break;
            case R.id.tai_trang:
                AppLinks.goToStore(this);
                break;
            default:
                kq = super.onOptionsItemSelected(item); }
        return kq;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Uses reflection to set ViewConfiguration's sHasPermanentMenuKey to false, so the action bar
     * treats the device as having no hardware menu key and shows its overflow button. If the field
     * cannot be accessed, the exception is logged and nothing changes.
     */
    private void getOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mCamera is the same static field the services use. Clearing it here means the next
        // getCamera call opens a new camera, and PowerOn and PowerOff do nothing until then.
        if (FlashCamera.mCamera != null){
            FlashCamera.mCamera.release();
            FlashCamera.mCamera = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Here the camera is only released if the torch was left on.
        if (FlashCamera.isOn){
            try {
                FlashCamera.mCamera.stopPreview();
                FlashCamera.mCamera.release();
                FlashCamera.mCamera = null;
            } catch (Exception e){

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
        // This releases any camera held when the screen returns; a null camera throws and the
        // exception is ignored.
        try {
            FlashCamera.mCamera.stopPreview();
            FlashCamera.mCamera.release();
            FlashCamera.mCamera = null;
        }catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        startAppAd.onPause();
        // This releases the camera as the screen leaves the foreground; the exception from a null
        // camera is ignored.
        try {
            FlashCamera.mCamera.stopPreview();
            FlashCamera.mCamera.release();
            FlashCamera.mCamera = null;
        }catch (Exception e){

        }
    }
    /**
     * Returns true as soon as any network reports CONNECTED. It returns false if there is no
     * ConnectivityManager, the network array is null, or no entry is connected.
     */
    public static boolean isConnectingToInternet(Context mContext) {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
