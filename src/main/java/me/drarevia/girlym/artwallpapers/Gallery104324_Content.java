/*
 * Ties GalleryContent to the Gallery104324 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery104324.
 */
public class Gallery104324_Content extends GalleryContent {
    public Gallery104324_Content() {
        super("Gallery104324/gallery_626277_611758_104324/", R.array.Gallery104324_photo_files, R.string.Gallery104324_activity_title);
    }
}
