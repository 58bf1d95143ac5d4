package android.app.wallpaper;

/**
 * Empty stand-in for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it in a
 * method signature, so on SDK 35 WallpaperManager fails to load without it; nothing calls it.
 */
public final class WallpaperDescription {
}
