package com.velrolio.design.appp1;

import android.app.Activity;
import android.content.Intent;

/**
 * The app's wallpaper options. The API level alone picks the "Set as" chooser, and the app has no
 * wallpaper screen of its own, so when no app takes the chooser the galleries set the wallpaper
 * from the asset.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    public static boolean prefersWallpaperChooser() {
        return false;
    }

    public static boolean hasWallpaperFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
