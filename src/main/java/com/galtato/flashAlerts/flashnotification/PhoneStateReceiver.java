/*
 * Forwards each phone-state broadcast to CallFlashService as a numeric code in the "callminh"
 * extra: 1 for ringing, 2 for off-hook, 3 for idle.
 */
package com.galtato.flashAlerts.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneStateReceiver extends BroadcastReceiver {

    private int minh;

    @Override
    public void onReceive(Context mContext, Intent intent) {
        try {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // A null state makes equals throw, which skips starting the service. A state matching
            // none of the three leaves minh at its prior value, 0 on a fresh receiver, which
            // CallFlashService ignores.
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                minh = 1;
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                minh = 2;
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                minh = 3;
            }
            Intent callintent = new Intent(mContext, CallFlashService.class);
            callintent.putExtra("callminh", minh);
            mContext.startService(callintent);
        }catch (Exception e){

        }

    }
}
