/*
 * Pairs a view with the asset path requested for it; BitmapCache calls onImageLoaded on the main
 * thread once the decode lands.
 */
package me.drarevia.girlym.artwallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a decoded asset on its view, unless the view has moved on to another asset since.
 */
public class ImageLoadCallback {

    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        // A null tag never matches, so an untagged view is never updated.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
