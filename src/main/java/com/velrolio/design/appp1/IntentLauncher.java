package com.velrolio.design.appp1;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the galleries and the launcher open.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
