/*
 * prepare returns the link unchanged, and toExternalUri changes only the scheme.
 */
package me.drarevia.girlym.artwallpapers;

import android.net.Uri;

/**
 * The URIs that the HTML pages hand to other apps.
 */
public final class UriIntents {
    private UriIntents() {
    }

    /**
     * The URI that the intent carries. The caller's constant is passed through unread.
     */
    public static Uri prepare(Uri uri, int code) {
        return uri;
    }

    /**
     * The form of the link that another app is given.
     */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
