/*
 * Shows a grid of thumbnails for the photo assets listed in a string array, and lets the user
 * open, share or set each one as wallpaper. onCreate sizes the thumbnails from the display and
 * builds a PhotoAdapter. Its view holders open the content activity on click and add context menu
 * items. A wallpaper request passes through a storage permission check in onContextItemSelected.
 * Once allowed, setAsWallpaper copies the asset into the public Pictures directory, finds or adds
 * its MediaStore row and hands that Uri to a chooser, falling back to WallpaperManager.
 * WallpaperReceiver, registered in onCreate and unregistered in onDestroy, uses
 * awaitingWallpaperChange to toast only for changes this activity made directly.
 */
package landator.room.design.ideas;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import java.io.OutputStream;

public class Gallery84314 extends AndromoActivity {

	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * -1 means not yet resolved; onCreate fills it from DisplayUtils once.
	 */
	int themeColor = -1;

	private int unusedIndex = -1;
	/**
	 * Read once when the instance is built. When false, no wallpaper menu item is added and
	 * setAsWallpaper returns at once.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isRestricted();
	/**
	 * Keeps the photo position chosen in the context menu across the asynchronous permission
	 * request, so onRequestPermissionsResult can act on it later.
	 */
	private int pendingItemId;
	private boolean canShare = true;

	/**
	 * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
	 * next wallpaper-changed broadcast. The chooser path leaves it untouched.
	 */
	private boolean awaitingWallpaperChange = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Both values are computed in onCreate before the adapter exists, because every
	 * PhotoViewHolder reads thumbnailSize when it is built.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	// 0 = list, 1 = grid
	private int layoutType = 1;

	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static ParentChecker parentChecker = new ParentChecker();

	@SuppressLint("InlinedApi")
	private Uri copyAssetToStorage(int itemId, boolean forSystem) {
		Uri outputFile = null;
		File outputDirectory = null;
		File destinationFile = null;
		String strUri = getAssetPath(itemId);
		if (strUri != "") {
			Uri uri = Uri.parse(strUri);
			if (uri != null) {
				String filenamePrefix = uri.getLastPathSegment();
				String extension = filenamePrefix.substring(filenamePrefix.lastIndexOf("."));
				if (forSystem) {
					if (filenamePrefix == null || "".equals(filenamePrefix)) {
						filenamePrefix = "wallpaper";
						extension = ".jpg";
					} else {
						extension = filenamePrefix.substring(filenamePrefix.lastIndexOf("."));
						filenamePrefix = "wallpaper";
					}
				} else {
					if (filenamePrefix == null || "".equals(filenamePrefix)) {
						filenamePrefix = "image";
						extension = ".jpg";
					}
				}
				// From API 8 on the platform supplies the public Pictures directory; earlier
				// builds join the same path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					outputDirectory = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES),
							File.separator + "Room Design Ideas");
				} else {
					outputDirectory = new File(Environment.getExternalStorageDirectory() + File.separator
							+ "Pictures" + File.separator + "Room Design Ideas");
				}
				// If mkdirs fails, the FileOutputStream in copyStream throws, and the catch below
				// handles that like any other copy failure.
				if (!outputDirectory.exists()) {
					outputDirectory.mkdirs();
				}
				String directoryPath = outputDirectory.getAbsolutePath();
				if (directoryPath != null) {
					directoryPath = uniqueFileUri(directoryPath, filenamePrefix, extension);
				}
				if (directoryPath != null) {
					outputFile = Uri.parse(directoryPath);
					if (outputFile != null) {
						destinationFile = new File(outputFile.getPath());
					}
				}
				if (destinationFile != null) {
					AssetFileDescriptor assetFd = null;
					try {
						assetFd = getResources().getAssets().openFd(strUri);
						copyStream(assetFd, destinationFile);
						// The scan broadcast asks the media scanner to index the new file, which
						// setAsWallpaper then looks up in MediaStore by path.
						Intent notification = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFile);
						sendBroadcast(notification);
					} catch (IOException ioException) {
						ioException.printStackTrace();
						// The partial copy is removed, so setAsWallpaper finds no file, and the
						// user is told.
						destinationFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return outputFile;
	}

	/**
	 * Maps a position to an asset path under a fixed folder, or "" when that entry of photo_files
	 * is empty. Positions come from the grid, which is backed by photo_index_files, so the two
	 * arrays must line up entry for entry.
	 */
	private String getAssetPath(int itemId) {
		String strUri = "";
		String[] strPhoto = getResources().getStringArray(R.array.Gallery84314_photo_files);
		if (!"".equals(strPhoto[itemId])) {
			strUri = "Gallery84314/gallery_581528_182190_84314/" + strPhoto[itemId];
		}
		return strUri;
	}
	/**
	 * Finds an unused file name.
	 * 
	 * @param fileDir
	 *            The directory
	 * @param filenameOrg
	 *            The original filename
	 * @param extension
	 *            The file extension
	 * @return Unused file Uri as a String
	 */
	private static String uniqueFileUri(String fileDir, String filenameOrg, String extension) {
		String fn = filenameOrg + extension;
		File file = new File(fileDir, fn);
		int i = 0;
		while (file.exists()) {
			i++;
			fn = filenameOrg + i + extension;
			file = new File(fileDir, fn);
		}
		return "file://" + fileDir + File.separator + fn;
	}

	/**
	 * Copies src to dst.
	 * 
	 * @param src
	 *            The source asset
	 * @param dst
	 *            The destination file
	 * @throws IOException
	 */
	private static void copyStream(AssetFileDescriptor src, File dst) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// Only lengthRead bytes are written each pass, so a short final read is not padded.
			// read returns -1 at end of stream.
			byte[] buffer = new byte[8192];
			int lengthRead;

			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			while ((lengthRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, lengthRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output flushes its last bytes, so a failure here is rethrown
			// and treated as a failed copy.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setAsWallpaper(int itemId) {

		if (!canSetWallpaper) {
			return;
		}
		// From API 9 on, or where ShareSupport allows it, the image is handed to a
		// chooser; otherwise the wallpaper is set directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isChooserAvailable()) {
			if (!canSetWallpaper) {
				return;
			}
			String path = getAssetPath(itemId);
			Uri localUri = null;
			if (path != "") {
				// The copy is made even though the chooser later receives a MediaStore Uri,
				// because that Uri must point at a real file on storage.
				Uri fileUri = copyAssetToStorage(itemId, canSetWallpaper);
				File file = new File(fileUri.getPath());
				String filePath = file.getAbsolutePath();
				// Looks up the MediaStore row whose DATA column equals the copied file's path. The
				// scan broadcast is asynchronous, so the row may not exist yet. In that case a row
				// is inserted directly with that path.
				Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
						new String[] { filePath }, null);
				if (c != null && c.moveToFirst()) {
					int imageId = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
					localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(imageId));
				} else if (file.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					localUri = getContentResolver()
							.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (c != null) {
					c.close();
				}

				if (localUri != null) {
					// ACTION_ATTACH_DATA with an image type lets installed apps offer to use the
					// image, for example as wallpaper. FLAG_ACTIVITY_NEW_TASK starts the chooser
					// in its own task.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(localUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					Intent wallpaperChooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(wallpaperChooser);
					} catch (ActivityNotFoundException e) {
						// No activity can take the image: use the fallback or set the wallpaper directly.
						if (ShareSupport.hasFallback()) {
							ShareSupport.showFallback(this);
						} else {

							try {
								if (path != "") {
									try {
										// Set before setStream so that the broadcast setStream
										// triggers already finds it true.
										awaitingWallpaperChange = true;
										// The direct fallback streams the bundled asset itself,
										// not the copy made above.
										try (InputStream in = getResources().getAssets().open(path)) {
											WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);

											myWallpaperManager.setStream(in);
										}
									} catch (IOException e1) {
										awaitingWallpaperChange = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
												.show();
									}
								}
							} catch (NullPointerException nullPointer) {

							}

						}
					}
				}
			}
		} else {
			// Below API 9 with no chooser available, the asset is streamed straight into
			// WallpaperManager, with the same flag handling as the fallback above.
			String filename = getAssetPath(itemId);

			if (filename != "") {
				try {
					awaitingWallpaperChange = true;
					try (InputStream in = getResources().getAssets().open(filename)) {
						WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
						myWallpaperManager.setStream(in);
					}
				} catch (IOException e) {
					awaitingWallpaperChange = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Hears every wallpaper change while registered. The flag restricts the success toast to
	 * changes started here and shows it only once per change.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (awaitingWallpaperChange) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				awaitingWallpaperChange = false;
			}
		}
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
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Must stay paired with the unregisterReceiver call in onDestroy; unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		registerReceiver(wallpaperReceiver, filter);
		if (themeColor == -1) {
			themeColor = DisplayUtils.getThemeColor(this);
		}

		setToolbarTitle(R.string.Gallery84314_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null) {

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Column count is rounded up so thumbnails fill the width. At 1000x1920: min(333,
			// 640)=333, 1000/333=3, 3 < 3.003 gives 4 columns, size 1000/4=250. At 1080x1920: 360,
			// exactly 3 columns, size 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
			case 1:// Grid
				layoutManager = new GridLayoutManager(this, columnCount);
				break;
			case 0:// List
				layoutManager = new LinearLayoutManager(this);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			// Grid spacing applies only to the grid layout; the list layout gets no decoration.
			if (layoutType == 1) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this,contentAdLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Takes its item count and thumbnail paths from photo_index_files, read from the outer
	 * activity's resources when the adapter is built.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		private Context context;
		int photoArrayId = R.array.Gallery84314_photo_index_files;
		Resources res = getResources();
		String[] photoName = res.getStringArray(photoArrayId);

		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoName.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
			// The tag records the requested path. It is cleared only when loadDrawable returns a
			// drawable at once; otherwise it stays set while the ImageRequest holds the view.
			if (photoHolder != null && photoHolder.thumbnail != null) {
				String strUri = "Gallery84314/gallery_581528_182190_84314/" + photoName[position];
				ImageRequest request = new ImageRequest(photoHolder.thumbnail, strUri);
				photoHolder.thumbnail.setTag(strUri);
				BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(strUri, request);
				if (bitmapDrawable != null) {
					photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
					photoHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int type) {
			final View itemView = LayoutInflater.from(view.getContext()).inflate(R.layout.index_grid_entry, view,
					false);
			return new PhotoViewHolder(itemView);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements
				View.OnCreateContextMenuListener, View.OnClickListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View view) {
				super(view);
				view.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions can be
				// offered.
				if (canSetWallpaper || canShare) {
					view.setOnCreateContextMenuListener(this);
				}
				this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Each thumbnail is a thumbnailSize square, so the grid columns fill the
					// display width computed in onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The photo position becomes the menu item id and the group id picks the action
				// (Menu.FIRST wallpaper, 3 share). onContextItemSelected decodes both. The
				// position is NO_POSITION while the holder is being removed.
				int itemId = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(Menu.FIRST, itemId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, itemId, 0, R.string.photo_context_menu_share);
				}
			}

			@Override
			public final void onClick(View view) {

				int index = this.getAdapterPosition();
				Class<?> contentClass;
				try {
					// The content activity is looked up by name. If it cannot be found, the
					// ClassNotFoundException is swallowed and the click does nothing. The tapped
					// position goes in the "index_position" extra.
					contentClass = Class.forName("landator.room.design.ideas.Gallery84314_Content");
					final Intent intent = new Intent(Gallery84314.this, contentClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", index);
					ContentNavigator.start(Gallery84314.this, intent);
				} catch (ClassNotFoundException e) {

				}
			}
		}
	}

	/**
	 * Set before the rationale dialog is shown, because its OK listener reads this later as the
	 * request code.
	 */
	private int permissionRequestCode;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean processed = true;
		int itemId = item.getItemId();
		Intent intent = null;
		// Filters out menu items created while the holder had no adapter position.
		if (itemId != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
			// Individual photo options context menu
			case Menu.FIRST:

				if (canSetWallpaper) {
					// When storage permission is already granted, the wallpaper is set at once.
					// Otherwise a rationale dialog or a direct request is used, and both end in
					// onRequestPermissionsResult with code 2. The cancel button shares the
					// listener and falls into its default branch.
					permissionRequestCode = 2;
					pendingItemId = itemId;
					if (ContextCompat.checkSelfPermission(Gallery84314.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery84314.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = Gallery84314.this.getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {

								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										// User has pressed OK
										ActivityCompat.requestPermissions(Gallery84314.this,
												new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
												permissionRequestCode);
										break;

									default:
										break;

									}
								}
							};

							new android.support.v7.app.AlertDialog.Builder(Gallery84314.this).setMessage(message)
									.setPositiveButton(android.R.string.ok, okListener)
									.setNegativeButton(android.R.string.cancel, okListener).create().show();
						} else {
							ActivityCompat.requestPermissions(Gallery84314.this,
									new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
									2);
						}
					}

					else {
						setAsWallpaper(pendingItemId);
					}

				}

				break;
			case 2:
				break;
			case 3:
				if (canShare) {
					if (canShare) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String path = getAssetPath(itemId);
						if (path != "") {
							shareIntent.putExtra(Intent.EXTRA_STREAM,
									Uri.parse("content://landator.room.design.ideas.provider.FileAssetProvider/" + path));
							intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				break;
			default:
				processed = super.onContextItemSelected(item);
				break;
			}
		} else {
			processed = super.onContextItemSelected(item);
		}
		return processed;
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
	protected void setContentView() {
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate.
		unregisterReceiver(wallpaperReceiver);

	}

	@SuppressWarnings("incomplete-switch")
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Code 2 continues with pendingItemId only if the first result is granted. An empty
		// results array, as for a cancelled request, does nothing.
		switch (requestCode) {

		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

}
