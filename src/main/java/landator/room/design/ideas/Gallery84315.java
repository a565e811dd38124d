/*
 * Shows photos packaged as app assets in a grid or list of thumbnails, opens a detail screen on
 * tap, and offers a long-press menu to share a photo or set it as wallpaper. onCreate sizes the
 * thumbnails from the display and installs PhotoAdapter, whose ThumbnailHolder builds that menu.
 * onContextItemSelected routes each choice by its group id and asks for external-storage write
 * permission before setAsWallpaper runs; onRequestPermissionsResult resumes the request through
 * pendingItemId. setAsWallpaper copies the asset to the public pictures folder, registers it with
 * MediaStore and hands it to a "set as" chooser, with WallpaperManager as fallback. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast for wallpaper changes
 * this activity started.
 */
package landator.room.design.ideas;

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

public class Gallery84315 extends AndromoActivity {
	/**
	 * Static, so one checker is shared by every instance; isParentReachable queries it with the
	 * "material" key.
	 */
	private static final AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * -1 marks the color as not yet read; onCreate replaces it with the theme color.
	 */
	int themeColor = -1;
	private int unusedIndex = -1;

	/**
	 * The negation of DeviceCapabilities.isRestricted(), read once when the activity is
	 * constructed; it decides whether the wallpaper menu item appears and whether setAsWallpaper
	 * does anything.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities
			.isRestricted();
	private boolean shareEnabled = true;

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Set true just before WallpaperManager.setStream, so the receiver only toasts for wallpaper
	 * changes this activity started; it is reset after the toast or when setting fails.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Listens for ACTION_WALLPAPER_CHANGED while the activity exists; changes made by others while
	 * no request is pending are ignored.
	 */
	private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	};

	/**
	 * Both values are computed in onCreate from the display size; ThumbnailHolder reads
	 * thumbnailSize to make each thumbnail square.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	private int layoutType = 1; // 0 = linear, 1 = grid
	/**
	 * Set to 2 before a permission request so the rationale dialog's listener asks with the same
	 * code that onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position of the photo waiting for the storage permission; read again after the
	 * permission is granted.
	 */
	private int pendingItemId;

	private Uri saveImageToGallery(final int position,
			final boolean renameForSetAs) {
		Uri resultUri = null;
		String imageAssetFilePath = getPhotoPath(position);
		if (imageAssetFilePath != "") {
			Uri sourceAssetUri = Uri.parse(imageAssetFilePath);
			if (sourceAssetUri != null) {
				String sourceFileName = sourceAssetUri.getLastPathSegment();
				String newFileBaseName = sourceFileName;
				// The extension keeps its dot and starts at the last one, so "a.b.png" yields
				// ".png".
				String newFileExtension = sourceFileName
						.substring(sourceFileName.lastIndexOf("."));
				if (renameForSetAs) {
					if (sourceFileName != null
							&& !"".equals(sourceFileName)) {
						newFileBaseName = "wallpaper";
						newFileExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
					} else {
						newFileBaseName = "wallpaper";
						newFileExtension = ".jpg";
					}
				} else if (sourceFileName == null
						|| "".equals(sourceFileName)) {
					newFileBaseName = "image";
					newFileExtension = ".jpg";
				}
				// create directories
				File directory;
				// getExternalStoragePublicDirectory exists only from API 8 (FROYO); on older
				// releases the same path is built by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					directory = new File(
							Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Room Design Ideas");
				} else {
					directory = new File(
							Environment.getExternalStorageDirectory()
									+ File.separator + "Pictures"
									+ File.separator + "Room Design Ideas");
				}
				if (!directory.exists()) {
					// mkdirs also creates any missing parent folders.
					directory.mkdirs();
				}

				String saveImageFilePath = directory.getAbsolutePath();
				if (saveImageFilePath != null) {
					saveImageFilePath = uniqueFilePath(saveImageFilePath, newFileBaseName,
							newFileExtension);
				}
				File saveImageFile = null;
				if (saveImageFilePath != null) {
					resultUri = Uri.parse(saveImageFilePath);
					if (resultUri != null) {
						saveImageFile = new File(resultUri.getPath());
					}
				}

				if (saveImageFile != null) {
					try {
						// AssetManager.openFd only opens assets stored uncompressed in the APK. An
						// IOException is caught below: the partial copy is removed and the user is
						// told, and resultUri is still returned, but no file is there.
						AssetFileDescriptor sourceFileDescriptor = getResources()
								.getAssets().openFd(imageAssetFilePath);
						copyAsset(sourceFileDescriptor, saveImageFile);
						// Asks the media scanner to index the new file so it appears in gallery
						// apps.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								resultUri));
					} catch (IOException e) {
						e.printStackTrace();
						saveImageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return resultUri;
	}
	
	/**
	 * Returns the asset path of the full-size photo at index, or "" when that array entry is
	 * empty. index must lie within R.array.Gallery84315_photo_files. The same position indexes
	 * R.array.Gallery84315_photo_index_files in PhotoAdapter, so entries are paired by position
	 * across the two arrays.
	 */
	private String getPhotoPath(final int index) {
		String result = "";
		String[] photoFiles;
		
		final int photoArrayId = R.array.Gallery84315_photo_files;
		Resources resources = getResources();
		photoFiles = resources.getStringArray(photoArrayId);
		
		if (!"".equals(photoFiles[index])) {
			result = "Gallery84315/gallery_581528_182190_84315/" + photoFiles[index];
		}
		return result;
	}

	// appends a counter to the base name until no file of that name exists
	private static String uniqueFilePath(final String path,
			final String fileNameBase, final String fileNameExtension) {
		// Tries "wallpaper.jpg", then "wallpaper1.jpg", "wallpaper2.jpg" and so on, stopping at
		// the first name that is free.
		File image = new File(path, fileNameBase + fileNameExtension);
		int cnt = 0;
		while (image.exists()) {
			cnt++;
			image = new File(path, fileNameBase + cnt + fileNameExtension);
		}
		return "file://" + path + File.separator + image.getName();
	}

	/**
	 * Streams the asset into destinationFile in 8 KB chunks. Any IOException is logged and
	 * rethrown to the caller, and both streams are closed in the finally block.
	 */
	private static void copyAsset(final AssetFileDescriptor sourceFileDescriptor,
			final File destinationFile) throws IOException {
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			byte[] buf = new byte[8192];
			bis = new BufferedInputStream(sourceFileDescriptor.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(destinationFile));
			int c;
			while (true) {
				// read returns -1 at the end of the stream; only the c bytes read are written,
				// because the last chunk is usually shorter than the buffer.
				c = bis.read(buf);
				if (c == -1) {
					break;
				}
				bos.write(buf, 0, c);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Saves the photo as "wallpaper", finds or creates its MediaStore entry and offers it to apps
	 * through ACTION_ATTACH_DATA. If no app can take the intent and there is no fallback, the
	 * wallpaper is set straight from the asset stream. On the last branch the asset is streamed
	 * directly and nothing is saved.
	 */
	private void setAsWallpaper(final int photoPositionIndex) {
		if (wallpaperEnabled) {
			// hand the saved image to a "set as" chooser
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isChooserAvailable()) {
				if (wallpaperEnabled) {
					
					String assetFileName = getPhotoPath(photoPositionIndex);
					if (assetFileName != "") {
						// wallpaperEnabled is true at this point, so the copy is saved under the
						// "wallpaper" base name.
						Uri fileUri = saveImageToGallery(photoPositionIndex,
								wallpaperEnabled);
						File file = new File(fileUri.getPath());
						String imagePath = file.getAbsolutePath();

						Uri mediaStoreUri = null;
						// Looks for an existing MediaStore row whose DATA column equals the saved
						// file's absolute path.
						Cursor mediaStoreCursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media._ID },
										MediaStore.Images.Media.DATA + "=? ",
										new String[] { imagePath }, null);
						if (mediaStoreCursor != null
								&& mediaStoreCursor.moveToFirst()) {
							int id = mediaStoreCursor
									.getInt(mediaStoreCursor
											.getColumnIndex(MediaStore.MediaColumns._ID));
							// A found row gives a content Uri of the form
							// EXTERNAL_CONTENT_URI/<_ID>.
							mediaStoreUri = Uri
									.withAppendedPath(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											String.valueOf(id));
						} else {
							if (file.exists()) {
								// No row was found, so one is inserted for the file, but only when
								// the copy actually exists on disk.
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA,
										imagePath);

								mediaStoreUri = getContentResolver()
										.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												values);
							}
						}
						if (mediaStoreCursor != null) {
							mediaStoreCursor.close();
						}

						if (mediaStoreUri != null) {
							// ACTION_ATTACH_DATA with an image type lets the user choose which app
							// uses the image, for example as the wallpaper.
							Intent intent = new Intent(
									Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaStoreUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							final Intent chooser = Intent.createChooser(intent,
									this.getString(R.string.set_as_chooser_title));
							// Needed when the chooser is started outside an existing task; here it
							// opens the chooser in a new task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								if (ShareSupport.hasFallback()) {
									ShareSupport.showFallback(this);
								} else {
									try {
										if (assetFileName != "") {
											try {
												// Raised before setStream so the
												// ACTION_WALLPAPER_CHANGED broadcast that follows
												// produces the success toast.
												wallpaperPending = true;
												try (InputStream in = getResources()
														.getAssets()
														.open(assetFileName)) {
													WallpaperManager.getInstance(
															this).setStream(in);
												}
											} catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(
														this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (final NullPointerException e1) {

									}
								}
							}
						}
					}
				}
			}
			// set the wallpaper directly through WallpaperManager
			else {
				if (wallpaperEnabled) {
					String assetFileName = getPhotoPath(photoPositionIndex);
					if (assetFileName != "") {
						try {
							// Raised before setStream so the receiver reports success; on
							// IOException it is cleared and a failure toast shown instead.
							wallpaperPending = true;
							try (InputStream in = getResources().getAssets()
									.open(assetFileName)) {
								WallpaperManager.getInstance(this).setStream(in);
							}
						} catch (IOException e) {
							wallpaperPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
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

	/**
	 * Reachability of the parent screen is decided by the shared static checker.
	 */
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
	 * Menu items carry the photo's adapter position as item id and the action as group id: 1 sets
	 * the wallpaper, 3 shares. An id of RecyclerView.NO_POSITION, and any unknown group, is passed
	 * to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		boolean processed = true;
		// items that are not handled here are passed to the superclass
		final int itemId = item.getItemId();
		if (itemId == RecyclerView.NO_POSITION) {
			processed = super.onContextItemSelected(item);
		} else {
			switch (item.getGroupId()) {
			// wallpaper item
			case 1:
				if (wallpaperEnabled) {
					// The code and position are stored before asking, because the permission
					// result arrives later in onRequestPermissionsResult.
					permissionRequestCode = 2;
					pendingItemId = itemId;
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

						// Should we show an explanation?
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// Show an expanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							String message = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							    @Override
							    public void onClick(DialogInterface dialog, int which) {
							        switch (which){
							        case DialogInterface.BUTTON_POSITIVE:
										// Only the OK button requests the permission; Cancel
										// closes the dialog without asking.
										ActivityCompat.requestPermissions(Gallery84315.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
							            break;
							        }
							    }
							};

							android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
							builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, dialogClickListener)
								.setNegativeButton(android.R.string.cancel, dialogClickListener)
								.create().show();
						} else {

							// No explanation needed, we can request the permission.

							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2); // request code handled in onRequestPermissionsResult
						}
					} else {
						// Permission has already been granted
						setAsWallpaper(pendingItemId);
					}
				}
				break;
			// Group 2 is consumed with no action and still reported as processed.
			case 2:
				break;
			// share item
			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						// The type is always image/jpeg, whatever the asset's extension.
						shareIntent.setType("image/jpeg");
						String photoAssetPath = getPhotoPath(itemId);
						if (photoAssetPath != "") {
							// The photo is shared through a content Uri made of the app's asset
							// provider authority followed by the asset path.
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://landator.room.design.ideas.provider.FileAssetProvider/" + photoAssetPath));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							// An empty asset path leaves nothing to share, so no activity is
							// started.
							shareIntent = null;
						}
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			default:
				processed = super.onContextItemSelected(item);
				break;
			}
		}
		return processed;
	}

	/**
	 * Registers the wallpaper receiver, sizes the thumbnails to fill the display width and
	 * installs the layout manager and adapter, then loads ads into contentAdLayout.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// The theme color is read only on the first onCreate of this instance.
		if (themeColor == -1) {
			themeColor = DisplayUtils.getThemeColor(this);
		}

		setToolbarTitle(R.string.Gallery84315_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// The first estimate is a third of the shorter screen side. On a 1000x1800 display
			// this gives min(333, 600) = 333; 1000 / 333 = 3 columns, but 3 < 3.003, so the count
			// rounds up to 4.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < display.getWidth() / ((double) thumbnailSize)) {
				columnCount++;
			}

			// Dividing the width by the rounded-up column count makes the thumbnails fill the
			// width: 1000 / 4 = 250 pixels each.
			thumbnailSize = display.getWidth() / columnCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// choose the layout manager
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

			// specify an adapter
			adapter = new PhotoAdapter(this);
			// Grid spacing is added only for the grid layout; the linear layout gets no
			// decoration.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);

		}

		LinearLayout advertisingLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this,advertisingLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: { // request code is from onContextItemSelected()
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Permission is granted. This content recipe needs to know which photo was
					// tapped. Currently this is solved by keeping the index
					// in a field.
					// If there is more than one permission requested per activity, the best practice would be to
					// remember the photo index per requested permission. Otherwise permission requests that
					// happen nearly asynchronously create a mix-up with the index.
					setAsWallpaper(pendingItemId);

				}
				return;
			}

			default:
				// Request codes other than 2 belong to the superclass.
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
		this.setContentView(R.layout.photo_index_main);
	}

	/**
	 * Binds the thumbnail asset list to recycled views. The string array is read once at
	 * construction, so its length is the item count and a position maps straight to an entry.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
		int photoArrayId = R.array.Gallery84315_photo_index_files;
		String[] photoFiles;

		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		private Context context;

		public PhotoAdapter(final Context context) {
			super();
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			this.inflater = LayoutInflater.from(context);


			Resources resources = getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			// Image loading goes through the ImageCache instance obtained for this context.
			imageLoader = ImageCache.getInstance(context);
		}


		@Override
		public final int getItemCount() {
			// number of entries in the photo index array
			return photoFiles.length;
		}

		/**
		 * Builds the thumbnail's asset path from the index array entry at this position and
		 * requests it from the cache. If loadDrawable returns a drawable at once, it is shown and
		 * the view's tag is cleared; otherwise the view keeps the path as its tag alongside the
		 * ImageRequest.
		 */
		@Override
		public final void onBindViewHolder(final ThumbnailHolder thumbnailHolder, final int position) {
			BitmapDrawable bmp = null;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				String photoAssetPath = "Gallery84315/gallery_581528_182190_84315/" + photoFiles[position];
				ImageRequest request = new ImageRequest(thumbnailHolder.thumbnail, photoAssetPath);
				thumbnailHolder.thumbnail.setTag(photoAssetPath);
				bmp = imageLoader.loadDrawable(photoAssetPath, request);
				if (bmp != null) {
					thumbnailHolder.thumbnail.setImageDrawable(bmp);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Each entry is inflated from index_grid_entry; ThumbnailHolder then sets the thumbnail's
		 * size.
		 */
		@Override
		public final ThumbnailHolder onCreateViewHolder(final ViewGroup parent,
				final int viewType) {
			// create a new view
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.index_grid_entry, parent, false);

			ThumbnailHolder vh = new ThumbnailHolder(v);

			return vh;
		}

		/**
		 * Provide a reference to the views for each data item. Complex data labels
		 * may need more than one view per item, and you provide access to all the
		 * views for a data item in a data item. Provide a member variable for each
		 * view that will be displayed for a data item. Wrap each data item in a
		 * {@link RecyclerView.ViewHolder}.
		 */
		public final class ThumbnailHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			/**
			 * Every item opens the detail screen on click; the long-press menu is attached only
			 * when wallpaper or sharing is enabled. The thumbnail is made a square of
			 * thumbnailSize pixels, using LinearLayout parameters for its parent.
			 */
			public ThumbnailHolder(final View container) {
				super(container);
				container.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled) {
					container.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) container.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(lp);
				}
			}

			/**
			 * Opens the content activity for the tapped photo
			 */
			@Override
			public final void onClick(final View v) {
				// The adapter position is passed as "index_position" for the detail screen to show
				// the same photo.
				final int itemPosition = this.getAdapterPosition();
				Intent contentActivityIntent;
				try {
					// The detail class is looked up by name; if it cannot be found, the tap does
					// nothing.
					final Class<?> contentClass = Class
							.forName("landator.room.design.ideas.Gallery84315_Content");
					contentActivityIntent = new Intent(Gallery84315.this,
							contentClass);
				} catch (ClassNotFoundException e) {
					contentActivityIntent = null;
				}

				if (contentActivityIntent != null) {
					// CLEAR_TOP reuses a detail activity already on the back stack instead of
					// stacking another copy.
					contentActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentActivityIntent.putExtra("index_position",
							itemPosition);
					ContentNavigator.start(Gallery84315.this, contentActivityIntent);
				}
			}

			/**
			 * Provides a context menu with options to share the image or set it
			 * as wallpaper
			 */
			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v,
					final ContextMenu.ContextMenuInfo menuInfo) {
				// Item ids are the photo's position and group ids the action (1 wallpaper, 3
				// share), which onContextItemSelected decodes.
				final int itemPosition = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, itemPosition, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

}
