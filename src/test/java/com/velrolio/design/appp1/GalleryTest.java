/*
 * Runs every test once for each gallery id from 45839 to 45846 under Robolectric with native
 * graphics, so bitmaps decode to real pixels that can be compared. Each test starts its gallery
 * fresh and then drives it through its RecyclerView cells, context menu, permission callback and
 * Up item. Resources are resolved by the pattern "Gallery<id>_<name>" and assets under the
 * gallery's folder. The helpers idle the main looper after each step, so posted layout, dialog and
 * image work has run before anything is asserted.
 */
package com.velrolio.design.appp1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** Each gallery screen, started as the launcher starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Exporting a wallpaper needs this permission; the tests grant it, withhold it, or require a
     * rationale for it.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The "#" number format prints each id without a grouping separator, so tests are named
     * Gallery45839 and not Gallery45,839.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "Gallery{0,number,#}")
    public static Collection<Object[]> galleries() {
        List<Object[]> ids = new ArrayList<>();
        // These are eight ids, the same galleries MainActivity lists, and each becomes one
        // constructor argument.
        for (int id = 45839; id <= 45846; id++) {
            ids.add(new Object[]{id});
        }
        return ids;
    }

    private final int id;
    private Application app;
    private AndromoActivity gallery;
    private String[] photoFiles;

    public GalleryTest(int id) {
        this.id = id;
    }

    @Before
    public void startGallery() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // An empty Intent is enough because start sets its class, so the gallery opens as
        // MainActivity opens it, with no extras.
        gallery = start(galleryClass(""), new Intent());
        // This is the full-size photo list; thumbnails come from the separate photo_index_files
        // array.
        photoFiles = app.getResources().getStringArray(resource("array", "photo_files"));
    }

    @Test
    public void showsItsTitleAndThumbnailsFromAssets() throws Exception {
        assertEquals(app.getString(resource("string", "activity_title")), gallery.getSupportActionBar().getTitle());
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        String[] thumbnails = app.getResources().getStringArray(resource("array", "photo_index_files"));
        // There must be one cell per thumbnail entry.
        assertEquals(thumbnails.length, recycler.getAdapter().getItemCount());
        for (int position = 0; position < thumbnails.length; position++) {
            ImageView thumbnail = cell(position).findViewById(R.id.thumbnail);
            // Thumbnails decode on a background thread, so each must be waited for before its
            // pixels are read.
            waitFor(thumbnail);
            // The shown bitmap is compared pixel by pixel with the same asset decoded directly.
            assertTrue(decode(assetFolder() + thumbnails[position]).sameAs(((BitmapDrawable) thumbnail.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(1).createContextMenu(menu);
        // The menu has exactly two items, wallpaper first, and the wallpaper item carries id 1.
        assertEquals(2, menu.size());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle());
        assertEquals(app.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle());
        assertEquals(1, menu.getItem(0).getItemId());
    }

    @Test
    public void wallpaperWithoutPermissionAsksForIt() {
        // Without WRITE granted and with no rationale needed, choosing wallpaper goes straight to
        // a permission request and shows no dialog.
        chooseMenuItem(0, R.string.photo_context_menu_wallpaper);
        assertPermissionRequested();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wallpaperRationaleAsksOnOk() {
        // When a rationale is required, the gallery first shows a dialog and requests nothing
        // until the dialog's positive button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        chooseMenuItem(0, R.string.photo_context_menu_wallpaper);
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's work is posted, so the looper must idle before the request is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertPermissionRequested();
    }

    @Test
    public void grantedWallpaperExportsPhotoAndOffersSetAs() throws Exception {
        // The menu choice on cell 1 comes before the grant, so it only requests permission; the
        // later result with request code 2 is what exports photo 1.
        chooseMenuItem(1, R.string.photo_context_menu_wallpaper);
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // Exports go to the public Pictures folder, under "Interior Design".
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Interior Design");
        // The copy keeps the photo's extension: for example, "a.jpg" gives ".jpg" and the file
        // "wallpaper.jpg".
        String ext = photoFiles[1].substring(photoFiles[1].lastIndexOf('.'));
        // The export must equal the asset byte for byte, so it is a plain copy, not a re-encoded
        // image.
        assertArrayEquals(asset(assetFolder() + photoFiles[1]), Files.readAllBytes(new File(folder, "wallpaper" + ext).toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ATTACH_DATA "Set as" intent that accepts any image type.
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());

        // With wallpaper.jpg already present, a second export must go to wallpaper1 with the same
        // extension and open the chooser again.
        chooseMenuItem(1, R.string.photo_context_menu_wallpaper);
        assertTrue(new File(folder, "wallpaper1" + ext).isFile());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoSetAsAppSetsWallpaperFromAssetAndToastsItsChange() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the "Set
        // as" chooser finds no taker and the gallery must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        chooseMenuItem(0, R.string.photo_context_menu_wallpaper);
        // The system wallpaper must match the chosen photo decoded straight from its asset.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(decode(assetFolder() + photoFiles[0]).sameAs(wallpaper));

        // Only the first WALLPAPER_CHANGED broadcast after setting shows the success toast; the
        // second leaves the toast count at one.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyPhotoEntryIsSkipped() {
        final int photoFilesId = resource("array", "photo_files");
        Resources base = gallery.getResources();
        // This swaps the Resources the gallery reads through its AppCompatActivity field, so that
        // only the gallery's photo list sees an empty first entry.
        ReflectionHelpers.setField(AppCompatActivity.class, gallery, "mResources",
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = super.getStringArray(id);
                        // Only the photo list is altered; every other array passes through
                        // unchanged.
                        if (id == photoFilesId) {
                            entries[0] = new String(""); // read from resources, so not the "" literal
                        }
                        return entries;
                    }
                });
        // Permission is granted so that the empty entry is the only reason nothing happens.
        shadowOf(app).grantPermissions(WRITE);
        chooseMenuItem(0, R.string.photo_context_menu_wallpaper);
        // An empty entry starts no chooser and creates no export folder.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Interior Design").exists());
    }

    @Test
    public void shareSendsAssetThroughFileAssetProvider() throws Exception {
        // Sharing from cell 2 opens a chooser around an ACTION_SEND of a JPEG.
        chooseMenuItem(2, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream URI is opened through the content resolver, so the bytes come through
        // FileAssetProvider and must equal the asset's.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(assetFolder() + photoFiles[2]), in.readAllBytes());
        }
    }

    @Test
    public void tapOpensDetailOfThatPhotoAndUpReturns() throws Exception {
        // Tapping cell 1 must open that gallery's _Content screen with index_position 1 and
        // CLEAR_TOP.
        cell(1).performClick();
        Intent detail = shadowOf(gallery).getNextStartedActivity();
        assertEquals(galleryClass("_Content").getName(), detail.getComponent().getClassName());
        // A default of -1 makes a missing extra fail here instead of passing as position 0.
        assertEquals(1, detail.getIntExtra("index_position", -1));
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The detail screen is started with the very intent the gallery built.
        AndromoActivity content = start(galleryClass("_Content"), detail);
        // The detail screen and the gallery show the same title string.
        assertEquals(gallery.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
        ImageView photo = content.findViewById(R.id.photo);
        assertTrue(decode(assetFolder() + photoFiles[1]).sameAs(((BitmapDrawable) photo.getDrawable()).getBitmap()));
        // Up from the detail screen leads back to the gallery class.
        assertUpGoesTo(content, galleryClass(""));
    }

    @Test
    public void upGoesBackToLauncher() {
        // Up from a gallery leads to the launcher.
        assertUpGoesTo(gallery, MainActivity.class);
    }

    /**
     * Checks what AndromoActivity sets up: a showing action bar with Up enabled, and an Up
     * selection that is reported handled, starts the parent with CLEAR_TOP and finishes this
     * screen.
     */
    private void assertUpGoesTo(AndromoActivity activity, Class<?> parent) {
        ActionBar actionBar = activity.getSupportActionBar();
        assertTrue(actionBar.isShowing());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(parent.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    private void assertPermissionRequested() {
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertNotNull(request);
        // The wallpaper flow asks for WRITE alone with request code 2, the same code the granted
        // test feeds back.
        assertEquals(2, request.requestCode);
        assertEquals(Arrays.asList(WRITE), Arrays.asList(request.requestedPermissions));
    }

    /** Long-presses the cell at position and picks the menu item titled titleId. */
    private void chooseMenuItem(int position, int titleId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        cell(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Titles are CharSequences, so they are matched with contentEquals against the
            // expected string.
            if (app.getString(titleId).contentEquals(item.getTitle())) {
                // The gallery must report the item as handled.
                assertTrue(gallery.onContextItemSelected(item));
                return;
            }
        }
        throw new AssertionError("no menu item " + app.getString(titleId));
    }

    private View cell(int position) {
        // Idling first lets the RecyclerView lay out; findViewHolderForAdapterPosition gives null
        // for a cell that is not laid out, which would throw here.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the image loader's background decode finish and post its result. */
    private static void waitFor(ImageView view) throws InterruptedException {
        // Sleeps 10 ms and drains the main looper up to 1000 times, about ten seconds in all, so
        // the posted onPostExecute gets to run.
        for (int i = 0; i < 1000 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        // ImageLoadTask clears the tag when it shows its image, so a null tag shows that no load
        // is still pending on the view.
        assertNull(view.getTag());
    }

    @SuppressWarnings("unchecked")
    private Class<? extends AndromoActivity> galleryClass(String suffix) throws ClassNotFoundException {
        // The class name is built from the id: for example, id 45840 with "_Content" gives
        // Gallery45840_Content.
        return (Class<? extends AndromoActivity>) Class.forName("com.velrolio.design.appp1.Gallery" + id + suffix);
    }

    private static AndromoActivity start(Class<? extends AndromoActivity> type, Intent intent) {
        // setClass points the intent at the class and keeps any extras it already carries.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup runs create, start, post-create, resume and visible; idling afterwards runs any
        // work those steps posted.
        AndromoActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private int resource(String type, String name) {
        // Looks up names such as Gallery45839_photo_files; getIdentifier returns 0 for an unknown
        // name.
        return app.getResources().getIdentifier("Gallery" + id + "_" + name, type, app.getPackageName());
    }

    private String assetFolder() {
        // This matches the folder each GalleryContent subclass passes, ending in "/" so file names
        // append directly.
        return "Gallery" + id + "/gallery_390434_385992_" + id + "/";
    }

    /**
     * Raw bytes are used to check copies, such as exports and shares.
     */
    private byte[] asset(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * Decoded pixels are used to check what a view displays.
     */
    private Bitmap decode(String path) throws IOException {
        try (InputStream in = app.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
