/*
 * Reads the theme resource of the screen's manifest entry through PackageManager.
 */
package me.drarevia.girlym.artwallpapers;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Looks up the theme that the manifest gives a screen.
 */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int getThemeIndex(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // 0 means no theme resource, and is returned when the package manager cannot find this
            // screen.
            return 0;
        }
    }
}
