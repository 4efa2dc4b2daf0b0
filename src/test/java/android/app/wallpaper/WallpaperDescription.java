package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its signatures; SDK 35 has
 * none, so without it WallpaperManager cannot load in tests.
 */
public final class WallpaperDescription {
}
