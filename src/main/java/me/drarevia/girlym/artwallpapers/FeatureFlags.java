/*
 * Groups fixed build answers with the link helpers of the screens. The three flag methods always
 * return false, and getCustomStoreUrl always returns the empty string. The rest turn links into
 * intents: openUrl and openUrlWithFallback view a URL in another app, buildIntent writes a text
 * message, and openInAppLink opens one of this app's own screens by class name.
 */
package me.drarevia.girlym.artwallpapers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * This build's flags (wallpaper offered, store: Google Play) and the link helpers of the screens.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }

    public static boolean isAmazonStore() {
        return false;
    }

    public static boolean isCustomStore() {
        return false;
    }

    /**
     * The app part of an Amazon store link, from the sublink's "id=" value; "" when it has none.
     */
    public static String getAmazonAppId(String sublink) {
        // Example: "details?id=abc&x=1" gives "abc", from after the first "id=" up to the next
        // "&", and returns "android?p=abc"; an id cut down to nothing returns the empty string
        // too.
        int start = sublink.indexOf("id=");
        if (start < 0) {
            return "";
        }
        String id = sublink.substring(start + 3).split("&")[0];
        return id.length() > 0 ? "android?p=" + id : "";
    }

    /**
     * This build names no custom store, so there is no custom store page.
     */
    public static String getCustomStoreUrl(Context context, String sublink) {
        return "";
    }

    /**
     * Opens the URL in another app; throws ActivityNotFoundException when none takes it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            // The platform requires NEW_TASK when starting an activity from a context that is no
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrlWithFallback(Context context, String uri, String fallbackUrl) {
        try {
            openUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            openUrl(context, fallbackUrl);
        }
    }

    /**
     * The intent that writes a text message to the number of an sms: or smsto: link, with the
     * link's "body" as the message.
     */
    public static Intent buildIntent(Uri uri, String scheme) {
        // Example: "smsto:5551234?body=hi%20there" splits into "5551234" and "body=hi%20there";
        // the limit of 2 keeps any later "?" inside the query, and getQueryParameter decodes the
        // body to "hi there".
        String[] parts = uri.getSchemeSpecificPart().split("\\?", 2);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(scheme, parts[0], null));
        if (parts.length > 1) {
            String body = new Uri.Builder().encodedQuery(parts[1]).build().getQueryParameter("body");
            if (body != null) {
                intent.putExtra("sms_body", body);
            }
        }
        return intent;
    }

    /**
     * Opens the screen that an in-app link (scheme://ScreenName/page) names, with its page;
     * false when the link names no screen of this app.
     */
    public static boolean openInAppLink(Activity activity, Uri uri) {
        String screen = activity.getPackageName() + "." + uri.getHost();
        Class<?> screenClass;
        try {
            screenClass = Class.forName(screen);
        } catch (ClassNotFoundException e) {
            return false;
        }
        // A class that loads but is no Activity also gives false, and no intent is built.
        if (!Activity.class.isAssignableFrom(screenClass)) {
            return false;
        }
        Intent intent = new Intent(activity, screenClass);
        String page = uri.getPath();
        if (page != null && page.length() > 0) {
            intent.putExtra("me.drarevia.girlym.artwallpapers.NAVIGATION_PAGE", page);
        }
        ActivityLauncher.launch(activity, intent);
        return true;
    }
}
