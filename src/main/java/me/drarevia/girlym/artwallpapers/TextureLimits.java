/*
 * Two public static fields shared across the app; any class may write them, without
 * synchronization.
 */
package me.drarevia.girlym.artwallpapers;

/**
 * The largest bitmap the GPU takes, as recorded by MaxTextureSizeLinearLayout; 0 until then.
 */
public final class TextureLimits {
    public static int maxWidth;
    public static int maxHeight;

    private TextureLimits() {
    }
}
