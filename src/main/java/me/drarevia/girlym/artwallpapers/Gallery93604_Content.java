/*
 * Ties GalleryContent to the Gallery93604 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery93604.
 */
public class Gallery93604_Content extends GalleryContent {
    public Gallery93604_Content() {
        super("Gallery93604/gallery_626277_611758_93604/", R.array.Gallery93604_photo_files, R.string.Gallery93604_activity_title);
    }
}
