package com.velrolio.design.appp1;

import android.os.Build;

/**
 * What the device lets the app do, decided from android.os.Build alone.
 */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * True on devices that let no app set the wallpaper, such as Amazon's Fire devices.
     */
    public static boolean isWallpaperRestricted() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
