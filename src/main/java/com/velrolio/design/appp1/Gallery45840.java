/*
 * Shows the app's bundled photos as a grid of thumbnails. Each photo can be opened in a detail
 * activity or, from a long-press menu, set as the wallpaper or shared. Taps and menu items reach
 * the activity through PhotoClickListener and onContextItemSelected, and the chosen position is
 * kept in selectedPosition while the storage permission request is answered. Setting the wallpaper
 * either streams the asset straight into WallpaperManager or copies it to public Pictures, indexes
 * it in MediaStore and opens an ACTION_ATTACH_DATA chooser. The wallpaperPending flag links
 * setWallpaper to the receiver that onCreate registers and onDestroy unregisters.
 */
package com.velrolio.design.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Implements PhotoClickListener so the adapter's view holders can pass taps back to onPhotoClick.
 */
public class Gallery45840 extends AndromoActivity implements PhotoClickListener{
    // ========== フィールド
    protected RecyclerView recyclerView;
    /**
     * Built in onCreate from layoutType: a GridLayoutManager for 1 and a LinearLayoutManager for
     * anything else.
     */
    protected RecyclerView.LayoutManager layoutManager;
    GalleryAdapter adapter;  // GalleryAdapterのインスタンス変数
    /**
     * -1 means not loaded yet; onCreate reads it from AppSettings only while it still holds -1.
     */
    int layoutStyle=-1;
    /**
     * Static so the static PhotoViewHolder can read it when it decides whether to add the share
     * menu item.
     */
    private static boolean shareEnabled = true;
    /**
     * Worked out once, when the class loads; when false, setWallpaper does nothing and the holder
     * adds no wallpaper item.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted(); // can't integrate the wallpaper feature in limited devices
    /**
     * Kept in a field because the permission result comes back later, in
     * onRequestPermissionsResult, which needs to know which photo was picked.
     */
    private int selectedPosition; // the index position of the photo to use, based on the context menu click operation
    /**
     * The code that onRequestPermissionsResult matches to resume setting the wallpaper.
     */
    private static final int DEFAULT_PERMISSION_REQUEST_CODE = 2;
    /**
     * Used by the explanation dialog's positive button; onContextItemSelected sets it to
     * DEFAULT_PERMISSION_REQUEST_CODE before the dialog is shown.
     */
    int permissionRequestCode;
    /**
     * Static, so all instances of this activity share one checker.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    private int pendingIndex = -1;
    private boolean wallpaperPending = false; // whether we're waiting for the wallpaper process to complete, this is used by the wallpaperReceiver
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only listens while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side length of a square thumbnail in pixels, worked out in onCreate from the display size.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Starts at 1, so onCreate builds a grid with spacing decoration.
     */
    private int layoutType = 1;  // グリッドレイアウト

    // Shows a confirmation once the wallpaper set by this activity has been changed.
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // ACTION_WALLPAPER_CHANGED fires for any wallpaper change, so the flag limits the
            // toast to changes this activity started; clearing it means only the first broadcast
            // after a set shows the toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;

            }
        }
    }
    // ========== メソッド
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static ParentChecker.
        return parentChecker.isReachable(this, "material");
    }
    public Gallery45840() {
    }

    /**
     * Opens the detail screen for the photo at the given position.
     */
    private void startContentActivity(final int index) {
        try {
            // The class is loaded by name; if it can't be found, the exception is swallowed and
            // the tap does nothing.
            Class cls = Class.forName("com.velrolio.design.appp1.Gallery45840_Content");
            Intent intent = new Intent(this, cls);
            // If the content activity is already in the task, the activities above it are cleared
            // and it gets this intent instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail activity reads the photo index from the "index_position" extra.
            intent.putExtra("index_position", index);
            IntentLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException e) {
        }
    }

    @Override
    public final void onPhotoClick(int position) {
        // The position comes from PhotoViewHolder.onClick via getAdapterPosition.
        startContentActivity(position);
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        // The layout must hold the R.id.recycler and R.id.contentAdLayout views that onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false; // No color override
    }
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery45840_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics() {
        return  "Photo Index";
    }
    @Override
    protected boolean isToolbarEnabled () {
        return true;
    }
    @Override
    protected boolean isDetailActivity () {
        return false;
    }
    /**
     * Starts a wallpaper chooser with the photo corresponding to the supplied index as the target.
     *
     * @param index The index of the file in the list of photo assets.
     */
    private void setWallpaper(final int index) {
        // When the feature is off, the method returns without any feedback.
        if(wallpaperEnabled) {
            // Direct wallpaper set-up on older devices

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersWallpaperChooser()) {
                String fileName = assetPath(index);
                if (fileName != "") {
                    try {
                        // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast that
                        // setStream causes finds it true and shows the success toast.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(fileName);
                        WallpaperManager manager = WallpaperManager.getInstance(this);

                        try {
                            manager.setStream(is);
                        } finally {
                            // In finally so the asset stream is closed even when setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (final IOException e) {
                        // Reset on failure so a later, unrelated wallpaper change doesn't show a
                        // success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else  if(wallpaperEnabled) {
                String fileName = assetPath(index);
                if (fileName != "") {
                    // The chooser gets the photo by URI, so the asset is first copied to external
                    // storage; null means the copy failed.
                    Uri uri = prepareWallpaperUri(index, wallpaperEnabled);
                    if (uri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(uri.getPath());
                    final String absolutePath = file.getAbsolutePath();
                    Cursor image = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{absolutePath}, null
                    );
                    if (image != null && image.moveToFirst()) {
                        int id = image.getInt(image.getColumnIndex(MediaStore.MediaColumns._ID));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // Neither indexed nor on disk: no chooser is opened and no message is
                        // shown.
                        uri = null;
                    }
                    if (image != null) {
                        image.close();
                    }

                    if(uri != null){
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        final String mimeType = "image/*";
                        intent.setDataAndType(uri, mimeType);
                        intent.putExtra("mimeType", mimeType);
                        // Lets whichever app the user picks open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Needed because the chooser may be started into a separate task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooser);
                            // wallpaperPending is not set on this path, so a wallpaper set through
                            // the chooser gets no toast from the receiver.
                            return;
                        } catch (final ActivityNotFoundException e) {
                            // No activity handles the chooser.
                            if (WallpaperSupport.hasWallpaperFallback()) {
                                // A device-specific fallback takes over when no app can handle the
                                // chooser.
                                WallpaperSupport.showWallpaperFallback(this);
                                return;
                            } else {
                                // fall back to setting the wallpaper directly
                                try {

                                    // Repeats the direct WallpaperManager steps from the
                                    // older-device branch, including the pending flag and the
                                    // failure toast.
                                    if (fileName != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(fileName);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);

                                            try {
                                                manager.setStream(is);
                                            } finally {
                                                is.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (final IOException exp) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException exp) {}
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Copies the photo from assets folder to the local device and returns the location the copied photo as a Uri.
     * @param index The index of the file in the list of photo assets.
     * @param wp Whether the copy is stored under the name "wallpaper".
     * @return current location of the photo on the device, or null when the copy fails.
     */
    private Uri prepareWallpaperUri(final int index, final boolean wp) {
        // Stays null, and is returned as null, when the asset entry at this index is empty.
        Uri uri = null;

        String fileName = assetPath(index);
        if(fileName != "") {
            // The asset path is parsed only to take its last segment; for example "…/beach.png"
            // gives filename "beach.png" and extension ".png", dot included.
            uri = Uri.parse(fileName);
            if (uri != null) {
                String filename = uri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf(".")); // This can be .jpg or potentially something else
                String displayName = filename;
                // For a wallpaper copy the name becomes "wallpaper" with the asset's own
                // extension, so "beach.png" is saved as wallpaper.png, wallpaper1.png and so on.
                if (wp) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        displayName = "wallpaper";
                    } else {
                        displayName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (filename == null || "".equals(filename)) {
                    displayName = "image";
                    extension = ".jpg";
                }

            /*
             * Copy the file into the public pictures folder
             */

                File dir;
                // Froyo and later use the public Pictures API; older builds join the same path by
                // hand under external storage.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "" + File.separator + "Interior Design");
                }
                else {
                    dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Interior Design");
                }

                // If the folder can't be created, opening the destination file later throws an
                // IOException, which is handled below as a failed copy.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

            /*
             * Pick a file name that is not taken yet in that folder.
             */
                String destPath = (dir.getAbsolutePath() == null) ? null : uniqueFileUri(dir.getAbsolutePath(), displayName, extension);
                File destFile = (destPath == null) ? null : new File(Uri.parse(destPath).getPath());

                uri = (destPath == null) ? null : Uri.parse(destPath);

                if (destFile != null) {
                    AssetManager assetManager = getResources().getAssets();

                    try {
                        // openFd throws an IOException subclass when the asset can't be opened as
                        // a descriptor, which lands in the catch below.
                        AssetFileDescriptor afd = assetManager.openFd(fileName);

                        copyAsset(afd, destFile);
                        // inform the operating system that the file exists
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (final IOException e) {
                        // A failed copy is logged, its partial file removed and null returned.
                        e.printStackTrace();
                        // Removes any partly written copy so no broken image is left in the
                        // Pictures folder.
                        destFile.delete();
                        uri = null;
                    }
                }
                return uri;
            }
        }
        return uri;
    }

    /**
     * Returns a unique file name to be used for storing file on external device storage.
     * @param baseFolder
     * @param fileName
     * @param extension
     * @return a file:// uri string of a file that does not exist yet
     */
    private static String uniqueFileUri(final String baseFolder, final String fileName, final String extension) {
        // Tries the bare name first, then numbers from 1: if wallpaper.jpg and wallpaper1.jpg
        // exist, the loop stops at wallpaper2.jpg.
        String result = fileName + extension;
        int pos = 0;
        while ((new File(baseFolder, result)).exists()) {
            result = fileName + (++pos) + extension;
        }
        return "file://" + baseFolder + File.separator + result;
    }

    /**
     * Copies the content of an asset into the given file.
     * @param afd
     * @param dst
     * @throws IOException
     */
    private static void copyAsset(final AssetFileDescriptor afd, final File dst) throws IOException
    {
        // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the bytes
        // actually read each time.
        final byte[] buffer = new byte[8192];
        int read;
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try
        {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (final IOException ex)
        {
            ex.printStackTrace();
            // Rethrown after logging so prepareWallpaperUri can delete the partial file and return
            // null.
            throw ex;
        }
        finally
        {
            // Closing the BufferedOutputStream flushes its last buffered bytes, so a write error
            // can still show up here and is rethrown too.
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (final IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps an adapter position to the full asset path using R.array.Gallery45840_photo_files; an
     * empty entry gives "", and an index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String assetPath(final int index) {
        String[] assets = getResources().getStringArray(R.array.Gallery45840_photo_files);
        if(!"".equals(assets[index])) {
            // This folder prefix must match the one onBindViewHolder builds, or thumbnails and
            // full photos would point at different folders.
            return  "Gallery45840" + "/gallery_" + "390434_" + "385992_" + "45840" + "/" + assets[index];
        } else {
            return "";
        }
    }
    /**
     * Binds one square thumbnail per entry of the photo index array; adapter positions are also
     * used as indexes into the full-size photo array by assetPath.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {
        private final LayoutInflater inflater;
        String[] paths;
        Resources resources;

        private ImageLoader imageLoader = null;
        /**
         * A resource id for the thumbnail file-name array, read once in the constructor.
         */
        int photoArray = R.array.Gallery45840_photo_index_files;
        private int itemSize;
        private PhotoClickListener listener;

        public GalleryAdapter(final Context context, final int itemSize, final PhotoClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            // The list is loaded once, so the item count stays fixed for the adapter's lifetime.
            this.paths = resources.getStringArray(photoArray);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemSize, listener);
        }
        @Override
        public void onBindViewHolder(final PhotoViewHolder viewHolder, final int position) {
            if (viewHolder != null) {
                if (viewHolder.thumbnail != null) {

                    String asset = paths[position];
                    String photopath = "Gallery45840" + "/gallery_" + "390434_" + "385992_" + "45840" + "/" + asset;

                    // Carries the target view and path, for use when loadDrawable can't return the
                    // image right away.
                    ImageLoadTask loadTask = new ImageLoadTask(viewHolder.thumbnail, photopath);
                    // tag the view with its photo so a later load can match it, since views are reused
                    viewHolder.thumbnail.setTag(photopath);

                    // A non-null result means the image is available now; otherwise the view is
                    // left to loadTask.
                    BitmapDrawable drawable = imageLoader.loadDrawable(photopath, loadTask);


                    if (drawable != null) {
                        // The image is already cached and can be set right away.
                        viewHolder.thumbnail.setImageDrawable(drawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }
        @Override
        public final int getItemCount() {

            // The item count is the length of the thumbnail array, not of the full-size array.
            return this.paths.length;
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            // view holds the photo thumbnail image
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(final View view, final int itemSize, final PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);

                // The long-press menu is attached only when at least one of its two options is
                // enabled, so otherwise a long press opens nothing.
                if(wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Makes each thumbnail a square of itemSize pixels, so the grid columns fill
                    // the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }
            @Override
            public final void onClick(final View v) {
                if(listener != null) {
                    int index = this.getAdapterPosition(); // this is the index of clicked image
                    listener.onPhotoClick(index);
                }
            }
            @Override
            public final void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {

                // The adapter position is passed as the menu item id and the action as the group
                // id, so onContextItemSelected can recover both.
                int adapterIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Create options: group 1 is wallpaper, group 3 is share
                if(wallpaperEnabled) {
                    menu.add(1, adapterIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, adapterIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu, not a resource id.
        final int position = item.getItemId(); // the adapter position given when the context menu item was added

        // NO_POSITION (-1) means the holder wasn't bound to a position, so the event is passed on
        // unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case 1: {
                if(wallpaperEnabled) {
                    this.permissionRequestCode = DEFAULT_PERMISSION_REQUEST_CODE;

                    // check if the WRITE permission is available
                    this.selectedPosition = position;
                    if (ContextCompat.checkSelfPermission
                            (this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED) {
                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation first; the permission is requested once the user confirms.

                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(final DialogInterface dialog, final int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // The outer instance is named explicitly because this
                                            // call runs inside the anonymous listener; the Cancel
                                            // button shares the listener but matches no case, so
                                            // it does nothing.
                                            ActivityCompat.requestPermissions(Gallery45840.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();

                            // Returns at once; setWallpaper runs only after the permission result
                            // arrives.
                            return true;
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    DEFAULT_PERMISSION_REQUEST_CODE);
                            return true;
                        }
                    } else {
                        // Permission already granted, so the wallpaper is set straight away.
                        this.setWallpaper(this.selectedPosition);
                    }
                }
                break;
            }
            // PhotoViewHolder only adds groups 1 and 3, so this case has nothing to do.
            case 2: {
                break;
            }
            case 3: {
                if(shareEnabled) {
                    // only consider this action if the feature is enabled
                    Intent intent = null;
                    if(shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // The stream is declared as JPEG whatever the asset's own extension is.
                        sendIntent.setType("image/jpeg");

                        // access to the context content provider
                        String mediaFile = assetPath(position);
                        if(mediaFile != "") {

                            Uri uri = Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + mediaFile);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    // Stays null when the asset entry is empty; the event is still reported as
                    // handled.
                    if(intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
        return true;
    }
    // Method used to check if the permission was granted perform some operation
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case DEFAULT_PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position stored before the request, because the callback doesn't
                    // carry it.
                    this.setWallpaper(this.selectedPosition);
                }
                break;
            }
            default: {
                // Other request codes are passed on to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        return;
    }
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Paired with unregisterReceiver in onDestroy; registering here lets the receiver hear the
        // broadcast even while the chooser is in front.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Reads the stored layout style only if it wasn't set before.
        if(layoutStyle == -1) {
            layoutStyle = AppSettings.getLayoutStyle(this);
        }

        // set activity title explicitly
        setToolbarTitle(R.string.Gallery45840_activity_title);

        recyclerView  = findViewById(R.id.recycler);
        // Grid setup is skipped when the layout has no recycler view.
        if(recyclerView != null) {

            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // thumbnails start at a third of the smaller screen side
            itemSize = Math.min((display.getWidth()) / 3, display.getHeight() / 3);
            // For a 1080x1920 display: itemSize = min(360, 640) = 360, spanCount = 1080 / 360 = 3.
            spanCount = display.getWidth() / itemSize;

            // round the column count up so the row is filled completely
            if (spanCount < (((double) display.getWidth()) / itemSize)) {
                spanCount++;
            }

            // Shrinks items to share the width evenly across the columns: for 1280 wide and 6
            // columns, each item is 213 pixels.
            itemSize = display.getWidth() / (spanCount);

            // improve performance if you know that changes in content
            // do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // 0 = list, 1 = grid
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    // Uses the column count computed above so the grid matches the item size given
                    // to the adapter.
                    layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter  = new GalleryAdapter(this, itemSize, this);
            if(layoutType == 1) {
                // Spacing is added only in grid mode, with a size of 4.0.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Fills the ad container, which is looked up in the layout set by setContentView.
        AdHelper.loadAd(this, contentAdLayout);
    }
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Unregisters the receiver registered in onCreate so the activity doesn't leak it after it
        // is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // Loads the ad again into the same container when the delayed ad load is triggered.
        AdHelper.loadAd(this, contentAdLayout);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The candidate parent activities come from a string array resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
}
