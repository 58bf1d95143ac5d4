/*
 * Placements passed to AdLoader; CONTENT is the one used by default.
 */
package me.drarevia.girlym.artwallpapers.ads;

/**
 * The ad placements of the app's screens.
 */
public enum AdUnits {
    CONTENT
}
