/*
 * Stand-in for a class that Android 16 added and the SDK 35 android-all jar lacks. Robolectric
 * 4.18.1's ShadowWallpaperManager names it in its method signatures, so WallpaperManager cannot
 * load under SDK 35 without it. Nothing calls it on SDK 35.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
