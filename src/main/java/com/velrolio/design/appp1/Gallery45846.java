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

public class Gallery45846 extends AndromoActivity implements PhotoClickListener {
	
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once, when the class loads, and shared by all instances and view holders.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	
	protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    PhotoAdapter adapter;
    
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	int layoutStyle = -1;
	private int lastIndex = -1;
	
	/**
	 * Set just before WallpaperManager.setStream and cleared if opening the asset fails. The
	 * receiver shows the success toast only while this is true, so a wallpaper changed by another
	 * app shows no toast.
	 */
	private boolean wallpaperPending = false;
	
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageLoader imageLoader = null;

		int photoFilesArrayId = R.array.Gallery45846_photo_index_files;
    	
    	String[] photoFiles;
    	
    	Resources resources;
    	
		private int thumbSize;
		private PhotoClickListener clickListener;
    	
		private final LayoutInflater inflater;
	   	
	   	public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
	   		// elements of the grid entry
	   		ImageView thumbnail = null;
	   		
	   		private PhotoClickListener clickListener;
	   		
	   		public PhotoViewHolder(View view, int thumbSize, PhotoClickListener clickListener) {
				super(view);
				
				this.clickListener = clickListener;
				
				view.setOnClickListener(this);
				
				// The long-press menu is attached only if at least one of its actions is enabled,
				// so no empty menu appears.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
					// Thumbnails are square, thumbSize on each side, as computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
			
	   		@Override
	   		public final void onClick(View view) {
	   			if (clickListener != null) {
			        // This can be RecyclerView.NO_POSITION (-1) during a pending layout; it is
			        // passed on unchanged.
			        int index = getAdapterPosition();
			        
			        clickListener.onPhotoClick(index);
	   			}
	   		}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View targetView, ContextMenu.ContextMenuInfo menuInfo) {
				int index = getAdapterPosition();
				
				// the adapter position is used as the menu item id; the group id selects the operation
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				
				if (wallpaperEnabled) {
					menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
				}
				
				if (shareEnabled) {
					menu.add(3, index, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
	   	public PhotoAdapter(Context context, int thumbSize, PhotoClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			
			resources = context.getResources();
			
			photoFiles = resources.getStringArray(photoFilesArrayId);
			
			this.thumbSize = thumbSize;
			
			this.clickListener = clickListener;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext())
			                              .inflate(R.layout.index_grid_entry, parent, false);

			return new PhotoViewHolder(itemView, thumbSize, clickListener);
		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			
			if (photoHolder != null && photoHolder.thumbnail != null) {
				// This prefix must stay the same as the one in getPhotoPath, or the grid and the
				// context-menu actions will point at different files.
				String photoFile = "Gallery45846/gallery_390434_385992_45846/" + photoFiles[position];
				
				ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, photoFile);
				
				// The tag holds the path while the load is outstanding and is cleared when a
				// bitmap comes back at once.
				photoHolder.thumbnail.setTag(photoFile);
				
				BitmapDrawable bitmap = imageLoader.loadDrawable(photoFile, task);
				
				if (bitmap != null) {
					photoHolder.thumbnail.setImageDrawable(bitmap);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}		
	}
	
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1;
	
// input/output (file) support
	
	int requestCode;
	
	private Uri prepareImageUri(int index, boolean forWallpaper) {
		Uri outputUri = null;
		File outputFile = null;
		
		String photoFile = getPhotoPath(index);
		
		if (photoFile == "") {
			return null;
		}
		
		Uri imageUri = Uri.parse(photoFile);
		
		if (imageUri != null) {
			String lastSegment = imageUri.getLastPathSegment();
			// The extension keeps its dot, e.g. ".png". Asset names are expected to contain a dot.
			String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
			
			// Wallpaper copies are renamed to "wallpaper" plus the original extension; shared
			// copies keep the asset's own name.
			if (forWallpaper) {
				if (lastSegment == null || "".equals(lastSegment)) {
					lastSegment = "wallpaper";
					extension = ".jpg";
				} else {
					extension = lastSegment.substring(lastSegment.lastIndexOf("."));       // EX: .jpg, .png

					lastSegment = "wallpaper";
				}
			} else {
				if (lastSegment == null || "".equals(lastSegment)) {
					lastSegment = "image";
					extension = ".jpg";
				}
			}

			File destDir;
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// all pictures on the device are (should be) stored into a common photos directory
				// under the path: "<external storage-directory>/Pictures/<photos subdirectory>/"
				destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						                               File.separator + "Interior Design");
			} else {
				// for older Android versions, the correct path-name cannot be generated directly,
				// so we use a reasonable approximation
				destDir = new File(Environment.getExternalStorageDirectory() + File.separator +  "Pictures" + File.separator + "Interior Design");
			}
			
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			
			String outputUriPath = destDir.getAbsolutePath();
			
			if (outputUriPath != null) {
				outputUriPath = uniqueFileUri(outputUriPath, lastSegment, extension);
			}

			if (outputUriPath != null) {
				outputUri = Uri.parse(outputUriPath);
	
				if (outputUri != null) {
					outputFile = new File(outputUri.getPath());
				}
			}

			if (outputFile != null) {
				try {
					// openFd works only on assets stored uncompressed. On IOException the stack
					// trace is printed, the partial file removed and null returned, with no scan
					// broadcast sent.
					copyAsset(getResources().getAssets().openFd(photoFile), outputFile);
					
					// make sure the picture appears immediately in the app
			        // used to browse photos on the device (e.g. the Gallery app)
					Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", outputUri);
					sendBroadcast(intent);
				} catch (IOException exception) {
					exception.printStackTrace();
					outputFile.delete();
					return null;
				}
			}
		}
		
		return outputUri;
	}

	/**
	 * Returns a unique file Uri in the provided directory path by appending
	 * numbers to the provided baseName if necessary.
	 * 	 
	 * @param dirPath	the directory in which to store the file
	 * @param baseName	the base file-name to use
	 * @param fileExt	the file extension to use
	 * @return			a unique file Uri
	 */
	private static String uniqueFileUri(String dirPath, String baseName, String fileExt) {
		// Existing files are never overwritten. If "wallpaper.jpg" exists, "wallpaper1.jpg" is
		// tried, then "wallpaper2.jpg", and so on.
		String fileName = baseName + fileExt;
		File file = new File(dirPath, fileName);
		
		int index = 0;
		
		while (file.exists()) {
			index++;
			
			fileName = baseName + index + fileExt;
			
			file = new File(dirPath, fileName);
		}
		
		return "file://" + dirPath + File.separator + fileName;
	}
	
	/**
	 * Copy an asset input stream to a destination file.  Both streams are
	 * closed when the method returns.
	 *
	 * @param inputFD		asset FileDescriptor to copy from
	 * @param outputFile	File to copy to
	 * 
	 * @throws IOException	if the file cannot be copied
	 */
	private static void copyAsset(AssetFileDescriptor inputFD, File outputFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		try {
			// use a buffer size equivalent to the Java I/O buffer default:
			byte[] buffer = new byte[8192];
			int read;

			// AssetFileDescriptor.createInputStream reads only this asset's range of the shared
			// package file.
			inputStream = new BufferedInputStream(inputFD.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (IOException exception) {
			exception.printStackTrace();
			throw exception;
		} finally {
			// ensure streams are closed
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
				throw exception;
			}
		}
	}
	
	/**
	 * Returns the photo asset path based on the input index.
	 * 
	 * @param photoIndex	the index of the photo to load
	 * @return				a String path to the photo asset path
	 */
	private String getPhotoPath(int photoIndex) {
		// photo file names are loaded from the string-array resource
		String[] photoFiles = getResources().getStringArray(R.array.Gallery45846_photo_files);

		String assetPath = "";
		
		// A blank entry yields "", which callers treat as having no photo.
		if (!"".equals(photoFiles[photoIndex])) {
			assetPath = "Gallery45846/gallery_390434_385992_45846/" + photoFiles[photoIndex];
		}
		
		return assetPath;
	}
	
	/**
	 * Applies the photo image at the provided index for use as
	 * the home screen wallpaper image.
	 * 
	 * @param photoIndex	the index of the photo to load
	 */
	private void applyWallpaper(int photoIndex) {
		if (!wallpaperEnabled) {
			return;
		}
		
		// offer the saved photo to the apps that can set it as the wallpaper;
		// on older devices (unless the chooser is preferred) use the
		// built-in wallpaper support directly
		
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.prefersWallpaperChooser()) {
			if (wallpaperEnabled) {
				String assetPath = getPhotoPath(photoIndex);
				
			    if (assetPath != "") {
					Uri imageUri = prepareImageUri(photoIndex, wallpaperEnabled);
					if (imageUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
	
					File imageFile = new File(imageUri.getPath());
					String absPath = imageFile.getAbsolutePath();
					
					Uri imgUri = null;
					
					// query the MediaStore for a content Uri of the saved file:
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID }, "_data=? ", new String[] { absPath }, null);
	
					// Look up the saved file by its path. If it is already indexed, its row id
					// gives the content Uri; otherwise the file is inserted as a new row.
					if (cursor != null && cursor.moveToFirst()) {
						int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
						int id = cursor.getInt(idIndex);
						
						imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						if (imageFile.exists()) {
							// otherwise add the image file to the MediaStore
							ContentValues values = new ContentValues();
	
							values.put(MediaStore.Images.Media.DATA, absPath);
	
							imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null) {
						cursor.close();
					}

					if (imgUri != null) {
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
	
						intent.setDataAndType(imgUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// Lets the chosen app open the content Uri without holding storage
						// permission itself.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
						getActivityTitleForAnalytics();
						
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException exception) {
							// Reached when no app handles ACTION_ATTACH_DATA; the wallpaper is
							// then set directly from the bundled asset.
							if (WallpaperSupport.hasWallpaperFallback()) {
								WallpaperSupport.showWallpaperFallback(this);
							} else {
								try {
									if (assetPath != "") {
										try {
											wallpaperPending = true;
											InputStream imageStream = getResources().getAssets().open(assetPath);
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		
											try {
												wallpaperManager.setStream(imageStream);
											} finally {
												imageStream.close();
											}
											
											getActivityTitleForAnalytics();
										} catch (IOException e) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException nullPointer) {
									// ignored
								}
							}
						}
					}
			    }
			}
		} else {
			// Older devices set the wallpaper straight from the asset stream, without saving a
			// copy or asking an app.
			String assetPath = getPhotoPath(photoIndex);
			
		    if (assetPath != "") {
				try {
					wallpaperPending = true;
					InputStream imageStream = getResources().getAssets().open(assetPath);
					WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

					try {
						wallpaperManager.setStream(imageStream);
					} finally {
						imageStream.close();
					}
					
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
		    }
		}
	}
	
	@Override
	public final void onPhotoClick(int index) {
		// open the detail screen for the selected photo if its class is available
		Class<?> classRef = null;

		try {
			// The detail screen is found by name at runtime; if the class is absent, tapping a
			// photo does nothing.
			classRef = Class.forName("com.velrolio.design.appp1" + ".Gallery45846_Content");
		} catch (ClassNotFoundException exception) {
			// no detail screen available
		}
		
		// if a slider/detail class was found, use its reference:
		if (classRef != null) {
			Intent showContent = new Intent(this, classRef);
			
			// reuse an existing instance of the detail screen, clearing any activities above it
			showContent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			// The detail screen reads the selected position from the "index_position" extra.
			showContent.putExtra("index_position", index);
			
			IntentLauncher.launch(this, showContent);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(wallpaperReceiver);
	}
	
	private int pendingPosition;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// This position indexes R.array.Gallery45846_photo_files, while the grid shows
		// R.array.Gallery45846_photo_index_files, so both arrays must list the photos in the same
		// order.
		int index = item.getItemId();
		
		// this should never occur, but if no item position is set, call superclass method
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		
		// The menu item id carries the adapter position and the group id picks the action: 1 sets
		// the wallpaper, 3 shares, and 2 does nothing.
		switch (item.getGroupId()) {
			// set as wallpaper (requires file save permission)
			case 1: {
				if (wallpaperEnabled) {
					String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
					
					// Code 2 must match the case in onRequestPermissionsResult, and the rationale
					// dialog reads this field when it asks for the permission.
					requestCode = 2;
					
					// pass on parameters as required by the "applyWallpaper" method
					pendingPosition = index;
					
					int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
					
					// if file i/o write permission has not yet been granted:
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
							String message = getString(R.string.file_save_permission_request);
							
							// if a rationale for requesting the permission should be presented to the user, do so here
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int button) {
									// Only the positive button requests the permission; the
									// negative button leaves the wallpaper unset.
									switch (button){
										case DialogInterface.BUTTON_POSITIVE:
											String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
											
											ActivityCompat.requestPermissions(Gallery45846.this,
															new String[]{ permission },
															requestCode);
											
											break;
										
										case DialogInterface.BUTTON_NEGATIVE:
											break;
									}
								}
							};
							
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							
							builder.setMessage(message)
								   .setPositiveButton(android.R.string.ok, listener)
								   .setNegativeButton(android.R.string.cancel, listener)
								   .create()
								   .show();
							
							// The menu event counts as handled; the wallpaper is applied later,
							// once the permission result arrives.
							return true;
						} else {
							ActivityCompat.requestPermissions(Gallery45846.this,
															  new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
															  2);
							
							return true;
						}
					}
					
					// The permission is already granted, so the wallpaper is applied right away.
					applyWallpaper(pendingPosition);
				}
				
				break;
			}
			
			case 2:
				break;
			
			// share operation
			case 3: {
				if (shareEnabled) {
					Intent shareIntent = null;
					
					if (shareEnabled) {
						// Android can accept this image as a JPEG from its content provider, so assets can be re-used
						shareIntent = new Intent(Intent.ACTION_SEND);
						
						// The MIME type is always image/jpeg, whatever the asset's extension.
						shareIntent.setType("image/jpeg");
						
						String photoFile = getPhotoPath(index);
						
						if (photoFile != "") {
							// The asset path follows the provider authority, e.g.
							// ".../FileAssetProvider/Gallery45846/gallery_390434_385992_45846/<name>".
							Uri assetUri = Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider" + "/" + photoFile);
					
							shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);
					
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
				
				break;
			}
			
			default:
				return super.onContextItemSelected(item);
		}
		
		return true;
	}
	
// life-cycle methods
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		
		// This receiver is unregistered in onDestroy. Registering and unregistering must stay
		// paired, because unregistering a receiver that was never registered throws.
		registerReceiver(wallpaperReceiver, filter);
		
		// Read from the settings only while still at its unset value of -1.
		if (layoutStyle == -1) {
			layoutStyle = AppSettings.getLayoutStyle(this);
		}
			
		setToolbarTitle(R.string.Gallery45846_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			
			// thumbnails start at a third of the smaller screen dimension, then fill the width evenly
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;

			// Round the column count up when the width is not an exact multiple. For example, 1000
			// / 333.0 = 3.003 gives 4 columns, and the size then becomes 1000 / 4 = 250. For
			// 1080x1920, 3 columns of 360 divide evenly, so nothing changes.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount += 1;
			}
			
			// The final size divides the width evenly across the columns, so thumbnails end up no
			// larger than a third of the smaller dimension.
			thumbnailSize = display.getWidth() / columnCount;
			
			recyclerView.setHasFixedSize(true);
			
			switch (layoutType) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
				
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				}

				default: {
					layoutManager = new LinearLayoutManager(this);
					break;
				}
			}
			
			recyclerView.setLayoutManager(layoutManager);
		
			// specify an adapter
			adapter = new PhotoAdapter(this, thumbnailSize, this);

			// Spacing is added only in the grid layout.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		
		AdHelper.loadAd(this, layout);
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		
        LinearLayout layout = findViewById(R.id.contentAdLayout);
		
		AdHelper.loadAd(this, layout);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Matches requestCode 2 set in onContextItemSelected.
			case 2: {
				// file i/o permission
				// (if request is cancelled, the result arrays are empty)
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// file i/o write permission was granted; start the wallpaper operation
					applyWallpaper(pendingPosition);
				}
				
				break;
			}
			
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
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

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery45846_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				
				wallpaperPending = false;
			}
		}
	}
}
