/*
 * Shows a gallery of photos bundled as app assets in a RecyclerView grid, opens a detail screen on
 * tap, and offers long-press actions to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and builds PhotoAdapter, whose view holders send taps to
 * onPhotoClick and build context menus. In those menus the group id picks the action and the item
 * id carries the adapter position, and onContextItemSelected dispatches on both. The wallpaper
 * action may first request WRITE_EXTERNAL_STORAGE, keeping the position in pendingPosition until
 * onRequestPermissionsResult resumes it. The wallpaperChangePending flag is shared with
 * WallpaperReceiver, which is registered in onCreate and unregistered in onDestroy.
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

public class Gallery45843 extends AndromoActivity implements PhotoClickListener {
	/**
	 * Static so the static nested PhotoViewHolder can read it when deciding which context-menu
	 * entries to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Computed once, when the class is loaded; it gates the wallpaper menu entry, the permission
	 * flow and setAsWallpaper itself.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

    /**
     * The request code used to identify the WRITE EXTERNAL STORAGE permission request.
     */
    int permissionRequestCode;

    /**
     * Code 2 is the value onContextItemSelected puts in permissionRequestCode before asking. On a
     * grant, the wallpaper action resumes for the stored pendingPosition. A denial or a cancelled
     * request does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }

            default: {
                // Any other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet read; onCreate fills it from AppSettings only while it still holds that
     * value.
     */
    int layoutStyle = -1;
    private int selectedPosition = -1;

    /**
     * Resolves the detail activity by class name at run time and passes the tapped adapter
     * position as "index_position". CLEAR_TOP removes any activities stacked above an existing
     * instance of it. If the class cannot be found, the tap is ignored without feedback.
     */
    @Override
	public void onPhotoClick(int position) {
        Class contentClass;
        Intent intent;
        try {
            contentClass = Class.forName("com.velrolio.design.appp1.Gallery45843_Content");
            intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }

	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery45843_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		// Supplies the parent activity class names from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
	    // Uses the shared static parentChecker with the "material" key.
	    return parentChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * Set to true just before this activity writes a wallpaper through WallpaperManager, and
     * cleared on an IOException or once WallpaperReceiver has shown its toast. As a result, only
     * changes started here produce the success message.
     */
    private boolean wallpaperChangePending = false;
    /**
     * Kept final so the same instance registered in onCreate can be unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
	/**
	 * The item id is the adapter position and the group id is the action: 1 for wallpaper and 3
	 * for share, matching what PhotoViewHolder.onCreateContextMenu adds.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // NO_POSITION (-1) appears when the holder had no adapter position while its menu was
        // built. Such items go to the superclass instead of being used as an array index.
        if (item.getItemId() == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1: {
                if (wallpaperEnabled) {
                    // The code and position are stored before any asynchronous request, so the
                    // permission callback knows which photo to resume.
                    permissionRequestCode = 2;
                    pendingPosition = item.getItemId();
                    int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        // When a rationale is due, a dialog explains the request first. Only its
                        // OK button requests the permission; Cancel reaches the switch with
                        // BUTTON_NEGATIVE and nothing happens.
                        if (shouldShowRequestPermissionRationale) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which)
                                    {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery45843.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            return true;
                        }
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                        return true;
                    }
                    // The permission is already held, so the wallpaper is set right away.
                    setAsWallpaper(pendingPosition);
                }
                return true;
            }
            // This menu never adds group 2; such an item is consumed with no action.
            case 2: {
                return true;
            }
            // Builds an ACTION_SEND for a content URI made from the provider authority plus the
            // asset path. For example, an entry "a.jpg" becomes
            // .../provider.FileAssetProvider/Gallery45843/gallery_390434_385992_45843/a.jpg,
            // wrapped in a chooser. An empty array entry sends nothing, but the item is still
            // reported as handled.
            case 3: {
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = photoPath(item.getItemId());
                        if (photoPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Register for wallpaper changed intents
		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before anything else in onCreate; the matching unregisterReceiver is in
		// onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
		
		if (layoutStyle == -1)
			layoutStyle = AppSettings.getLayoutStyle(this);
		
		setToolbarTitle(R.string.Gallery45843_activity_title);

	    recyclerView = Gallery45843.this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
            @SuppressWarnings("deprecation")
            Display display = wm.getDefaultDisplay();
            // The thumbnail is a third of the shorter screen side, and the column count is rounded
            // up so the columns cover the full width. For a 1080x1920 display: min(360, 640) =
            // 360, 1080/360 = 3 exactly, so 3 columns of 360. For 1920x1080: 360, 1920/360 = 5.33,
            // giving 6 columns, and the final size is 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth()/THUMBNAIL_SIZE_LARGE, display.getHeight()/THUMBNAIL_SIZE_LARGE);
            columnCount = display.getWidth()/thumbnailSize; // round down
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
                // columns won't fit perfectly into the width of the screen,
                // account for partial pixels
                columnCount++;
            }
            // Find the actual size to show each image at
            thumbnailSize = display.getWidth()/columnCount;

            // Set properties
            recyclerView.setHasFixedSize(true);
            // layoutType is initialised to LAYOUT_GRID and never reassigned here, so the grid
            // branch is the one taken.
            switch (layoutType) {
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;

            }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter must be created after the sizing above, because each view holder fixes
            // its thumbnail to this square size. If no recycler view is found, the adapter stays
            // null.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            // The spacing decoration is added only in grid mode, matching the layout manager
            // chosen above.
            if (layoutType == LAYOUT_GRID) {
                float spacing = 4.0F;
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, spacing));
            }
            recyclerView.setAdapter(adapter);
	    }
		
		// Load and show the ad
		LinearLayout adView = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adView); // Context, LinearLayout as parameters
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Repeats the ad load into the same layout when the base class triggers a delayed load.
	 */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
		// Load and show the ad
		LinearLayout adView = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, adView); // Context, LinearLayout as parameters
	}
	
	/**
	 * Stays 0 until onCreate computes it from the display.
	 */
	private int thumbnailSize = 0;
    private int columnCount = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Balances the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
	protected void onPause() {
		super.onPause();
		
	}

    /**
     * Adapter position of the photo whose wallpaper action is waiting for the storage permission
     * result.
     */
    private int pendingPosition;
	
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
		setContentView(R.layout.photo_index_main);
	}
	
	private int layoutType = LAYOUT_GRID;
	
	private static final int LAYOUT_GRID = 1;
    private static final int LAYOUT_LIST = 0;

    /**
     * Divisor applied to the screen width and height; at least three thumbnails fit across the
     * shorter side.
     */
    private static final int THUMBNAIL_SIZE_LARGE = 3;
	
	/**
	 * Has two routes. The direct route streams the asset into WallpaperManager. Otherwise the
	 * photo is exported to the Pictures folder, a MediaStore content URI is found or created for
	 * it, and an ATTACH_DATA chooser lets another app apply it.
	 */
	private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            // The direct route is used on releases before Gingerbread, unless WallpaperSupport
            // prefers the chooser. The flag is raised before writing so the wallpaper-changed
            // broadcast shows the success toast. An IOException lowers the flag and shows a
            // failure toast instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersWallpaperChooser()) {
                String photoPath = photoPath(position);
                if (photoPath != "") {
                    try {
                        // for the Wallpaper Manager
                        wallpaperChangePending = true;
                        InputStream stream = getResources().getAssets().open(photoPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(stream);
                        } finally {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperChangePending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returning here keeps the export route from also running after the direct write.
                return;
            }
            if (wallpaperEnabled) {
                String photoPath = photoPath(position);
                if (photoPath != "") {
                    // Passing true names the copy "wallpaper" plus the asset's extension. A null
                    // result means the copy failed, and the user is told.
                    Uri photoExportUri = exportPhotoToPictures(position, wallpaperEnabled);
                    if (photoExportUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File photoExportFile = new File(photoExportUri.getPath());
                    String imagePath = photoExportFile.getAbsolutePath();

                    // Looks up an existing MediaStore row by its file path so that repeated
                    // exports reuse one entry.
                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);
                    Uri uri = null;

                    // A row found by the query supplies its _id; otherwise a new row is inserted,
                    // but only if the exported file exists. Either way the cursor is closed below.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        if (photoExportFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", imagePath);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // When no content URI could be obtained, the method ends without a toast.
                    if (uri != null) {
                        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the receiving app read the MediaStore image through
                        // the URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        // If no app handles the chooser, the code uses WallpaperSupport's fallback
                        // when it offers one. Otherwise it makes the same direct WallpaperManager
                        // write as the pre-Gingerbread route.
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // If no activity can handle the chooser, try with WallpaperSupport or the Wallpaper Manager
                            if (WallpaperSupport.hasWallpaperFallback()) {
                                WallpaperSupport.showWallpaperFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            // for the Wallpaper Manager
                                            wallpaperChangePending = true;
                                            InputStream stream = getResources().getAssets().open(photoPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e1) {
                                            wallpaperChangePending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private Uri exportPhotoToPictures(int position, boolean forWallpaper) {
        String photoPath = photoPath(position);

        if (photoPath != "") {
            Uri photoExportUri = Uri.parse(photoPath);

            if (photoExportUri != null) {
                String fileName;
                String fileExtension;

                File dest = null;

                fileName = photoExportUri.getLastPathSegment();
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // If running on API 8+ (2.2 Froyo), use getExternalStoragePublicDirectory(String)
                    dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Interior Design");
                } else {
                    dest = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Interior Design");
                }
	
				// Creates the folder tree on first export.
				if(!dest.exists()) {
					dest.mkdirs();
				}
	
				String destPath = dest.getAbsolutePath();
				
				if (destPath != null)
					destPath = uniqueFilePath(destPath, fileName, fileExtension);
				
				Uri destUri;
				File destFile;
				if (destPath != null) {
					destUri = Uri.parse(destPath);
					if (destUri != null)
						destFile = new File(destUri.getPath());
					else
						destFile = null;
				} else {
					destUri = null;
					destFile = null;
				}
				if (destFile != null) {
					try {
						// AssetManager.openFd throws an IOException for compressed assets, which
						// takes the catch branch. On any copy failure the partial file is deleted
						// and null is returned. After a successful copy, the scan broadcast asks
						// the media scanner to index the new file.
						AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(assetFileDescriptor, destFile);
						Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
						sendBroadcast(scanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						destFile.delete();
						return null;
					}
				}
				
				return destUri;
			}
		}
		
		return null;
	}
	
	private static String uniqueFilePath(String destPath, String fileName, String fileExtension) {
		boolean isUnique = false;
		File newFile = new File(destPath, fileName + fileExtension);
		int i = 0;
		while (!isUnique) {
			if (newFile.exists()) {
				i++;
				newFile = new File(destPath, fileName + i + fileExtension);
			} else {
				isUnique = true;
			}
		}
		return "file://" + destPath + File.separator + fileName + ((i != 0) ? i : "") + fileExtension;
	}
	
	/**
	 * Copies the asset in 8 KB chunks until read returns -1. Both streams are closed in finally.
	 * Exceptions are logged and rethrown so the caller can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new BufferedInputStream(assetFileDescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            byte[] buffer = new byte[8192];
            int bytesRead = 0;
            while(true) {
                bytesRead = is.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Shows a confirmation when the wallpaper change requested by this activity is broadcast.
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a change this activity started produces the toast, and clearing the flag keeps
            // later wallpaper changes made elsewhere from producing one.
            if (wallpaperChangePending) {
            	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            	wallpaperChangePending = false;
            }
        }
    }

    /**
     * Maps an adapter position to a full asset path using Gallery45843_photo_files. The adapter
     * uses Gallery45843_photo_index_files, so both arrays must list the photos in the same order,
     * and position must be within this array. An empty entry returns "", which callers treat as no
     * photo.
     */
    private String photoPath(int position) {
        String[] photoArray = getResources().getStringArray(R.array.Gallery45843_photo_files);
        if (!"".equals(photoArray[position])) {
            return "Gallery45843/gallery_390434_385992_45843/"+photoArray[position]; // asset path
        } else {
            return "";
        }
    }

	/**
	 * Static, so it reaches the activity only through the listener passed in; it shows one entry
	 * per element of the thumbnail file array.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        Resources resources;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery45843_photo_index_files;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        /**
         * Forces each thumbnail to a thumbnailSize square and forwards taps and long-presses to
         * the listener and context menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
            ImageView thumbnail = null;
            private PhotoClickListener photoListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                photoListener = listener;
                itemView.setOnClickListener(this);
                // The context-menu listener is attached only when at least one action is enabled,
                // so otherwise a long-press opens no menu.
                if (wallpaperEnabled || shareEnabled)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    final LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(imageViewParams);
                }
            }

            @Override
            public void onClick(View v) {
                if (photoListener != null) {
                    // getAdapterPosition may be NO_POSITION during layout changes; the value is
                    // passed on unchanged.
                    final int position = getAdapterPosition();
                    photoListener.onPhotoClick(position);

                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as each item's id, and group ids 1 and 3 are what
                // onContextItemSelected switches on.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderReceived, int position) {
            // The thumbnail's tag holds the asset path while a load is pending. When the loader
            // already has the drawable, it is shown at once and the tag is cleared.
            PhotoViewHolder holder = (PhotoViewHolder)holderReceived;
            if (holder != null && holder.thumbnail != null) {
                String photoFile = photoFiles[position];

                String assetPath = "Gallery45843/gallery_390434_385992_45843/" + photoFile;

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable bitmap = imageLoader.loadDrawable(assetPath, task);
                if (bitmap != null) {
                    holder.thumbnail.setImageDrawable(bitmap);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every entry uses the same grid layout; the stored thumbnailSize and listener go to
            // each new holder.
            View entry = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(entry, thumbnailSize, listener);
        }
    }

    /**
     * One static checker shared by all instances and used by isParentReachable.
     */
    private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

}
