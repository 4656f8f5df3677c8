/*
 * Stand-in for the ad network, which is not part of this build: it shows no ad and leaves the
 * ad container empty and gone.
 */
package com.velrolio.design.appp1;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {
    private AdHelper() {
    }

    public static void loadAd(Activity activity, LinearLayout container) {
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
