/*
 * Shows image assets from one asset folder as a scrolling grid and lets the user open, set as
 * wallpaper, or share each picture. onCreate sizes square thumbnails from the display width and
 * gives them to PhotoGridAdapter. Its view holders report taps to onPhotoClick and build
 * long-press menus. In those menus the item id is the adapter position and the group id picks the
 * action. onContextItemSelected passes wallpaper requests through a storage permission check,
 * keeping the position in selectedPosition so onRequestPermissionsResult can resume them.
 * setAsWallpaper then either streams the asset straight to WallpaperManager or copies it into
 * public Pictures storage and offers a chooser.
 */
package com.velrolio.design.appp1;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Activity showing a grid of photo thumbnails with wallpaper and share actions.
 *
 */
public class Gallery45842 extends AndromoActivity implements PhotoClickListener {
    
    protected RecyclerView recyclerView;
    PhotoGridAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    
    // layout modes are 'rows' (1 column)(==0) and 'grid'(==1)
    private int layoutMode = 1;
    
    /**
     * -1 marks the setting as not yet loaded; onCreate replaces it with the value from AppSettings
     * the first time it runs.
     */
    int layoutStyle = -1;
    
    // the size for photo thumbnails
    private int thumbnailSize = 0;
    
    private int savedIndex = -1;
    /**
     * Number of grid columns, computed in onCreate from the display width and then used to shrink
     * thumbnailSize so the columns fill the width exactly.
     */
    private int columnCount = 0;

    
    /**
     * Static, so every instance shares one checker; isParentReachable delegates to it.
     */
    private static AndromoActivity.ParentChecker activityHelper = new AndromoActivity.ParentChecker();
    
    /**
     * Set before the rationale dialog is shown, because the dialog's positive button requests the
     * permission with this code and onRequestPermissionsResult accepts only
     * PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
     */
    int permissionRequestCode;
    // the image storage permission request code
    private static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 2;
    /**
     * Adapter position whose wallpaper action is waiting for the storage permission;
     * onRequestPermissionsResult reads it once the permission is granted.
     */
    private int selectedPosition;
    /**
     * Evaluated once, when the class is initialised, and shared with the static view holder, which
     * reads it to decide whether to add the wallpaper menu entry.
     */
    private static boolean wallpaperEnabled = true && !DeviceCapabilities.isWallpaperRestricted();
    /**
     * True only while a wallpaper change started here through WallpaperManager.setStream is
     * expected, so the receiver stays silent for changes made elsewhere.
     */
    private boolean wallpaperPending = false;
    
    private static boolean shareEnabled = true;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired or the
     * receiver leaks or the unregister throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();


    /**
     * A broadcast receiver to handle the message sent when the device wallpaper changes.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        
        /**
         * Runs for every ACTION_WALLPAPER_CHANGED broadcast while registered, but shows the
         * success toast only when this activity set the wallpaper directly.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery45842.this.wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Clearing the flag means a single success toast per request, even if more
                // wallpaper broadcasts follow.
                Gallery45842.this.wallpaperPending = false;
            }
        }
    }
    

    /**
     * Opens the detail screen for the tapped thumbnail, passing its adapter position under
     * "index_position".
     */
    @Override
    public final void onPhotoClick(int position) {
        try
        {
            // The target activity is looked up by name at run time; if the class is absent, the
            // exception is swallowed and the tap does nothing.
            Class<?> c = Class.forName("com.velrolio.design.appp1.Gallery45842_Content");
            Intent intent = new Intent(this, c);
            // CLEAR_TOP brings back an existing instance of the detail activity in this task,
            // clearing what sits above it, instead of stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        }
        catch(ClassNotFoundException cnfEx)
        {
        }
    }
    
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    
    
    /**
     * An adapter for a RecyclerView containing a grid of thumbnail images with a click listener
     * attached to each cell.
     */
    public static final class  PhotoGridAdapter extends RecyclerView.Adapter {

        // a cache for bitmaps to make scrolling smoother
        private ImageLoader imageCache = null;
        /**
         * Loaded once in the constructor; its length is the item count and each entry is joined to
         * the asset folder path when a cell is bound.
         */
        String[] fileNames;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        Resources resources;
        /**
         * Array of thumbnail file names; the context-menu actions instead read
         * R.array.Gallery45842_photo_files at the same position, so both arrays are indexed by the
         * grid position.
         */
        int galleryResId = R.array.Gallery45842_photo_index_files;
        private PhotoClickListener clickListener;

    /**
 * A ViewHolder for an image in the grid.
 */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener, View.OnCreateContextMenuListener {

        /**
         * Builds one grid cell: wires the tap listener, adds a context menu only when some menu
         * action is enabled, and forces the thumbnail view to a square of thumbnailSize pixels.
         */
        public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            itemView.setOnClickListener(this);

            // With both actions disabled, no context menu listener is attached, so a long press
            // brings up no empty menu.
            if(Gallery45842.wallpaperEnabled || Gallery45842.shareEnabled)
            {
                itemView.setOnCreateContextMenuListener(this);
            }
            
            thumbnail = itemView.findViewById(R.id.thumbnail);
            if(thumbnail != null)
            {
                // Width and height both equal thumbnailSize, which onCreate derives from the
                // display width divided by the column count.
                thumbnail.setLayoutParams(new android.widget.LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
            }
            
        }

        @Override
        public final void onClick(View view) {
            // Without a listener the cell ignores taps.
            if(clickListener != null)
            {
                // The position is read at click time rather than captured at bind time, so it
                // follows the holder if the adapter changes.
                final int position = getAdapterPosition();
                clickListener.onPhotoClick(position);
            }

        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View view,
                                              ContextMenu.ContextMenuInfo info)
        {
            // When the holder is not bound, RecyclerView returns -1, which equals
            // ListView.INVALID_POSITION, so onContextItemSelected hands such items to the
            // superclass.
            final int position = getAdapterPosition();
            menu.setHeaderTitle( R.string.photo_context_menu_title );
            if(wallpaperEnabled)
            {
                // The menu item id carries the adapter position and group 1 marks wallpaper;
                // onContextItemSelected decodes both.
                menu.add(1/* wallpaper */, position, 0, R.string.photo_context_menu_wallpaper);
            }
            if(shareEnabled)
            {
                // Group 3 marks share; group 2 is never added here.
                menu.add(3/* share */, position, 0, R.string.photo_context_menu_share);
            }
        }

        /**
         * Shared listener passed down from the adapter; here it is the activity itself.
         */
        private PhotoClickListener clickListener;
        ImageView thumbnail = null;
    }

        /**
         * Constructor. 
         * @param context The activity context.
         * @param thumbnailSize The width and height of each thumbnail image.
         * @param clickListener The listener to attach to the cells.
         */
        public PhotoGridAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.getInstance(context);
            resources = context.getResources();
            // The file list is fixed at construction, so assets added to the array later are not
            // seen until a new adapter is built.
            fileNames = resources.getStringArray(galleryResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Every cell inflates the same index_grid_entry layout because the adapter uses no
            // view types.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) vh;
            if(holder != null)
            {
                if(holder.thumbnail != null)
                {
                    // Thumbnails live under a fixed asset folder; the array entry gives only the
                    // file name.
                    String filename = "Gallery45842/gallery_390434_385992_45842/" + fileNames[position];
                    ImageLoadTask task = new ImageLoadTask(holder.thumbnail, filename);
                    // The tag records which file the view is waiting for, since a recycled holder
                    // may be rebound before a pending load completes.
                    holder.thumbnail.setTag(filename);
                    // The loader receives a task bound to this view and file name; a non-null
                    // return is shown at once and the tag cleared because nothing is pending.
                    BitmapDrawable img = this.imageCache.loadDrawable(filename, task);
                    if (img != null)
                    {
                        holder.thumbnail.setImageDrawable(img);
                        holder.thumbnail.setTag(null);
                    }
                }
            }
            
        }

        @Override
        public final int getItemCount() {
            // One cell per entry in the thumbnail name array.
            return fileNames.length;
        }

    }
    
    /**
     * Copies an asset file to public storage so that it can be used in a number of
     * Android Intents that require a file URI
     */
    private Uri copyPhotoToPictures(int slot, boolean forWallpaper)  {
        // The full-size photo path; an empty array entry yields "", which skips the whole copy and
        // makes the method return null.
        String filename = getPhotoPath(slot);
        Uri result = null;
        File destFile = null;
        if(filename != "")
        {
            Uri uri = Uri.parse(filename);
            if(uri != null)
            {
                String tempName = uri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "beach.png" gives ".png", so it can be
                // appended directly in uniqueFilePath.
                String ext = tempName.substring(tempName.lastIndexOf("."));
                if(forWallpaper)
                {
                    // Wallpaper copies always use the base name "wallpaper" with the asset's own
                    // extension, so "beach.png" is saved as wallpaper.png, or wallpaper1.png if
                    // that exists.
                    tempName = "wallpaper";
                    if(tempName != null && !"".equals(tempName))
                    {
                        tempName = uri.getLastPathSegment();
                        ext = tempName.substring(tempName.lastIndexOf("."));
                        tempName = "wallpaper";
                    }
                    else
                    {
                        tempName = "wallpaper";
                        ext = ".jpg";
                    }
                    
                }
                else
                {
                    // Non-wallpaper copies keep the asset's file name; a blank name falls back to
                    // image.jpg.
                    if(tempName == null || "".equals(tempName))
                    {
                        tempName = "image";
                        ext = ".jpg";
                    }
                }

                File destDir = null;
                // Before API 8 the public Pictures directory has no API, so the path is built by
                // hand under external storage.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) 
                {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Interior Design");
                }
                else
                {
                    destDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Interior Design");
                }
                
                // mkdirs creates any missing parent folders; its result is not checked, so a
                // failure shows up only when the copy throws.
                if(!destDir.exists())
                {
                    destDir.mkdirs();
                }
                String targetPath = destDir.getAbsolutePath();

                if(targetPath != null)
                {
                    targetPath = uniqueFilePath(targetPath, tempName, ext);
                }

                if(targetPath != null)
                {
                    result = Uri.parse(targetPath);
                    if(result != null)
                    {
                        destFile = new File(result.getPath());
                    }
                }

                if(destFile != null)
                {
                    try
                    {
                        // openFd works on the asset's file descriptor; the bytes are then streamed
                        // into the new file.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(filename);
                        copyStream(afd, destFile);
                        // Asks the media scanner to index the new file so it appears in
                        // MediaStore, where setAsWallpaper looks it up by path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        this.sendBroadcast(scanIntent);
                    } 
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A failed copy removes the partial file and reports null, which
                        // setAsWallpaper turns into a failure toast.
                        destFile.delete();
                        result = null;
                    }
                }
            }	
        }
            
        // result is null when the copy throws.
        return result;
    }
    
    /**
     * Returns a filename based on the given parameters that does not already exist.
     * 
     * @param outFolder The folder name - where the file is going to be saved.
     * @param filename The base filename.
     * @param ext The extension to append to the filename.
     * @return The URI for the given filename, in "file://" form. 
     */
    private static String uniqueFilePath(String outFolder, String filename, String ext) 
    {
        // Starts with the plain name and then tries filename1, filename2 and so on; e.g. with
        // wallpaper.jpg and wallpaper1.jpg present it returns .../wallpaper2.jpg.
        File candidateFile = new File(outFolder, filename + ext);
        String candidateName = filename + ext;
        int i=0;
        // candidateFile and candidateName are updated together so the returned name matches the
        // last file checked.
        while (candidateFile.exists())
        {
            i++;
            candidateFile = new File(outFolder, filename + i + ext);
            candidateName = filename + i + ext;
        }
        return "file://" + outFolder + File.separator  + candidateName;
    }

    /**
     * Copy an input stream to a new file on disk.
     */
    private static void copyStream(AssetFileDescriptor fileDescriptor, File output) throws IOException {        
        InputStream in = null;
        OutputStream out = null;
        try 
        {
            // Copies in 8 KiB chunks through buffered streams.
            byte[] SCRATCH_BUF = new byte[8 * 1024];
            in = new BufferedInputStream(fileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));
            int read;
            while (true) {
                read = in.read(SCRATCH_BUF);
                // read returns -1 only at end of stream; a 0-byte asset exits on the first pass
                // and leaves an empty file.
                if (read == -1) {
                    break;
                }
                out.write(SCRATCH_BUF, 0, read);
            }
        } 
        catch (IOException ex)
        {
            ex.printStackTrace();
           throw ex;        
        } 
        finally 
        {
            // Both streams are closed on success and on failure; an error while closing is
            // rethrown, so the caller still deletes the file.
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
            catch (IOException iex)
            {
               iex.printStackTrace();
                throw iex;
            }
        }

    }
    
    /**
     * Maps a grid position to the full-size asset path, or "" when that array entry is empty; a
     * position past the end of the array throws.
     */
    private String getPhotoPath(int position) {
        // load our content file names from the resources file
        final String[] fileNames = getResources().getStringArray(R.array.Gallery45842_photo_files);
        
        if(!"".equals(fileNames[position]))
        {
            return "Gallery45842/gallery_390434_385992_45842/" + fileNames[position];
        }
        return "";
    }

    
    private void setAsWallpaper(int position) {
        
        if(wallpaperEnabled)
        {
            // Below API 9, unless the helper prefers a chooser, the asset is streamed straight
            // into WallpaperManager; otherwise it is copied to storage and offered to other apps.
            if( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersWallpaperChooser())
            {
                String filename = getPhotoPath(position);
                if(filename != "")
                {
                    try 
                    {
                        // Set before setStream so the broadcast it triggers is recognised by
                        // WallpaperReceiver; the catch resets it when the change fails.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(filename);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        
                        getActivityTitleForAnalytics();
                        
                    }
                    catch (IOException e) 
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if(wallpaperEnabled)
                {
                    String filename = getPhotoPath(position);
                    if(filename != "")
                    {
                        Uri targetUri = null;
                        // The chooser path needs a real file the media store can index, so the
                        // asset is copied first; a null result ends the action with a toast.
                        Uri sourceUri = copyPhotoToPictures(position, wallpaperEnabled);	
                        if(sourceUri == null)
                        {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }

                        File sourceFile = new File(sourceUri.getPath());
                        String imagePath = sourceFile.getAbsolutePath();
                        final String[] imageColumns = new String[]{MediaStore.Images.Media._ID};
                        final String imageOrderBy = null;
                        final String andWhere = MediaStore.Images.Media.DATA + "=? ";
                        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, so an image already indexed is reused instead of inserted
                        // again.
                        Cursor imageCursor = getContentResolver().query(uri, imageColumns, andWhere, new String[] {imagePath}, imageOrderBy);
                        if(imageCursor != null && imageCursor.moveToFirst()) 
                        {
                            // A row found by path gives a content URI of the form
                            // EXTERNAL_CONTENT_URI/id, e.g. .../images/media/42.
                            int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                            targetUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } 
                        else
                        {
                            // When no row exists yet, for example because the scan has not
                            // finished, a row is inserted by path to get a content URI.
                            if (sourceFile.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, imagePath);
                                targetUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }	
                        if(imageCursor != null)
                        {
                            imageCursor.close();
                        }
                        if(targetUri != null)
                        {
                            // ACTION_ATTACH_DATA with an image type lists apps that can use a
                            // picture for something such as wallpaper or contact photo; the
                            // mimeType extra repeats the type for receivers that read it there.
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(targetUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let the chosen app read and write the content URI it
                            // receives.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            
                            final Intent openIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser as a separate task.
                            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try
                            {
                                this.startActivity(openIntent);	
                            }
                            catch(ActivityNotFoundException anfEx)
                            {
                                // If no app accepts the chooser, the helper's own wallpaper screen
                                // is preferred; without one, the asset is streamed to
                                // WallpaperManager as in the old-device path.
                                if ( WallpaperSupport.hasWallpaperFallback() ) 
                                {
                                    WallpaperSupport.showWallpaperFallback(this);
                                }
                                else
                                {
                                    // try the old-fashioned way
                                    try 
                                    {
                                        if(filename != "")
                                        {
                                            try 
                                            {
                                                // Same pending-flag handling as the direct path, so
                                                // the receiver confirms this change with a toast.
                                                wallpaperPending = true;
                                                InputStream is = getResources().getAssets().open(filename);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(is);
                                                } finally {
                                                    is.close();
                                                }

                                                getActivityTitleForAnalytics();

                                            }
                                            catch (IOException e) 
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch(NullPointerException npEx)
                                    {
                                        // ignored
                                    }
                                }
                            }
                            
                        }
                    }
                }
            }
        }	
        
        
    }
    
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery45842_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics()
    {
        // Fixed category label reported alongside the title for analytics.
        return "Photo Index";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor()
    {
        // color the title bar differently than the app default setting
        return false; // enable if overriding the default window title bar color
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position set in PhotoViewHolder.onCreateContextMenu, not a
        // menu resource id.
        final int position = item.getItemId();
        // -1 comes from an unbound holder; such items go to the superclass.
        if (position == ListView.INVALID_POSITION)
        {
            return super.onContextItemSelected(item);
        }
        
        // accessing the group id 
        switch (item.getGroupId())
        {
            // wallpaper
            case 1: 
            {
                if(wallpaperEnabled)
                {
                    // Both the request code and the position are stored before any asynchronous
                    // permission step so the result callback can finish the wallpaper action.
                    permissionRequestCode = PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE;
                    selectedPosition = position;
                    // Writing the copy into public Pictures needs WRITE_EXTERNAL_STORAGE; with it
                    // granted, the wallpaper is set at once.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // After an earlier denial, a dialog explains the need and only its OK
                        // button requests the permission again; Cancel drops the action.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() 
                            {
                                
                                @Override
                                public final void onClick(DialogInterface di, int which) 
                                {
                                    switch(which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                        {
                                            // Uses the stored permissionRequestCode, which equals
                                            // PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, so
                                            // onRequestPermissionsResult recognises the reply.
                                            ActivityCompat.requestPermissions(Gallery45842.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        }
                                        case DialogInterface.BUTTON_NEGATIVE:
                                        {
                                            break;
                                        }
                                    }
                                }
                            };

                            new AlertDialog.Builder(this)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, onClick)
                            .setNegativeButton(android.R.string.cancel, onClick)
                            .create()
                            .show();


                            // The menu event is consumed now; the wallpaper is set later, if at
                            // all, from onRequestPermissionsResult.
                            return true;
                        }
                        // Without a rationale to show, the permission is requested directly and
                        // the action continues in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                        return true;
                    }
                    setAsWallpaper(position);
                    return true;
                }
                break;
            }
            // Group 2 is never added to the menu, so this case only consumes the event.
            case 2:
            {
                break;
            }
            // share
            case 3:
            {
                if(shareEnabled) {
                    Intent shareIntent = null;
                    if(shareEnabled)
                    {
                        // Shares the full-size asset by content URI rather than copying it, so no
                        // storage permission is requested on this path.
                        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType( "image/jpeg");
                        String filename = getPhotoPath(position);
                        if(filename != "")
                        {
                            // The asset path is appended to the provider's content URI; the
                            // receiving app reads the bytes through that provider.
                            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + filename));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else
                        {
                            // An empty array entry leaves nothing to share, so no activity is
                            // started and the method falls through to return true.
                            shareIntent = null;
                        }
                    }
                    if(shareIntent != null)
                    {
                        this.startActivity(shareIntent);
                        return true;
                    }
                }
                break;
            }

            default: 
                // Groups other than 1, 2 and 3 belong to menus this activity did not build.
                return super.onContextItemSelected(item);
        }
        // Reached when a known group's action was disabled or had nothing to do; the event is
        // still reported as handled.
        return true;
    
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any wallpaper action can run so the success broadcast is not missed;
        // onDestroy removes it.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);
        
        // -1 means the layout style has not been read from AppSettings yet.
        if(layoutStyle == -1)
        {
            layoutStyle = AppSettings.getLayoutStyle(this);
        }

        setToolbarTitle(R.string.Gallery45842_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            android.view.Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Start from a third of the shorter display side; e.g. 1000x1800 gives min(333, 600) =
            // 333.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            // 1000/333 = 3, but 1000/333.0 is about 3.003, so the count is rounded up to 4 and
            // thumbnails then shrink to 1000/4 = 250 pixels, filling the width exactly.
            columnCount = display.getWidth()/thumbnailSize;
            // round the column count up rather than down
            if(columnCount<display.getWidth()/(double)thumbnailSize)
            {
                columnCount = columnCount + 1;
            }
            // adjust the thumbnailSize now that we know the column count
            thumbnailSize = display.getWidth()/columnCount;
            // Cell sizes never depend on content, so RecyclerView can skip re-measuring itself
            // when items change.
            recyclerView.setHasFixedSize(true);

            switch(this.layoutMode)
            {
                case 0: // rows
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1: // grid
                    // layoutMode is fixed at 1, so the grid branch is the one taken, with the
                    // rounded-up column count.
                    layoutManager = new  GridLayoutManager( this , columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }
            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so taps reach onPhotoClick and long
            // presses reach onContextItemSelected.
            adapter = new PhotoGridAdapter( this , thumbnailSize, this);
            if(this.layoutMode == 1)
            {
                // Spacing is added only in grid mode, 4.0F being the gap value passed to the
                // decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));	
            }
            recyclerView.setAdapter(adapter);
        }
        
        // The ad container is looked up after the grid is set up and filled by AdHelper.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);        
        AdHelper.loadAd(this, adLayout);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected boolean isParentReachable()
    {
        // Decides reachability of the parent screen through the shared checker with the "material"
        // key.
        return activityHelper.isReachable(this, "material");
    }
    
    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from a string array resource rather than code.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    /**
     * @return True if the Toolbar is enabled, false otherwise.
     */
    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }
    
    /**
     * Refreshes all of the AdView elements.
     */
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);        
        // Reloads the ad into the same container used in onCreate after the superclass finishes
        // its delayed-load work.
        AdHelper.loadAd(this, adLayout);
        
    }

    @Override
    protected void setContentView() {
        // Sets the layout containing the recycler and contentAdLayout views that onCreate looks
        // up.
        setContentView(R.layout.photo_index_main); 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        this.unregisterReceiver(this.wallpaperReceiver);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],int[] grantResults) 
    {
        // Only the storage request issued for wallpaper is handled here; any other code goes to
        // the superclass.
        if(requestCode != PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array comes from a cancelled request and is treated as a denial, so
        // nothing happens.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
        {
            // Resumes the wallpaper action for the position saved when the menu item was chosen.
            setAsWallpaper(selectedPosition);
        }
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
