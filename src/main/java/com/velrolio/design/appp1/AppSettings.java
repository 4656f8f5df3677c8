package com.velrolio.design.appp1;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's saved settings, kept in its default SharedPreferences.
 */
public final class AppSettings {
    private static final String LAYOUT_STYLE = "layout_style";
    /** The grid, as the galleries' layoutType. */
    private static final int DEFAULT_LAYOUT_STYLE = 1;

    private AppSettings() {
    }

    public static int getLayoutStyle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(LAYOUT_STYLE, DEFAULT_LAYOUT_STYLE);
    }
}
