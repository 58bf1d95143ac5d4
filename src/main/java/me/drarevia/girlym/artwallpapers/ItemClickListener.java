/*
 * Implementers get the tapped cell's position through openDetail.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * Receives taps on a gallery's thumbnails.
 */
public interface ItemClickListener {
    void openDetail(int position);
}
