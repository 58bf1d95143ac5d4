/*
 * Both loadAd overloads only write one info log line naming the placement and the calling screen's
 * class; no view is added to the ad layout.
 */
package me.drarevia.girlym.artwallpapers;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import me.drarevia.girlym.artwallpapers.ads.AdUnits;

/**
 * Stand-in for an ad network: no network is contacted and the ad slot stays empty.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        // The two-argument form defaults to the CONTENT placement.
        loadAd(activity, adLayout, AdUnits.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdUnits unit) {
        Log.i("AdLoader", "no ad for " + unit + " on " + activity.getClass().getSimpleName());
    }
}
