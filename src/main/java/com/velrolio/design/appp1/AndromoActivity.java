package com.velrolio.design.appp1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: lays out the screen through {@link #setContentView()}, sets up the
 * action bar and takes Up to the first parent screen that exists.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether a screen has a parent screen to go Up to.
     */
    public static class ParentChecker {
        /**
         * True when a class named in the activity's parent class names exists. "material" is
         * the only navigation style in use.
         */
        public boolean isReachable(AndromoActivity activity, String navigationStyle) {
            return findParentClass(activity.getParentClassNamesArray()) != null;
        }
    }

    private static Class<?> findParentClass(String[] classNames) {
        if (classNames != null) {
            for (String className : classNames) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // try the next name
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = findParentClass(getParentClassNamesArray());
            if (parentClass != null) {
                Intent intent = new Intent(this, parentClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Called when ads may be loaded again; the screens reload theirs.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Sets the screen's layout; called by onCreate before anything else looks a view up.
     */
    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();
}
