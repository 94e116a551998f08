package com.galtato.flashAlerts.flashnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent intent) {
        // An incoming SMS (the manifest registers this receiver for SMS_RECEIVED). SmsFlashService
        // acts only when "nhan" is true.
        Intent smsintent = new Intent(mContext, SmsFlashService.class);
        smsintent.putExtra("nhan", true);
        mContext.startService(smsintent);
    }
}
