/*
 * Stand-in for the StartApp ad SDK's StartAppSDK, which no registry here serves: init does
 * nothing. It lets the app's own code run.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String devId, String appId, boolean enabled) {
    }
}
