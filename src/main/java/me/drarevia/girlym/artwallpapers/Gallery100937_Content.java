/*
 * Ties GalleryContent to the Gallery100937 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery100937.
 */
public class Gallery100937_Content extends GalleryContent {
    public Gallery100937_Content() {
        super("Gallery100937/gallery_626277_611758_100937/", R.array.Gallery100937_photo_files, R.string.Gallery100937_activity_title);
    }
}
