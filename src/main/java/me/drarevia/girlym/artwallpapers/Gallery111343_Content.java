/*
 * Ties GalleryContent to the Gallery111343 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery111343.
 */
public class Gallery111343_Content extends GalleryContent {
    public Gallery111343_Content() {
        super("Gallery111343/gallery_626277_611758_111343/", R.array.Gallery111343_photo_files, R.string.Gallery111343_activity_title);
    }
}
