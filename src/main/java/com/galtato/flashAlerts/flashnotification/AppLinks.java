package com.galtato.flashAlerts.flashnotification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's own store links, used by MainActivity's menu: share its Google Play link, or open its
 * store page.
 */
public class AppLinks {

    public static void shareLinkGP(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
    }

    public static void goToStore(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
