package com.obrovan.mirrorlab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad services: the ad networks are not rebuilt here, so nothing is loaded or
 * shown and no network is used. The show calls, having no ad, start the intent that was to follow
 * the ad.
 */
public class AdUtils {
    public static boolean isAdShow = true;
    public static boolean isloadFbAd = false;
    public static boolean isShowInterstitial = true;
    public static int adCounter;
    public static String fb_placement_id = "";

    public static void initAd(Context context) {
    }

    public static void loadBannerAd(Context context, LinearLayout container) {
    }

    public static void loadInterAd(Context context) {
    }

    public static void fbBannerAd(Context context, String placementId, LinearLayout container) {
    }

    public static void loadFbInterAd(Context context) {
    }

    public static void destroyFbAd() {
    }

    public static void showInterAd(Activity activity, Intent next) {
        activity.startActivity(next);
    }

    public static void showFbInterAd(Activity activity, Intent next) {
        activity.startActivity(next);
    }
}
