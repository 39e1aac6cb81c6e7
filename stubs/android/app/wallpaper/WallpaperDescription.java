/*
 * Stand-in for a class the host lacks: Robolectric 4.18.1's ShadowWallpaperManager names
 * android.app.wallpaper.WallpaperDescription, an SDK 36 class that the SDK 35 android-all has not,
 * so WallpaperManager can't initialise without it. Nothing calls into it, so it is empty.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
