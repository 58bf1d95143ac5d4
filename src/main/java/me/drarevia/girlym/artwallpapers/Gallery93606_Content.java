/*
 * Ties GalleryContent to the Gallery93606 asset folder, photo files array and title; the folder
 * ends in a slash.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The photo screen of Gallery93606.
 */
public class Gallery93606_Content extends GalleryContent {
    public Gallery93606_Content() {
        super("Gallery93606/gallery_626277_611758_93606/", R.array.Gallery93606_photo_files, R.string.Gallery93606_activity_title);
    }
}
