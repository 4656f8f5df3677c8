/*
 * Shows a grid of photo thumbnails that ship as app assets, and lets the user open, share or set
 * any of them as wallpaper. onCreate sizes square cells from the display and installs a
 * ThumbnailAdapter. Its view holders send taps to onPhotoClick and build a long-press menu, where
 * the group id picks the action and the item id carries the position. onContextItemSelected sends
 * wallpaper requests through a storage-permission check, and pendingPosition keeps the index until
 * setAsWallpaper runs. setAsWallpaper copies the asset to public storage with exportPhoto,
 * resolves a MediaStore URI and offers a chooser, falling back to WallpaperManager. A receiver
 * that lives from onCreate to onDestroy confirms wallpaper changes that this activity started.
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
import java.io.OutputStream;

public class Gallery45841
		extends AndromoActivity
		implements
		PhotoClickListener
{
	/**
	 * Evaluated once, when the class loads. It controls both the wallpaper menu entry and every
	 * entry into setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

	/**
	 * Never reassigned in this class, so the share entry is always offered and every view holder
	 * registers a context-menu listener.
	 */
	private static boolean shareEnabled = true;

	/**
	 * -1 means the style has not been read yet, and onCreate then fills it from AppSettings.
	 */
	int layoutStyle = -1;

	private int pendingIndex = -1;

	/**
	 * Set just before a WallpaperManager write and cleared on failure or when the receiver fires,
	 * so the success toast follows only changes made here.
	 */
	private boolean awaitingWallpaperChange = false;

	private static AndromoActivity.ParentChecker parentNavigator = new AndromoActivity.ParentChecker();

	private Uri exportPhoto(int position, boolean isWallpaper)
	{
		String photoPath = getPhotoPath(position);
		File file = null;
		if (photoPath == "")
			return null;
		Uri uri = Uri.parse(photoPath);
		if (uri == null)
			return null;

		String photoFileName = uri.getLastPathSegment();
		// Keeps the extension with its dot, e.g. ".jpg" from "room.jpg".
		String photoFileType = photoFileName.substring(photoFileName.lastIndexOf("."));

		if (isWallpaper)
		{
			if (photoFileName == null || "".equals(photoFileName))
			{
				photoFileName = "wallpaper";
				photoFileType = ".jpg";
			}
			else
			{
				photoFileType = photoFileName.substring(photoFileName.lastIndexOf("."));
				photoFileName = "wallpaper";
			}
		}
		else
		{
			if (photoFileName == null || "".equals(photoFileName))
			{
				photoFileName = "image";
				photoFileType = ".jpg";
			}
		}

		File newDir;
		// Below FROYO getExternalStoragePublicDirectory does not exist, so the same Pictures path
		// is built by hand from the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			newDir =
					new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							 java.io.File.separator + "Interior Design");
		}
		else
		{
			newDir =
					new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" + java.io.File.separator
									 + "Interior Design");
		}

		if (!newDir.exists())
		{
			// The mkdirs result is not checked; if the folder can't be made, the copy below throws
			// and null is returned.
			newDir.mkdirs();
		}

		String newFileUrl = newDir.getAbsolutePath();
		if (newFileUrl != null)
		{
			newFileUrl = uniqueFileUrl(newFileUrl, photoFileName, photoFileType);
		}

		Uri newFileUri = null;
		if (newFileUrl != null)
		{
			newFileUri = Uri.parse(newFileUrl);
			if (newFileUri != null)
			{
				file = new File(newFileUri.getPath());
			}
		}

		if (file != null)
		{
			try
			{
				// openFd throws for assets that are stored compressed in the package; that
				// IOException goes to the catch, which removes the target file.
				copyStream(getResources().getAssets().openFd(photoPath), file);
				// The scan request lets galleries see the new file and creates the MediaStore row
				// that setAsWallpaper looks up by path.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
				return newFileUri;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// Removes the partly written file so no broken image stays in the shared folder.
				file.delete();
				return null;
			}
		}
		return newFileUri;
	}

	private static String uniqueFileUrl(String fileDirUrl, String fileName, String fileType)
	{
		String value = fileName + fileType;
		File f = new File(fileDirUrl, value);
		int counter = 0;
		while (f.exists())
		{
			counter++;
			value = fileName + Integer.toString(counter) + fileType;
			f = new File(fileDirUrl, value);
		}
		return "file://" + fileDirUrl + java.io.File.separator + value;
	}

	/**
	 * Copies the whole asset into outFile in 8 KB chunks. Both streams are closed in finally, and
	 * an IOException from read, write or close is passed back to the caller.
	 */
	private static void copyStream(AssetFileDescriptor afd, File outFile) throws IOException
	{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		final int READ_BUFFER_SIZE = 8192;

		try
		{
			int bytes_read;
			byte[] read_buffer = new byte[READ_BUFFER_SIZE];
			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			// read returns -1 only at end of stream, and only bytes_read bytes of a short last
			// chunk are written.
			while ((bytes_read = inputStream.read(read_buffer)) != -1)
			{
				outputStream.write(read_buffer, 0, bytes_read);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}

	/**
	 * Maps a position in photo_files to a path inside the gallery asset folder, and returns "" for
	 * an empty entry. The position must be inside the array.
	 */
	private String getPhotoPath(int photoIndex)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery45841_photo_files);

		if (!"".equals(photoFiles[photoIndex]))
		{
			return "Gallery45841/gallery_390434_385992_45841/" + photoFiles[photoIndex];
		}
		else
		{
			return "";
		}
	}

	/**
	 * Binds thumbnails from the photo_index_files array, which is separate from the full-size
	 * photo_files list read by getPhotoPath. Each image is loaded through the shared ImageLoader
	 * instance.
	 */
	public static final class ThumbnailAdapter
			extends
			RecyclerView.Adapter
	{
		int photoFilesRes = R.array.Gallery45841_photo_index_files;

		String[] photoFiles;

		Resources resources;

		private final LayoutInflater inflater;

		private ImageLoader imageCache = null;

		private PhotoClickListener clickListener;

		private int itemSize;

		public ThumbnailAdapter(Context context, int size, PhotoClickListener clickListener)
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesRes);
			this.itemSize = size;
			this.clickListener = clickListener;
		}

		@Override
		public int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// Every holder comes from onCreateViewHolder, so the cast always succeeds.
			PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
			if (photoHolder != null && photoHolder.thumbnail != null)
			{
				String imageUrl =
						"Gallery45841/gallery_390434_385992_45841/" + photoFiles[position];
				ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, imageUrl);
				// The tag marks the URL that this recycled view is waiting for. It is cleared when
				// loadDrawable hands back a drawable at once.
				photoHolder.thumbnail.setTag(imageUrl);
				// A null result leaves the view with its tag and current drawable, so the image is
				// left to loadTask.
				BitmapDrawable thumb = imageCache.loadDrawable(imageUrl, loadTask);
				if (thumb != null)
				{
					photoHolder.thumbnail.setImageDrawable(thumb);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			// Each cell gets the square size worked out in onCreate.
			return new PhotoViewHolder(itemView, itemSize, clickListener);
		}

		public static final class PhotoViewHolder
				extends
				RecyclerView.ViewHolder
				implements
				View.OnClickListener,
				View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			private PhotoClickListener photoClickListener;

			public PhotoViewHolder(View itemView, int size, PhotoClickListener clickListener)
			{
				super(itemView);
				this.photoClickListener = clickListener;
				itemView.setOnClickListener(this);
				// Registering this listener is what makes a long press open the menu built in
				// onCreateContextMenu.
				if (wallpaperEnabled || shareEnabled)
				{
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null)
				{
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public void onClick(View view)
			{
				if (photoClickListener != null)
				{
					// This can be NO_POSITION while the adapter is updating, and the value is
					// passed on as it is.
					int pos = getAdapterPosition();
					photoClickListener.onPhotoClick(pos);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
				{
					// The group id encodes the action (1 is wallpaper, 3 is share), and the item
					// id carries the adapter position; onContextItemSelected decodes both.
					menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
				}

				if (shareEnabled)
				{
					menu.add(3, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * An inner class, so it can read and clear the activity's awaitingWallpaperChange flag.
	 */
	private final class WallpaperChangeReceiver
			extends
			BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (awaitingWallpaperChange)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				awaitingWallpaperChange = false;
			}
		}
	}

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	private void setAsWallpaper(int position)
	{
		if (!wallpaperEnabled)
			return;

		// The chooser path runs on GINGERBREAD and later, or when WallpaperSupport prefers a
		// chooser. Older devices stream the asset straight into WallpaperManager in the else
		// branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersWallpaperChooser())
		{
			if (!wallpaperEnabled)
				return;

			String photoPath = getPhotoPath(position);

			if (photoPath != "")
			{
				// wallpaperEnabled is true here, so the copy is saved under the name wallpaper
				// plus the original extension.
				Uri savedImageUri = exportPhoto(position, wallpaperEnabled);
				if (savedImageUri == null)
				{
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}

				File savedImageFile = new File(savedImageUri.getPath());
				String savedImagePath = savedImageFile.getAbsolutePath();
				// Finds the MediaStore row by its _data column, the absolute path. The scan
				// started in exportPhoto may not have finished, so when no row exists but the file
				// does, a row is inserted directly.
				Cursor cursor =
						getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
												   "_data=? ", new String[]{savedImagePath}, null);
				Uri imageUri = null;

				if (cursor != null && cursor.moveToFirst())
				{
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				}
				else if (savedImageFile.exists())
				{
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, savedImagePath);

					imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null)
				{
					cursor.close();
				}

				if (imageUri != null)
				{
					// ATTACH_DATA inside a chooser lets the user pick any app that can use the
					// image, such as a wallpaper picker. The grant flags give that app access to
					// the content URI.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(imageUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooserIntent);
					}
					catch (ActivityNotFoundException e)
					{
						// Reached when no activity can handle the chooser: a WallpaperSupport
						// fallback is shown if one exists, otherwise the asset is written
						// directly.
						if (WallpaperSupport.hasWallpaperFallback())
						{
							WallpaperSupport.showWallpaperFallback(this);
						}
						else
						{
							try
							{
								if (photoPath != "")
								{
									try
									{
										// The flag is set before setStream, so the
										// WALLPAPER_CHANGED broadcast that follows is recognised
										// by the receiver.
										awaitingWallpaperChange = true;
										InputStream is = getResources().getAssets().open(photoPath);
										WallpaperManager wpm = WallpaperManager.getInstance(Gallery45841.this);
										try {
											wpm.setStream(is);
										} finally {
											is.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e2)
									{
										awaitingWallpaperChange = false;
										Toast.makeText(Gallery45841.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe)
							{
								// ignored
							}
						}
					}
				}
			}
		}
		else
		{
			// On devices before GINGERBREAD the asset goes to WallpaperManager without being
			// copied or chosen.
			String photoPath = getPhotoPath(position);

			if (photoPath != "")
			{
				try
				{
					awaitingWallpaperChange = true;
					InputStream is = getResources().getAssets().open(photoPath);
					WallpaperManager manager =
							WallpaperManager.getInstance(Gallery45841.this);
					try {
						manager.setStream(is);
					} finally {
						is.close();
					}
					getActivityTitleForAnalytics();
				}
				catch (IOException ioe)
				{
					awaitingWallpaperChange = false;
					Toast.makeText(Gallery45841.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	private Intent getShareIntent(int position)
	{
		if (!shareEnabled)
		{
			return null;
		}
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		String photoPath = getPhotoPath(position);
		if (photoPath != "")
		{
			// the asset is shared as a content:// URI served by the app's asset provider
			shareIntent.putExtra(Intent.EXTRA_STREAM,
								 Uri.parse("content://com.velrolio.design.appp1.provider.FileAssetProvider/" + photoPath));
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}

		return null;
	}

	@Override
	public void onPhotoClick(int position)
	{
		try
		{
			// The detail screen is looked up by name. If the class is missing, the exception is
			// swallowed and the tap does nothing.
			Class<?> cls = Class.forName("com.velrolio.design.appp1.Gallery45841_Content");
			Intent intent = new Intent(Gallery45841.this, cls);
			// If the detail screen is already in the task, the activities above it are cleared
			// instead of stacking a new copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			IntentLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException cnfe)
		{
			// this could happen if the intent fired from here does not match an existing activity
			// check existence of the corresponding activity and the AndroidManifest.xml to fix this issue
		}
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/**
	 * spanCount and itemSize stay 0 until onCreate derives them from the display.
	 */
	private int spanCount = 0;

	private int itemSize = 0;

	/**
	 * 0 selects a list and 1 selects a grid; only 1 also gets the spacing decoration.
	 */
	private int layoutType = 1;

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;

	ThumbnailAdapter adapter;

	/**
	 * Set to 2 before a permission request, so it matches the case handled in
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	/**
	 * Holds the photo index across the asynchronous permission dialog until setAsWallpaper can use
	 * it.
	 */
	private int pendingPosition;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentNavigator.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery45841_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lasts as long as the
		// activity.
		registerReceiver(wallpaperReceiver, intentFilter);
		if (layoutStyle == -1)
		{
			layoutStyle = AppSettings.getLayoutStyle(this);
		}

		setToolbarTitle(R.string.Gallery45841_activity_title);
		recyclerView = findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example: on a 1000×1800 display, min(333, 600) gives 333. 1000/333 is 3 in integers,
			// but 3.003 as a double, so spanCount becomes 4 and itemSize is 1000/4 = 250. On
			// 1080×1920 the result is exactly 3 columns of 360.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			spanCount = display.getWidth() / itemSize;
			// Rounding the column count up makes the cells shrink to fill the width, instead of
			// leaving a strip at the edge.
			if (spanCount < (double)display.getWidth() / itemSize)
			{
				spanCount++;
			}
			itemSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType)
			{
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

			adapter = new ThumbnailAdapter(this, itemSize, this);

			if (layoutType == 1)
			{
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}
		LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
		// The banner goes into contentAdLayout; onDelayedAdLoad repeats the same load later.
		AdHelper.loadAd(this, bannerLayout);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onPause()
	{
		super.onPause();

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

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout bannerLayout = findViewById(R.id.contentAdLayout);
		AdHelper.loadAd(this, bannerLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:
		{
			// The wallpaper is retried only when the single requested permission was granted; a
			// denial does nothing.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsWallpaper(pendingPosition);
			}
			break;
		}
		default:
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int photoIndex = item.getItemId();
		// NO_POSITION ids come from holders whose position was unknown when the menu was built, so
		// the selection goes to the base class.
		if (photoIndex == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId())
		{
		case 1:
			if (wallpaperEnabled)
			{
				// The code and position are stored before any asynchronous step, because the
				// dialog callback and onRequestPermissionsResult read them later.
				permissionRequestCode = 2;
				pendingPosition = photoIndex;

				if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
																		   android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
						PackageManager.PERMISSION_GRANTED)
				{
					// When a rationale is due, a dialog explains the request first. Only its OK
					// button goes on to request the permission, and Cancel ends the action.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
																			android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
					{
						// Show an explanation to the user *asynchronously* -- don't block
						// this thread waiting for the user's response! After the user
						// sees the explanation, try again to request the permission.
						String fileSavePermissionRequestText = getString(R.string.file_save_permission_request);

						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								switch (which)
								{
								case DialogInterface.BUTTON_POSITIVE:
									ActivityCompat.requestPermissions(Gallery45841.this,
																	  new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
																	  permissionRequestCode);
									break;
								}
							}
						};

						new AlertDialog.Builder(this).setMessage(fileSavePermissionRequestText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

					}
					else
					{
						ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
														  permissionRequestCode);
					}
				}
				else
				{
					setAsWallpaper(pendingPosition);
				}
			}
			break;

		case 2:
			break;

		case 3:
			if (shareEnabled)
			{
				Intent shareIntent = getShareIntent(photoIndex);
				if (shareIntent != null)
				{
					startActivity(shareIntent);

					return true;
				}
			}
			break;

		default:
			return super.onContextItemSelected(item);
		}

		// Reports the item as handled even when the wallpaper still waits on a permission answer.
		return true;
	}
}
