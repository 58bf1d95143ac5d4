/*
 * Ties GalleryContent to the Gallery93602 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery93602.
 */
public class Gallery93602_Content extends GalleryContent {
    public Gallery93602_Content() {
        super("Gallery93602/gallery_626277_611758_93602/", R.array.Gallery93602_photo_files, R.string.Gallery93602_activity_title);
    }
}
