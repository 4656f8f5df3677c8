/*
 * Shows a grid of photo thumbnails bundled in the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set the photo as wallpaper or share it. onCreate sizes
 * the thumbnails from the display and builds the RecyclerView with a PhotoAdapter. The adapter's
 * view holders send taps to onPhotoClick and build the context menu, which onContextItemSelected
 * reads back. Setting a wallpaper first checks storage-write permission, possibly resuming in
 * onRequestPermissionsResult. It then either streams the asset straight to WallpaperManager or
 * copies it to public Pictures storage, registers it with MediaStore and starts a system Set As
 * chooser. wallpaperPending is shared between the direct set paths and WallpaperReceiver, so the
 * success toast appears only after a set this activity made itself.
 */
package com.velrolio.design.appp1;

import android.Manifest.permission;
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
 * Index/grid layout activity.
 *
 */
@SuppressWarnings("deprecation")
public class Gallery45844 extends AndromoActivity implements PhotoClickListener {

	/**
	 * Static so the nested ThumbnailViewHolder can read it as well; it decides whether the
	 * wallpaper menu entry exists and whether setAsWallpaper does anything.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private static boolean shareEnabled = true;

	/**
	 * Adapter position picked from the context menu, kept across the asynchronous permission
	 * request so onRequestPermissionsResult can act on the same photo.
	 */
	private int selectedPosition;

	/**
	 * Set to 2 before asking; the rationale dialog passes it on, and onRequestPermissionsResult
	 * only resumes the wallpaper action for code 2.
	 */
	int permissionRequestCode;

	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	int layoutStyle = -1;
	private int selectedIndex = -1;
	/**
	 * True only between a direct WallpaperManager write and either its failure or the broadcast
	 * that WallpaperReceiver turns into a success toast.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	/**
	 * Thumbnail side in pixels and number of grid columns, both derived from the display in
	 * onCreate.
	 */
	private int itemSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing; 0 or any other value gives a single-column list.
	 */
	private int layoutMode = 1;



	/**
	 * Create a file URI in the public pictures folder for the given photo and
	 * copy the photo asset to it.
	 * <p>
	 * Returns the newly-created file URI, null if none could be made.
	 */
	private Uri prepareWallpaperUri(int index, boolean wallpaper) {
		Uri endUri = null;
		String assetPath = getPhotoPath(index);
		if (assetPath != "") {
			Uri assetUri = Uri.parse(assetPath);
			if (null != assetUri) {
				String fileName = assetUri.getLastPathSegment();
				// The extension is everything from the last dot of the asset's file name, e.g.
				// "photo.jpg" gives ".jpg".
				String extension = fileName.substring(fileName.lastIndexOf("."));
				// For wallpaper copies the base name becomes "wallpaper" and the extension is
				// kept, so repeated sets yield wallpaper.jpg, wallpaper1.jpg and so on.
				if (wallpaper) {
					if (fileName != null && !"".equals(fileName)) {
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					} else {
						extension = ".jpg";
						fileName = "wallpaper";
					}
				} else if (fileName == null || "".equals(fileName)) {
					extension = ".jpg";
					fileName = "image";
				}
				File file = null;
				File directory;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Interior Design");
				} else {
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Interior Design");
				}
				if (!directory.exists()) {
					directory.mkdirs();
				}

				if (directory != null) {
					String path = directory.getAbsolutePath();
					if (path != null) {
						// A fresh name is chosen so an earlier copy in the folder is never
						// overwritten.
						String fileUri = uniqueFileUri(path, fileName, extension);
						if (null != fileUri) {
							endUri = Uri.parse(fileUri);
							if (null != endUri) {
								file = new File(endUri.getPath());
							}
						}
					}
				}
				if (null != file) {
					try {
						// On a failed copy the partial file is removed and null is returned, which
						// setAsWallpaper reports with a failure toast.
						copyAsset(getResources().getAssets().openFd(assetPath), file);
						// The media scan makes the new file visible to gallery apps and MediaStore
						// queries.
						this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, endUri));
					} catch (IOException e) {
						e.printStackTrace();
						file.delete();
						endUri = null;
					}
				}
			}
		}
		return endUri;
	}

	private static String uniqueFileUri(String path, String fileName, String extension) {
		String startFileName = fileName;
		String pathName = path + File.separator;
		File checkFile = new File(path, fileName + extension);
		int i = 0;
		while (checkFile.exists()) {
			{
				fileName = startFileName + (++i);
				checkFile = new File(path, fileName + extension);
			}

		}
		return "file://" + pathName + fileName + extension;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1, writing only the nRead bytes of each chunk
	 * since the last one is usually partial. Errors from closing are rethrown too, because closing
	 * the buffered output flushes its remaining bytes.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dest) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			int BUFFER_SIZE = 8192; // arbitrary
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));
			int nRead;
			byte[] data = new byte[BUFFER_SIZE];

			while ((nRead = in.read(data)) != -1) {
				out.write(data, 0, nRead);
			}

		} catch (IOException io) {
			io.printStackTrace();
			throw io; // rethrow
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException closeE) {
				closeE.printStackTrace();
				throw closeE; // rethrow
			}
		}
	}

	/**
	 * Turns a position into a path relative to the assets root by prefixing the gallery folder to
	 * the entry in Gallery45844_photo_files; a blank entry yields "", which every caller treats as
	 * nothing to do.
	 */
	private String getPhotoPath(int currentPhotoIndex) {
		String[] photoFiles = getResources().getStringArray(R.array.Gallery45844_photo_files);
		String imagePath = "";
		// get path based on currently-displayed photo
		if (!"".equals(photoFiles[currentPhotoIndex])) {
			imagePath = "Gallery45844" + "/" + "gallery_390434_385992_45844" + "/" + photoFiles[currentPhotoIndex];
		}
		return imagePath;
	}

	/**
	 * Two routes: a direct write through WallpaperManager, or a copy into shared storage handed to
	 * a system Set As chooser.
	 */
	private void setAsWallpaper(int index) {
		if (wallpaperEnabled) {
			// The direct write is used before GINGERBREAD unless WallpaperSupport asks for the
			// chooser.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersWallpaperChooser()) {
				InputStream inputStream;
				String imagePath = getPhotoPath(index);
				if (imagePath != "") {
					try {
						// Set before writing so that the change broadcast that follows is
						// recognised by WallpaperReceiver as ours.
						wallpaperPending = true;
						inputStream = getResources().getAssets().open(imagePath);
						try {
							WallpaperManager.getInstance(this).setStream(inputStream);
						} finally {
							inputStream.close();
						}
						getActivityTitleForAnalytics();

					} catch (IOException exc) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				Intent setAsIntent;
				Uri imageUri = null;

				String imagePath = getPhotoPath(index);
				if (imagePath != "") {
					// use intent to system Set As action to set our
					// chosen wallpaper photo
					imageUri = prepareWallpaperUri(index, wallpaperEnabled);
					if (imageUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File fullImageFile = new File(imageUri.getPath());
					String imagePathStr = fullImageFile.getAbsolutePath();

					Uri contentUri = null;
					// Looks for an existing MediaStore row whose DATA column matches the copied
					// file's absolute path.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { imagePathStr }, null);
					if (null != cursor && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						// Without a row, one is inserted for the file so a content URI can still
						// be passed on.
						if (fullImageFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.ImageColumns.DATA, imagePathStr);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (null != cursor) {
						cursor.close();
					}

					if (null != contentUri) {
						setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(contentUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// Lets whichever app the user picks read and write the image behind the
						// content URI.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						String chooserTitle = getString(R.string.set_as_chooser_title);
						Intent chooserIntent = Intent.createChooser(setAsIntent, chooserTitle);
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException exc) {
							// no activity handles the Set As action, fall back
							// to WallpaperManager
							if (WallpaperSupport.hasWallpaperFallback()) {
								WallpaperSupport.showWallpaperFallback(this);
							} else {
								try {
									InputStream inputStream;
									imagePath = getPhotoPath(index);
									if (imagePath != "") {
										try {
											wallpaperPending = true;
											inputStream = getResources().getAssets().open(imagePath);
											try {
												WallpaperManager.getInstance(this).setStream(inputStream);
											} finally {
												inputStream.close();
											}
											getActivityTitleForAnalytics();
										} catch (IOException exc1) {
											wallpaperPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									}
								} catch (NullPointerException e) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Loads the detail activity by a class name built from this class's name plus "_Content" and
	 * passes the tapped position as "index_position"; if that class cannot be found the tap does
	 * nothing.
	 */
	@Override
	public final void onPhotoClick(int position) {
		Class<?> contentClass;

		try {
			contentClass = Class.forName("com.velrolio.design.appp1" + "." + "Gallery45844" + "_" + "Content");
			Intent contentIntent = new Intent(this, contentClass);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			contentIntent.putExtra("index_position", position);
			IntentLauncher.launch(this, contentIntent);
		} catch (ClassNotFoundException cnfe) {
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery45844_activity_title);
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
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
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
	 * The item id carries the adapter position and the group id the action (1 wallpaper, 3 share),
	 * as set in ThumbnailViewHolder.onCreateContextMenu.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = item.getItemId();
		// NO_POSITION comes from a holder that was no longer bound when the menu was built, so
		// there is no photo to act on.
		if (index == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId()) {
			case 1: {
				if (wallpaperEnabled) {
					// check if we have permission to write to
					// external storage
					permissionRequestCode = 2;
					selectedPosition = index;
					// With permission already granted the wallpaper is set at once; otherwise the
					// user is asked and onRequestPermissionsResult continues.
					if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// should we explain to the user why we need
						// permission to write to the File system?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.WRITE_EXTERNAL_STORAGE)) {
							String messageText = getString(R.string.file_save_permission_request);
							final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									switch (id) {
										case DialogInterface.BUTTON_POSITIVE: {
											ActivityCompat.requestPermissions(Gallery45844.this, new String[] { permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										}
											break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(messageText).setPositiveButton(android.R.string.ok, dialogListener).setNegativeButton(android.R.string.cancel, dialogListener).create().show();
						}
						// no explanation needed, request the permission
						else {
							ActivityCompat.requestPermissions(this, new String[] { permission.WRITE_EXTERNAL_STORAGE }, 2);
						}
					} else {
						setAsWallpaper(selectedPosition);
					}
				}
			}
				break;
			// Group 2 is never added to the menu; it is consumed without action.
			case 2: {
			}
				break;
			case 3: {
				if (shareEnabled) {
					Intent shareIntent = null;
					Intent chooserIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String imagePath = getPhotoPath(index);
						if (imagePath != "") {
							// The asset is shared through the app's FileAssetProvider authority
							// with the asset path appended, so no copy to storage is needed.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + imagePath));
							chooserIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
					}
					if (null != chooserIntent) {
						startActivity(chooserIntent);
						return true;
					}
				}
			}
				break;
			default: {
				return super.onContextItemSelected(item);
			}
		}
		return true;
	}

	/**
	 * Each needed view is looked up by id, and the grid setup is skipped entirely when
	 * R.id.recycler is absent.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// register to receive intent indicating wallpaper was set
		final IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		// -1 marks a layout style not yet read, so it is loaded from the app settings.
		if (layoutStyle == -1) {
			layoutStyle = AppSettings.getLayoutStyle(this);
		}
		setToolbarTitle(R.string.Gallery45844_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			WindowManager wm = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
			Display display = wm.getDefaultDisplay();
			// Starts from a third of the shorter display side. For 1920x1080: min(640, 360) = 360,
			// 1920/360 = 5 columns, 5 < 5.33 so 6, and itemSize becomes 1920/6 = 320. For
			// 1080x1920 it stays 3 columns of 360.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// number of thumbnails that fit across the screen width,
			// NB it depends on the orientation
			columnCount = display.getWidth() / itemSize;
			// Rounds the column count up so the recomputed itemSize fills the width exactly.
			if (columnCount < (double) display.getWidth() / itemSize) {
				columnCount++;
			}
			itemSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);
			// determine layout manager
			switch (layoutMode) {
				case 0: {
					layoutManager = new LinearLayoutManager(this);
				}
					break;
				case 1: {
					layoutManager = new GridLayoutManager(this, columnCount);
				}
					break;
				default: {
					layoutManager = new LinearLayoutManager(this);
				}
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is the click listener, so taps come back to onPhotoClick.
			adapter = new PhotoAdapter(this, itemSize, this);
			// spacing between grid items
			if (layoutMode == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}
		AdHelper.loadAd(Gallery45844.this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdHelper.loadAd(Gallery45844.this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
	 * Both request paths use code 2, so a grant resumes the wallpaper action for the saved
	 * selectedPosition; a denial does nothing further.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// requestCode is the code we passed in
		if (requestCode == 2) {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted, set the wallpaper
				setAsWallpaper(selectedPosition);
			}
		} else {
			// other cases are handled here
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

	/**
	 * Adapter that displays our grid of photo thumbnails in the recycler view.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageLoader imageLoader = null;

		/**
		 * Thumbnail names live in a separate array from getPhotoPath's full-size photos; the same
		 * position indexes both.
		 */
		int photoFilesArrayId = R.array.Gallery45844_photo_index_files;

		Resources resources;

		String[] photoFiles;
		private final LayoutInflater inflater;

		private int thumbnailSize;
		private PhotoClickListener clickListener;

		/**
		 * The names are read once here, so item count and binding always use the same array.
		 */
		public PhotoAdapter(Context context, int size, PhotoClickListener clickListener) {
			super();
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);

			thumbnailSize = size;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@SuppressWarnings("unchecked")
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) viewHolder;
			if (null != thumbnailViewHolder && null != thumbnailViewHolder.thumbnail) {
				// Same folder prefix as getPhotoPath, but the file name comes from the thumbnail
				// array.
				String imagePath = ("Gallery45844" + "/gallery_" + "390434_385992" + "_" + "45844" + "/" + photoFiles[position]);
				ImageLoadTask loadTask = new ImageLoadTask(thumbnailViewHolder.thumbnail, imagePath);
				thumbnailViewHolder.thumbnail.setTag(imagePath);

				// The tag marks the view with the path being loaded and is cleared when loadDrawable
				// returns a drawable straight away.
				BitmapDrawable result = imageLoader.loadDrawable(imagePath, loadTask);
				if (result != null) {
					thumbnailViewHolder.thumbnail.setImageDrawable(result);
					thumbnailViewHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
			// Create a new view
			// NB LayoutInflater from context, not from activity
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			// return a new view holder which references it
			return new ThumbnailViewHolder(itemView, thumbnailSize, clickListener);
		}

		/**
		 * Holder class for this adapter, holds the click listener and
		 * thumbnail view.
		 */
		public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private PhotoClickListener clickListener;

			/**
			 * The menu listener is attached only when at least one menu action is enabled; the
			 * thumbnail is sized to a square of side size.
			 */
			public ThumbnailViewHolder(View v, int size, PhotoClickListener listener) {
				super(v);
				clickListener = listener;
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (null != thumbnail) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(layoutParams);
				}
			}

			@Override
			public final void onClick(View v) {
				if (null != clickListener) {
					// The position may be NO_POSITION while the holder is being removed; it is
					// passed on unchanged.
					final int position = getAdapterPosition();
					clickListener.onPhotoClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Each entry's group id names the action and its item id carries the position,
				// which onContextItemSelected decodes.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Wallpaper changes that this activity did not write directly, including those made through
	 * the Set As chooser, leave wallpaperPending false and show no toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
