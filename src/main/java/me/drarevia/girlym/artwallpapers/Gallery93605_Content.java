/*
 * Ties GalleryContent to the Gallery93605 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery93605.
 */
public class Gallery93605_Content extends GalleryContent {
    public Gallery93605_Content() {
        super("Gallery93605/gallery_626277_611758_93605/", R.array.Gallery93605_photo_files, R.string.Gallery93605_activity_title);
    }
}
