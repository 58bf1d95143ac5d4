/*
 * Ties GalleryContent to the Gallery93609 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery93609.
 */
public class Gallery93609_Content extends GalleryContent {
    public Gallery93609_Content() {
        super("Gallery93609/gallery_626277_611758_93609/", R.array.Gallery93609_photo_files, R.string.Gallery93609_activity_title);
    }
}
