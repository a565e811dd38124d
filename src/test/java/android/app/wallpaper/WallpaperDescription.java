/*
 * Stand-in for a class of Android 16 that Robolectric 4.18.1's WallpaperManager shadow names in its
 * signatures: without it, WallpaperManager cannot load on SDK 35. Nothing calls it there.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
