/*
 * Shows a grid of photo thumbnails read from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and attaches PhotoAdapter, whose view holders report taps through
 * PhotoClickListener and add menu items that carry the adapter position as their item id.
 * onContextItemSelected sorts those items by group. A wallpaper choice first passes a
 * storage-permission check, with selectedPosition kept so onRequestPermissionsResult can resume
 * it. setAsWallpaper copies the asset into public Pictures storage, finds or adds its MediaStore
 * row and offers a "set as" chooser, falling back to WallpaperManager. A receiver registered in
 * onCreate and unregistered in onDestroy shows a toast for a wallpaper change only while
 * wallpaperSetPending is set.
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
import java.io.OutputStream;

public class Gallery45845 extends AndromoActivity implements PhotoClickListener {

    /**
     * Static so the static nested view holder can read it as well as the activity; it decides
     * whether the share menu item is added and whether a share choice is acted on.
     */
    private static boolean shareEnabled = true;
    /**
     * Fixed once, when the class loads; when false, no wallpaper menu item is added and
     * setAsWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    int layoutStyle = -1;

    private int savedPosition = -1;
    /**
     * Set to true just before WallpaperManager.setStream is called. It is cleared on IOException
     * or by the receiver after its toast, so only a wallpaper change started here produces the
     * success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Kept in a final field because unregisterReceiver in onDestroy must get the same instance
     * that onCreate registered.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new Gallery45845.WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the photo index across the asynchronous permission request, so
     * onRequestPermissionsResult can hand it to setAsWallpaper.
     */
    private int selectedPosition;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult reacts only to code 2 and
     * passes every other code to the superclass.
     */
    int permissionRequestCode;

    /**
     * thumbnailSize and spanCount stay 0 until onCreate computes them from the display; a
     * layoutType of 1 selects the grid layout with spacing.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    private int layoutType = 1;

    /**
     * An inner, non-static class so it can read and clear the activity's pending flag. Clearing
     * the flag means later wallpaper changes made elsewhere show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        public final void onReceive(Context context, Intent intent) {
            if (Gallery45845.this.wallpaperSetPending) {
                Toast.makeText(context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery45845.this.wallpaperSetPending = false;
            }
        }

    }

    /**
     * Holds one item per entry of the photo index array and binds each thumbnail through
     * ImageLoader. Positions here are later used as indexes into a second array,
     * Gallery45845_photo_files, so the two arrays must list photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        String[] photoFiles;
        private final LayoutInflater inflater;
        Resources resources;
        int photoFilesResId = R.array.Gallery45845_photo_index_files;
        private PhotoClickListener clickListener;

        private int thumbnailSize;
        private ImageLoader imageLoader = null;

        /**
         * Static, so it gets the click listener passed in instead of reaching the activity
         * directly.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{
            ImageView thumbnail = null;
            private PhotoClickListener photoClickListener;

            public ThumbnailViewHolder(View v, int thumbnailSize, PhotoClickListener photoClickListener) {
                super(v);
                this.photoClickListener = photoClickListener;
                v.setOnClickListener(this);
                // The long-press menu listener is attached only when at least one option exists,
                // so a long press does nothing when both wallpaper and share are off.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of the size onCreate computed, so columns fill the screen
                    // width.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onClick(View view) {
                if (photoClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) for a holder
                    // that is not currently bound; the value is passed on unchanged.
                    int position=this.getAdapterPosition();
                    photoClickListener.onPhotoClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, and onContextItemSelected reads it back
                // with getItemId. Group FIRST marks wallpaper and FIRST+2 marks share, and the
                // switch there relies on these group numbers.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(ContextMenu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(ContextMenu.FIRST+2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener photoClickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The index array is read once here; getItemCount and every bind use this copy.
            photoFiles = resources.getStringArray(photoFilesResId);

            this.thumbnailSize = thumbnailSize;

            this.clickListener = photoClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false for attachToRoot lets the parent's layout params apply while
            // RecyclerView does the attaching itself.
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Set the view to the ViewHolder
            return new ThumbnailViewHolder(v, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder)viewHolder;
            if (holder == null) {
                return;
            }

            if (holder.thumbnail != null) {
                // Example: an entry "a.jpg" gives the asset path under the fixed gallery asset
                // folder ending in "/a.jpg"; the same string serves as both the load key and the
                // view tag.
                String photoFilePath = "Gallery45845/gallery_390434_385992_45845/" + photoFiles[position];

                ImageLoadTask imageLoadTask = new ImageLoadTask(holder.thumbnail, photoFilePath);
                // The tag records which path the view is waiting for. If loadDrawable returns a
                // drawable at once, the image is set and the tag cleared; if it returns null, the
                // view is not set here and keeps its tag.
                holder.thumbnail.setTag(photoFilePath);
                BitmapDrawable thumbnailImage = imageLoader.loadDrawable(photoFilePath,
                        imageLoadTask);

                if (thumbnailImage != null) {
                    holder.thumbnail.setImageDrawable(thumbnailImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

    }

    private Uri exportPhotoToStorage(int photoIndex, boolean forWallpaper) {
        String assetPath = getPhotoAssetPath(photoIndex);
        File newFileReference = null;
        Uri newFileUri = null;

        if (assetPath != "") {
            Uri uri = Uri.parse(assetPath);
            if (uri != null) {
                String baseFilename = uri.getLastPathSegment();
                // The extension keeps its dot; for example "beach.jpg" gives ".jpg".
                String extension = baseFilename.substring(baseFilename.lastIndexOf("."));

                // Wallpaper copies are always named "wallpaper" plus the source extension, so
                // "beach.jpg" becomes "wallpaper.jpg" before uniqueFileUri adds a number. Other
                // copies keep the asset's own name.
                if (forWallpaper) {
                    if (baseFilename != null && !"".equals(baseFilename)) {
                        extension = baseFilename.substring(baseFilename.lastIndexOf("."));
                        baseFilename = "wallpaper";
                    } else {
                        baseFilename = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (baseFilename == null || "".equals(baseFilename)) {
                    baseFilename = "image";
                    extension = ".jpg";
                }

                File folder;
                // getExternalStoragePublicDirectory exists from API 8; on earlier versions the
                // same Pictures path is built by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator + "Interior Design");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Interior Design");
                }

                // The result of mkdirs is not checked. If the folder is missing, the
                // FileOutputStream in copyAssetToFile throws an IOException, which the catch below
                // handles.
                if (!folder.exists()) folder.mkdirs();

                String directoryUri = folder.getAbsolutePath();
                if (directoryUri != null) {
                    directoryUri = uniqueFileUri(directoryUri, baseFilename, extension);
                }

                if (directoryUri != null) {
                    newFileUri = Uri.parse(directoryUri);
                    if (newFileUri != null) {
                        newFileReference = new File(newFileUri.getPath());
                    }
                }

                if (newFileReference != null) {
                    AssetFileDescriptor fd = null;
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws IOException, the media scan is skipped and null returned.
                        fd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(fd, newFileReference);

                        // The media scanner indexes the new file so it appears in MediaStore. The
                        // scan runs asynchronously, so setAsWallpaper also adds the row itself
                        // when it is not found yet.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException ioex) {
                        ioex.printStackTrace();
                        // Removes a partial or empty copy left behind by a failed copy, and the
                        // null Uri tells the caller it failed.
                        newFileReference.delete();
                        newFileUri = null;
                    }
                }
            }
        }

        return newFileUri;
    }

    /**
     * Tries names until one does not exist. Example for "wallpaper" and ".jpg": it checks
     * wallpaper.jpg, then wallpaper1.jpg, then wallpaper2.jpg, since index 0 adds no number.
     */
    private static String uniqueFileUri(String parentPath, String baseFilename, String extension) {
        int i = 0;
        String filename = "";
        boolean filenameOK = false;

        while (!filenameOK) {
            filename = baseFilename + ((i == 0) ? "" : i) + extension;
            File f = new File(parentPath, filename);
            if (f.exists()) {
                i++;
            } else {
                filenameOK = true;
            }
        }
        return "file://" + parentPath + File.separator + filename;
    }

    /**
     * Copies an asset (referenced by an AssetFileDescriptor) to a File.
     */
    private static void copyAssetToFile(AssetFileDescriptor srcAssetFd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(srcAssetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len;
            // read returns -1 at end of stream; only the len bytes actually read are written from
            // the 8192-byte buffer.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioex) {
            // Log error.
            ioex.printStackTrace();
            // Rethrown after logging so exportPhotoToStorage can delete the partial file and
            // return null.
            throw ioex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the BufferedOutputStream flushes its last buffered bytes; without close,
                // the end of the image would never reach the file.
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioex) {
                ioex.printStackTrace();
                throw ioex;
            }
        }
    }

    /**
     * Reads Gallery45845_photo_files, not the index array the adapter shows. An empty entry yields
     * "", which every caller treats as "no photo". photoIndex must be within the array, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int photoIndex) {
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery45845_photo_files);
        String photoFile = photoFiles[photoIndex];
        String assetPath = "";
        if (!"".equals(photoFile)) {
            assetPath = "Gallery45845/gallery_390434_385992_45845/" + photoFile;
        }
        return assetPath;
    }

    private void setAsWallpaper(int photoIndex) {
        if (wallpaperEnabled) {
            // On GINGERBREAD and later, or when WallpaperSupport prefers a chooser, the photo is
            // exported and offered to other apps. Otherwise the else branch sets it directly from
            // the asset stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersWallpaperChooser()) {
                if (wallpaperEnabled) {
                    String assetPath = getPhotoAssetPath(photoIndex);
                    if (assetPath != "") {
                        // wallpaperEnabled is true inside this branch, so the copy is always named
                        // "wallpaper".
                        Uri localUri = exportPhotoToStorage(photoIndex, wallpaperEnabled);
                        if (localUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File newFileReference = new File(localUri.getPath());

                        Uri newImageUri = null;

                        String fileReference = newFileReference.getAbsolutePath();
                        // Looks up an existing MediaStore row whose DATA column equals the copy's
                        // absolute path. For example, a found _ID of 57 gives EXTERNAL_CONTENT_URI
                        // with "/57" appended.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.ImageColumns._ID},
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{fileReference}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            newImageUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (newFileReference.exists()) {
                            // No row found yet, because the scan broadcast may not have been
                            // handled, so a row is inserted with only the file path and the
                            // returned content Uri is used.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, fileReference);
                            newImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (newImageUri != null) {
                            getActivityTitleForAnalytics();

                            // Let the user choose an app to set the image with.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(newImageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException ex) {
                                // Reached when no app can take the chooser intent.
                                // WallpaperSupport's own fallback is tried first; only without one
                                // is the raw asset stream handed to WallpaperManager.
                                if (WallpaperSupport.hasWallpaperFallback()) {
                                    WallpaperSupport.showWallpaperFallback(this);
                                    return;
                                }

                                // Fall back to built-in wallpaper support.
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // The flag is raised before setStream so the resulting
                                            // wallpaper-change broadcast finds it set and shows
                                            // the success toast.
                                            wallpaperSetPending = true;
                                            InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(wallpaperStream);
                                            } finally {
                                                // The asset stream is closed in finally, even when
                                                // setStream throws.
                                                wallpaperStream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // Ignored.
                                }
                            }
                        }
                    }
                }
            } else {
                // Set the wallpaper directly from the asset.
                String assetPath = getPhotoAssetPath(photoIndex);
                // Direct path for the branch above: the asset stream goes straight to
                // WallpaperManager with no copy and no MediaStore row, using the same pending flag
                // and failure toast as the fallback.
                if (assetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream wallpaperStream = getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(wallpaperStream);
                        } finally {
                            wallpaperStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    protected boolean isToolbarEnabled() { return true; }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery45845_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity class names come from a string array resource rather than being
        // fixed in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the adapter position set by ThumbnailViewHolder. NO_POSITION means no
        // bound photo, so the item goes to the superclass.
        int photoIndex = item.getItemId();

        if (photoIndex == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch(item.getGroupId()) {
            case ContextMenu.FIRST:
                if (wallpaperEnabled) {
                    // Both values are stored before the possibly asynchronous request, because the
                    // result arrives later in onRequestPermissionsResult.
                    permissionRequestCode = 2;
                    selectedPosition = photoIndex;
                    // Write access is needed because the wallpaper path exports a copy into public
                    // Pictures storage.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.

                            String message = getString(R.string.file_save_permission_request);

                            // One listener serves both buttons; only the positive button requests
                            // the permission, while Cancel just closes the dialog and nothing else
                            // happens.
                            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery45845.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        default: {
                                            break;
                                        }
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder
                                    .setMessage(message)
                                    .setPositiveButton(android.R.string.ok, okListener)
                                    .setNegativeButton(android.R.string.cancel, okListener)
                                    .create()
                                    .show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);

                            // The callback method gets the result of the request.
                        }
                    } else {
                        // Permission already held, so the wallpaper step runs at once with the
                        // stored position.
                        setAsWallpaper(selectedPosition);
                    }
                }
                return true;
            case ContextMenu.FIRST+2:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        // Sharing sends a content URI under the app's provider authority followed
                        // by the asset path, so no copy is written and no storage permission is
                        // asked for. The MIME type is always image/jpeg.
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoAssetPath(photoIndex);
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
            // This group is consumed with no action; no item added by ThumbnailViewHolder uses it.
            case ContextMenu.FIRST+1:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // selectedPosition was stored before the request, so it still names the photo
                    // the user long-pressed.
                    setAsWallpaper(selectedPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the activity's whole life rather than only while it is visible, so the
        // broadcast is still received while the chooser or another app is in front.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

        // layoutStyle starts at -1 and is read from AppSettings only once.
        if (layoutStyle == -1) {
            layoutStyle = com.velrolio.design.appp1.AppSettings.getLayoutStyle(this);
        }
        setToolbarTitle(R.string.Gallery45845_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {

            // Set up display dimensions
            WindowManager windowMan = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            Display display = windowMan.getDefaultDisplay();
            // The thumbnail size starts as a third of the shorter side and is then shrunk so a
            // whole number of columns fills the width. Example: at 1000x1800, min(333, 600) is
            // 333, 1000/333 is 3, 3 < 3.003 so spanCount becomes 4, and the thumbnail becomes
            // 1000/4 = 250. At 1080x1920 the size stays 360 with 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;
            if (spanCount < (double)display.getWidth() / thumbnailSize) {
                spanCount++;
            }
            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);
            // layoutType is fixed at 1 here, so the grid with spanCount columns is used; 0 or any
            // other value would give a single-column list.
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity itself is the click listener, so taps end in onPhotoClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);

        }

        // Load the ad into the content ad layout.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The ad is loaded again into the same content ad layout that onCreate used.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver would stay registered after the
        // activity is gone if this call were left out.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // Supplies the layout for this screen; onCreate looks up R.id.recycler and
        // R.id.contentAdLayout in it, and skips the grid setup if the recycler is not found.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Loads the detail activity class by name and passes the tapped position as "index_position".
     * CLEAR_TOP brings back an existing instance in the task instead of stacking another. If the
     * class cannot be found, the exception is swallowed and the tap does nothing.
     */
    @Override
    public void onPhotoClick(int position) {
        Class content_class = null;
        try {
            content_class = Class.forName("com.velrolio.design.appp1.Gallery45845_Content");

            Intent intent = new Intent(this, content_class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {}
    }

}
