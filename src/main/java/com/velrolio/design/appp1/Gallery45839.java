/*
 * Shows the bundled gallery photos as a grid of square thumbnails, opens a detail screen when one
 * is tapped, and offers set-as-wallpaper and share from a long-press context menu. Thumbnails come
 * from GalleryAdapter, whose ThumbnailHolder rows report taps back through onPhotoClick and build
 * the context menu, putting the adapter position in each item id. onContextItemSelected turns
 * group 1 into a wallpaper request that may first wait for the storage permission (resumed in
 * onRequestPermissionsResult) and group 3 into a share chooser. setWallpaper either exports the
 * asset to the public Pictures folder and hands a MediaStore Uri to a "Set as" chooser, or writes
 * the asset straight to WallpaperManager. In the direct case it sets wallpaperPending, which
 * WallpaperReceiver (registered in onCreate, unregistered in onDestroy) clears when the
 * wallpaper-changed broadcast arrives.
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

@SuppressWarnings("PointlessBooleanExpression")
public class Gallery45839 extends AndromoActivity implements PhotoClickListener {
    /**
     * Static flags shared by every instance and by ThumbnailHolder; each wallpaper or share path
     * checks its flag before doing anything.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class is initialized, so every instance of the activity sees the
     * same value.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Shared helper used only by isParentReachable.
     */
    private static AndromoActivity.ParentChecker navigationHelper = new AndromoActivity.ParentChecker();
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int layoutStyle = -1;

    /**
     * Set to 2 before a storage permission request and used as its request code in the rationale
     * dialog, so it must stay equal to the case 2 handled in onRequestPermissionsResult.
     */
    int pendingAction;
    private int lastPosition = -1;
    /**
     * Keeps the long-pressed position across the asynchronous permission request so
     * onRequestPermissionsResult can still set the right photo.
     */
    private int selectedPosition;
    /**
     * True only while the direct WallpaperManager path is running, so WallpaperReceiver shows its
     * success toast just for wallpapers this activity set itself.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both column fields are filled in onCreate from the display size; columnWidth also becomes
     * the square thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 selects the grid with spacing decoration; 0 or any other value gives a plain vertical
     * list.
     */
    private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery45839_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Parent activity class names are read from a string array resource, not hard-coded.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() { return false; }

    /**
     * Delegates to the static helper with the key "material".
     */
    @Override
    protected boolean isParentReachable() {
        return Gallery45839.navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    private Uri exportPhoto(int itemPos, boolean setAsWallpaper) {
        String assetPath = getPhotoPath(itemPos);
        if (assetPath == "") {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri == null) {
            return null;
        }
        // The file name is the last segment of the asset path, and ext is everything from its last
        // dot onward, dot included, e.g. "room.png" gives ".png".
        String fileName = assetUri.getLastPathSegment();
        String baseName = fileName;
        String ext = fileName.substring(fileName.lastIndexOf("."));
        // Wallpaper exports always use the base name "wallpaper" while keeping the asset's own
        // extension.
        if (setAsWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                baseName = "wallpaper";
                ext = ".jpg";
            } else {
                baseName = "wallpaper";
                ext = fileName.substring(fileName.lastIndexOf("."));
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                baseName = "image";
                ext = ".jpg";
            }
        }
        File folder = null;
        // From Froyo on, the platform's public Pictures directory is used; older builds build the
        // same layout by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Interior Design");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() +
                    File.separator + "Pictures" + File.separator + "Interior Design");
        }
        // If the folder cannot be created, opening the output file throws, and the catch below
        // turns that into a null result.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String filePath = folder.getAbsolutePath();
        if (filePath != null) {
            filePath = uniqueFileName(filePath, baseName, ext);
        }
        Uri savedFileUri = null;
        File savedFile = null;
        if (filePath != null) {
            savedFileUri = Uri.parse(filePath);
            if (savedFileUri != null) {
                savedFile = new File(savedFileUri.getPath());
            }
        }
        if (savedFile != null) {
            try {
                // The scan broadcast lets MediaStore index the new file; setWallpaper later looks
                // the file up there, and inserts a row itself if the scan has not finished.
                copyAsset(getResources().getAssets().openFd(assetPath), savedFile);
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedFileUri);
                sendBroadcast(scanFileIntent);
            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is deleted so no broken image stays in the public folder and
                // later name searches don't skip over it.
                savedFile.delete();
                return null;
            }
        }
        return savedFileUri;
    }

    private static String uniqueFileName(String path, String baseName, String ext) {
        String firstGuess = baseName + ext;
        File firstFile = new File(path, firstGuess);
        int counter = 0;
        while (firstFile.exists()) {
            counter++;
            firstGuess = baseName + counter + ext;
            firstFile = new File(path, firstGuess);
        }
        return "file://" + path + File.separator + firstGuess;
    }

    /**
     * Streams the asset into newFile in 8 KB chunks and closes both streams in finally. Exceptions
     * are logged and rethrown so exportPhoto can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File newFile) throws IOException{
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Looks up the photo_files entry at position and prefixes the asset folder, returning "" for
     * an empty entry. Positions come from the adapter, which counts the photo_index_files array,
     * so this array needs an entry at every such position.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery45839_photo_files);
        if (!"".equals(files[position])) {
            return "Gallery45839/gallery_390434_385992_45839/" + files[position];
        } else {
            return "";
        }
    }

    /**
     * Sets the photo at position as wallpaper. On Gingerbread and later, or when WallpaperSupport
     * prefers a chooser, it exports the photo, resolves a MediaStore content Uri and opens a "Set
     * as" chooser. If nothing handles that, it falls back to writing the asset directly or to
     * WallpaperSupport's fallback. Older builds write directly.
     */
    private void setWallpaper(int position) {
        if (!Gallery45839.wallpaperEnabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersWallpaperChooser()) {
            if (Gallery45839.wallpaperEnabled) {
                String assetName = getPhotoPath(position);
                if (assetName == "") {
                    return;
                }
                // wallpaperEnabled is true here, so the export is named "wallpaper".
                Uri newFileUri = exportPhoto(position, Gallery45839.wallpaperEnabled);
                if (newFileUri == null) {
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
                File file = new File(newFileUri.getPath());
                String absoluteFilePath = file.getAbsolutePath();
                // Finds the existing MediaStore row for the exported file by matching its absolute
                // path in the DATA column.
                Cursor photoCursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{absoluteFilePath}, null);
                Uri photoUri = null;
                if (photoCursor != null && photoCursor.moveToFirst()) {
                    int id = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // The content Uri is the images collection plus the row id, e.g. id 42 gives
                    // .../images/media/42.
                    photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absoluteFilePath);
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (photoCursor != null) {
                    photoCursor.close();
                }
                if (photoUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(photoUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Lets whichever app the user picks open the content Uri.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    // The chooser is started as a new task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException e) {
                        if (!WallpaperSupport.hasWallpaperFallback()) {
                            try {
                                String filename = getPhotoPath(position);
                                if (filename != "") {
                                    try {
                                        // Set before setStream so that the wallpaper-changed
                                        // broadcast triggered by it finds the flag and shows the
                                        // success toast; reset on failure so a later change made
                                        // elsewhere does not toast.
                                        wallpaperPending = true;
                                        // The direct path reads the original asset, not the
                                        // exported copy.
                                        InputStream ims = getResources().getAssets().open(filename);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        } finally {
                                            ims.close();
                                        }
                                        getActivityTitleForAnalytics();
                                        return;
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException ex) {
                                // ignored: no fallback available
                            }
                            return;
                        } else {
                            WallpaperSupport.showWallpaperFallback(this);
                            return;
                        }
                    }
                }
            }
        } else {
            // Pre-Gingerbread path: no export or chooser, the asset goes straight to
            // WallpaperManager.
            String filename = getPhotoPath(position);
            if (filename != "") {
                try {
                    wallpaperPending = true;
                    InputStream ims = getResources().getAssets().open(filename);
                    try {
                        WallpaperManager.getInstance(this).setStream(ims);
                    } finally {
                        ims.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e1) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id holds the adapter position and the group id the action, both set in
     * ThumbnailHolder.onCreateContextMenu: group 1 is wallpaper and group 3 is share. NO_POSITION
     * and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        int position = menuItem.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }
        switch(menuItem.getGroupId()) {
            case 1:
                if (!Gallery45839.wallpaperEnabled) {
                    break;
                }
                // Stored before any permission prompt, because the result arrives later in
                // onRequestPermissionsResult.
                pendingAction = 2;
                selectedPosition = position;
                // Exporting the wallpaper needs WRITE_EXTERNAL_STORAGE. When the system asks for a
                // rationale, a dialog explains it first, and only its positive button requests the
                // permission; cancel leaves the action dropped.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery45839.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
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
                    } else {
                        ActivityCompat.requestPermissions(Gallery45839.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                    // The menu event is consumed now; setWallpaper runs later only if the
                    // permission is granted.
                    return true;
                }
                setWallpaper(selectedPosition);
                break;
            // No menu item is added with group 2, so this case only consumes the event.
            case 2:
                break;
            case 3:
                if (!Gallery45839.shareEnabled) {
                    break;
                }
                Intent shareIntent = null;
                if (Gallery45839.shareEnabled) {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    String photoPath = getPhotoPath(position);
                    // Shares a content Uri built from the provider authority plus the asset path,
                    // so the receiving app reads the file through that provider. The MIME type is
                    // always image/jpeg.
                    if (photoPath != "") {
                        sendIntent.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + photoPath));
                        shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    break;
                }
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Registers the wallpaper receiver, which onDestroy unregisters, and sizes the grid. The
     * target width is a third of the shorter display side, and the column count is the display
     * width divided by it, rounded up. On 1920x1080, the target is 360, 1920/360 truncates to 5,
     * 5.33 > 5 gives 6 columns, and each is 1920/6 = 320 px.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        // -1 marks a layout style not yet read.
        if (layoutStyle == -1) {
            layoutStyle = AppSettings.getLayoutStyle(this);
        }
        setToolbarTitle(R.string.Gallery45839_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int imageTargetWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / imageTargetWidth;
            if (columnCount < ((double) display.getWidth() / imageTargetWidth)) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Each thumbnail is a columnWidth square, and this activity receives the taps through
            // PhotoClickListener.
            adapter = new GalleryAdapter(this, columnWidth, this);
            if (layoutType == 1) {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads the ad into the same container as onCreate when the ad is loaded later.
     */
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Request code 2 is the wallpaper storage request. An empty grantResults array, as when the
     * request is interrupted, leaves the wallpaper unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedPosition);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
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

    /**
     * Opens the detail activity, looked up by class name at runtime, with the tapped position in
     * the extra. CLEAR_TOP removes activities above an existing instance in the task. If the class
     * cannot be found, the tap does nothing.
     */
    @Override
    public final void onPhotoClick(int position) {
        try {
            Class clazz = Class.forName("com.velrolio.design.appp1.Gallery45839_Content");
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(GalleryAdapter.EXTRA_INDEX_POSITION, position);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array, loading images through
     * the ImageLoader instance obtained from ImageLoader.getInstance.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private static final String EXTRA_INDEX_POSITION = "index_position";
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private PhotoClickListener itemListener;
        private int thumbSize;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery45839_photo_index_files;
        String[] photoFiles;

        public GalleryAdapter(Context context, int thumbSize, PhotoClickListener itemListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbSize = thumbSize;
            this.itemListener = itemListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The view's tag is set to the photo path before loading and cleared only when
            // loadDrawable returns a drawable right away. Otherwise it stays set while loadTask,
            // built with the same view and path, is pending.
            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder == null || thumbHolder.thumbnail == null) {
                return;
            }
            BitmapDrawable drawable = null;
            String photoPath = "Gallery45839/gallery_390434_385992_45839/" + photoFiles[position];
            ImageLoadTask loadTask = new ImageLoadTask(thumbHolder.thumbnail, photoPath);
            thumbHolder.thumbnail.setTag(photoPath);
            drawable = this.imageLoader.loadDrawable(photoPath, loadTask);
            if (drawable != null) {
                thumbHolder.thumbnail.setImageDrawable(drawable);
                thumbHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbSize, itemListener);
        }

        /**
         * Holder for one thumbnail. It forwards taps to the listener and builds the
         * wallpaper/share context menu. The context menu listener is attached only when at least
         * one of the two actions is enabled.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public ThumbnailHolder(View itemView, int thumbSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (Gallery45839.wallpaperEnabled || Gallery45839.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize square using LinearLayout params.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.listener == null) {
                    return;
                }
                // getAdapterPosition can be NO_POSITION (-1) while the row is being laid out or
                // removed, and it is passed on unchanged.
                final int position = getAdapterPosition();
                this.listener.onPhotoClick(position);
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Each item's id carries the position and its group id (1 wallpaper, 3 share)
                // carries the action, which onContextItemSelected decodes.
                final int position = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery45839.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery45839.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Receives wallpaper-changed broadcasts while the activity exists. It shows the success toast
     * only when wallpaperPending is set, then clears the flag so one direct set produces one
     * toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery45839.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery45839.this.wallpaperPending = false;
            }
        }
    }
}
