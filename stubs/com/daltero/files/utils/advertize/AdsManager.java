/*
 * Stand-in for the ad service, which is not rebuilt here: it lets the screens run and shows no ad.
 */
package com.daltero.files.utils.advertize;

import android.view.View;

public class AdsManager {

    public static void interstitialShow(int type) {
    }

    public static void bannerAds(View banner) {
    }
}
