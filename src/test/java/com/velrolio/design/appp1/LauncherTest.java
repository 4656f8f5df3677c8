/*
 * Single-run Robolectric tests of the app's smaller pieces: the launcher list, the asset
 * provider's missing-file case, the parent check, the manufacturer check, the saved layout style,
 * and ImageLoader's handling of a view rebound before its image arrives.
 */
package com.velrolio.design.appp1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheGalleryTapped() throws Exception {
        // The launcher is whatever the manifest's launch intent names, and it must also be the
        // first entry of activity_000_classes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(app.getResources().getStringArray(R.array.activity_000_classes)[0], launcher.getName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // MainActivity sets its ListView as the whole content, so the list is the content frame's
        // only child.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(8, list.getCount());
        for (int position = 0; position < 8; position++) {
            // Position p is gallery 45839 plus p; for example, position 3 is Gallery45842.
            int id = 45839 + position;
            int title = app.getResources().getIdentifier("Gallery" + id + "_activity_title", "string", app.getPackageName());
            assertEquals(app.getString(title), list.getItemAtPosition(position));
            // performItemClick calls the click listener, which must start the gallery at the same
            // position.
            list.performItemClick(null, position, position);
            assertEquals("com.velrolio.design.appp1.Gallery" + id, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void sharedUriNamingNoAssetIsNotFound() throws Exception {
        // An asset name that does not exist comes out of the provider as a FileNotFoundException.
        app.getContentResolver().openInputStream(
                Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/Gallery45839/missing.jpg"));
    }

    @Test
    public void parentIsReachableOnlyWhenAParentClassExists() {
        Gallery45839 gallery = Robolectric.buildActivity(Gallery45839.class).setup().get();
        AndromoActivity.ParentChecker checker = new AndromoActivity.ParentChecker();
        assertTrue(checker.isReachable(gallery, "material"));
        // This object is built without Robolectric; isReachable only calls
        // getParentClassNamesArray, so the constructor's arguments are never used.
        GalleryContent orphan = new GalleryContent(String.class, 0, 0, "") {
            @Override
            public String[] getParentClassNamesArray() {
                return new String[]{"com.velrolio.design.appp1.NoSuchScreen"};
            }
        };
        // A parent name that no class loads makes the screen unreachable.
        assertFalse(checker.isReachable(orphan, "material"));
    }

    @Test
    public void amazonDevicesCannotSetWallpaper() {
        // Robolectric's default manufacturer is not Amazon; the match ignores case.
        assertFalse(DeviceCapabilities.isWallpaperRestricted());
        ShadowBuild.setManufacturer("Amazon");
        assertTrue(DeviceCapabilities.isWallpaperRestricted());
    }

    @Test
    public void layoutStyleIsTheSavedOneOrTheGrid() {
        // With nothing saved the style is 1, the grid; a saved value takes precedence.
        assertEquals(1, AppSettings.getLayoutStyle(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("layout_style", 0).commit();
        assertEquals(0, AppSettings.getLayoutStyle(app));
    }

    @Test
    public void imageLoaderShowsALateImageOnlyOnAViewStillWaitingForIt() throws Exception {
        ImageLoader loader = ImageLoader.getInstance(app);
        String first = "Gallery45840/gallery_390434_385992_45840/thumb1.jpg";
        String second = "Gallery45840/gallery_390434_385992_45840/thumb2.png";
        ImageView view = new ImageView(app);
        view.setTag(first);
        ImageLoadTask task = new ImageLoadTask(view, first);
        assertNull(loader.loadDrawable(first, task));
        // The tag moves to another path before the first load finishes, so onPostExecute finds a
        // mismatch and leaves the view empty with the new tag.
        view.setTag(second);
        // get waits for doInBackground to finish; idling then runs onPostExecute on the main
        // looper.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
        assertEquals(second, view.getTag());
        // The background decode still cached the drawable, so a later request for the first path
        // returns it at once without running its task.
        assertNotNull(loader.loadDrawable(first, new ImageLoadTask(view, first)));
    }
}
