/*
 * Answers platform questions for the wallpaper code; each answer is fixed per device or build and
 * does not depend on app state.
 */
package me.drarevia.girlym.artwallpapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * What the wallpaper code asks of the platform.
 */
public final class CompatHelper {
    private CompatHelper() {
    }

    /**
     * Whether the platform has "set picture as" (ACTION_ATTACH_DATA), from API 9 on.
     */
    public static boolean isSetAsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * Whether the app has a wallpaper screen of its own to fall back to. It has none, so the
     * galleries set the wallpaper directly.
     */
    public static boolean hasWallpaperFallback() {
        return false;
    }

    public static void showWallpaperFallback(Activity activity) {
        // Opens whatever the platform offers for ACTION_SET_WALLPAPER; since the context is an
        // Activity, no NEW_TASK flag is needed.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
