/*
 * Small helpers that classify and reshape links for the HTML pages; none of them starts anything.
 */
package me.drarevia.girlym.artwallpapers;

import android.net.Uri;

/**
 * Link helpers of the HTML pages.
 */
public final class UriUtils {

    private static final int MAX_DISPLAY_LENGTH = 40;

    private UriUtils() {
    }

    /**
     * Whether the link names a screen of this app.
     */
    public static boolean isInAppLink(Uri uri) {
        // An exact, case-sensitive match on the scheme as written; a link without a scheme gives
        // null and so false.
        return "andromo".equals(uri.getScheme());
    }

    /**
     * The link as a person reads it.
     */
    public static String getDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * The tel: URI of the link's number.
     */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getSchemeSpecificPart();
        while (number.startsWith("/")) {
            number = number.substring(1);
        }
        return Uri.fromParts("tel", number, null);
    }

    /**
     * Whether the link is one of the app's own pages.
     */
    public static boolean isLocalUrl(Uri uri) {
        return uri.toString().startsWith("file:///android_asset/");
    }

    public static String shortenForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Example: a 50-character text keeps its first 37 characters plus "...", 40 in all.
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }
}
