/*
 * Holds the StartApp developer and app IDs that MainActivity passes to StartAppSDK.init.
 */
package com.galtato.flashAlerts.flashnotification;

public class AdConfig {
    //Startapp
    public static String startappDevID = "YOUR_STARTAPP_DEV_ID";
    public static String startappAppID = "YOUR_STARTAPP_APP_ID";

}
