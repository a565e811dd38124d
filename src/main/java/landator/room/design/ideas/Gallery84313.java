/*
 * Shows the bundled asset photos as a grid of square thumbnails, opens a detail screen on tap, and
 * offers a long-press menu to set a photo as wallpaper or to share it. onCreate sizes the
 * thumbnails from the display and wires PhotoAdapter, whose ThumbnailHolder items build the
 * context menu using the adapter position as the menu item id. For wallpaper,
 * onContextItemSelected checks the storage permission first and stores the position in
 * pendingItemId, so onRequestPermissionsResult can resume applyWallpaper after a grant.
 * applyWallpaper copies the asset into the public pictures folder, finds or inserts its MediaStore
 * row and offers an ACTION_ATTACH_DATA chooser, setting the stream through WallpaperManager on the
 * other paths. A receiver registered in onCreate shows a success toast only while wallpaperPending
 * is set.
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
import java.io.OutputStream;

public class Gallery84313 extends AndromoActivity {
	/**
	 * Static, so every instance of this activity shares one checker; it is used only by
	 * isParentReachable.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();
	
	/**
	 * -1 means the color is not resolved yet; onCreate fills it from DisplayUtils only while it
	 * still holds -1.
	 */
	int themeColor = -1;
	
	private int selectedIndex = -1;
	
	/**
	 * Evaluated once, when the activity is constructed; it gates the wallpaper menu entry, whether
	 * holders get a context menu listener at all, and the whole body of applyWallpaper.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isRestricted();
	PhotoAdapter adapter;
	/**
	 * Set to 2 before any permission request, matching the case 2 branch in
	 * onRequestPermissionsResult.
	 */
	int permissionRequestCode;
	/**
	 * Adapter position remembered across the permission request, because the permission result
	 * callback does not carry it.
	 */
	private int pendingItemId;
	private boolean canShare = true;
	/**
	 * Set just before WallpaperManager.setStream and reset on IOException; the receiver clears it
	 * after its toast, so wallpaper changes made elsewhere show no toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Stays 0 until onCreate computes it; ThumbnailHolder reads it when a holder is created, which
	 * happens only after the adapter is attached at the end of that calculation.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	// 0: list, 1: grid
	private int layoutType = 1;
	
	/**
	 * Registered for ACTION_WALLPAPER_CHANGED in onCreate and unregistered in onDestroy.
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
	
	/**
	 * Copies the given asset to the digital pictures folder on the device under
	 * "Pictures/Room Design Ideas". If a file already exists under this name, the
	 * file will not be overwritten but a number is appended to the name before
	 * the suffix.
	 * 
	 * @param index The position of the asset in the array of assets
	 * @param setWallpaper Whether the copy is named "wallpaper"
	 * 
	 * @return an Uri to the copied file. Null if the asset path is empty.
	 */
	private Uri copyAssetToPictures(int index, boolean setWallpaper) {
		// Stays null when the asset entry is empty or its path cannot be parsed, and in that case
		// nothing is copied.
		Uri newUri = null;
		String assetName = getAssetPath(index);
		if (assetName != "") {
			final Uri assetUri = Uri.parse(assetName);
			// Could the asset path be parsed?
			if (null != assetUri) {
				String assetFileName = assetUri.getLastPathSegment();
	
				String filename = assetFileName;
				// The extension keeps its dot, so an asset named "room.jpg" gives ".jpg".
				String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
				// For wallpaper the base name is replaced and the extension kept, so "room.png" is
				// stored as "wallpaper.png", or "wallpaper1.png" if that name is taken.
				if (setWallpaper) {
					if ((null == assetFileName) || ("".equals(assetFileName))) {
						filename = "wallpaper";
						extension = ".jpg";
					} else {
						filename = "wallpaper";
						extension = assetFileName.substring(assetFileName.lastIndexOf("."));
					}
				} else {
					if ((null == assetFileName) || ("".equals(assetFileName))) {
						filename = "image";
						extension = ".jpg";
					}
				}

				// Using Environment.getExternalStoragePublicDirectory(String)
				// requires API level 8.
				File file;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					file = new File(
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Room Design Ideas");
				} else {
					// Before FROYO the same "Pictures/Room Design Ideas" folder is built by hand
					// under the external storage root.
					file = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
						+ "Room Design Ideas");
				}
	
				// The gallery path might not exist -> create it!
				if (!file.exists()) {
					file.mkdirs();
				}
	
				String pictureUri = file.getAbsolutePath();
				if (null != pictureUri)
					pictureUri = uniqueFileUri(pictureUri, filename, extension);
	
				File pictureFile = null;
				if (null != pictureUri) {
					final Uri pictureUriParsed = Uri.parse(pictureUri);
					if (null != pictureUriParsed) {
						pictureFile = new File(pictureUriParsed.getPath());
						newUri = pictureUriParsed;
					}
				}
				if (null != pictureFile) {
					try {
						// On an IOException the partial copy is removed and the user is told; the
						// URI is still returned and applyWallpaper finds no file.
						copyStream(getResources().getAssets().openFd(assetName), pictureFile);
						// The scan request gets the new file indexed in MediaStore; applyWallpaper
						// queries MediaStore right afterwards and inserts a row itself when the
						// scan has not produced one yet.
						sendBroadcast(
							new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri));
							
					} catch (IOException e) {
						e.printStackTrace();
						pictureFile.delete();
						Toast.makeText(Gallery84313.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
	
		}
		return newUri;
	}
	
	/**
	 * Returns the path to the asset with the given index. Returns an empty string
	 * if the file entry is empty.
	 * 
	 * @param index
	 * 
	 * @return The asset path or an empty string
	 */
	private String getAssetPath(int index) {
		String assetName = "";
		// index is an adapter position, so this array must have at least as many entries as the
		// thumbnail array the adapter counts, in the same order; a larger index throws
		// ArrayIndexOutOfBoundsException.
		final String[] fileList = getResources().getStringArray(R.array.Gallery84313_photo_files);
		if (!"".equals(fileList[index])) {
			// An entry "room.jpg" gives "Gallery84313/gallery_581528_182190_84313/room.jpg", the
			// same prefix PhotoAdapter uses for thumbnails.
			assetName = "Gallery84313/gallery_581528_182190_84313/" + fileList[index];
		}
		return assetName;
	}
	
	/**
	 * Returns a file:// uri to filename in the given directory. If filename
	 * already exists, a number is appended before filenameSuffix until there is
	 * no clash. It is checked for each number starting from one.
	 * 
	 * @param directory Must not end with "/"
	 * @param filename
	 * @param filenameSuffix like ".jpg"
	 * @return the file:// uri of a file that does not exist yet
	 */
	private static String uniqueFileUri(String directory, String filename, String filenameSuffix) {
		String newFilename = filename + filenameSuffix;
		File newFile = new File(directory, newFilename);
		int index = 1;
		// If "wallpaper.jpg" and "wallpaper1.jpg" exist, the loop tries "wallpaper1.jpg", then
		// "wallpaper2.jpg", and stops there because that name is free.
		while (newFile.exists()) {
			newFilename = filename + index + filenameSuffix;
			newFile = new File(directory, newFilename);
			index++;
		}
		return "file://" + directory + File.separator + newFilename;
	}
	
	/**
	 * Copies the described asset into outputFile. Both streams are properly closed.
	 * 
	 * @param fileDescriptor Described asset is read and copied
	 * @param outputFile File to which the data is copied into
	 * 
	 * @throws IOException Thrown if an error occurs
	 */
	private static void copyStream(AssetFileDescriptor fileDescriptor, File outputFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
	
		try {
			// The data is copied in 8 KB chunks through buffered streams.
			final byte[] buffer = new byte[8 * 1024];
			int read;
	
			inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
	
			// read returns -1 at end of stream; only the count actually read is written, so the
			// last partial chunk is not padded.
			while ((read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}
		} catch (final IOException e) {
			e.printStackTrace();
			// Rethrown so copyAssetToPictures can delete the partial file and show its failure
			// toast.
			throw e;
		} finally {
			// Close errors are rethrown as well, so a failure while flushing the buffered output
			// still reaches the caller.
			try {
				if (null != inputStream) {
					inputStream.close();
				}
				if (null != outputStream) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}
	
	/**
	 * Tries to set the given asset as wallpaper.
	 * 
	 * On API level 9 and above, or where ShareSupport allows it, the asset is
	 * copied to the pictures folder and the user chooses an app to set it;
	 * otherwise the asset is set directly.
	 * 
	 * @param index Index of asset in assets array that shall be set as wallpaper
	 */
	private void applyWallpaper(int index) {
		if (canSetWallpaper) {
			// The chooser path runs on GINGERBREAD and later, or where ShareSupport reports a
			// chooser; the else branch sets the asset directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isChooserAvailable()){
				if (canSetWallpaper) {
					final String assetName = getAssetPath(index);
					if (assetName != "") {
						final Uri copiedUri = copyAssetToPictures(index, canSetWallpaper);
						final File pictureFile = new File(copiedUri.getPath());
						final String filePath = pictureFile.getAbsolutePath();
						Uri newUri = null;
	
						// Looks up the MediaStore row whose DATA column equals the copy's absolute
						// path, so the row made by the media scan is reused.
						final Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID },
							MediaStore.Images.Media.DATA + "=? ",
							new String[] { filePath },
							null);
	
						if (cursor != null && cursor.moveToFirst()) {
							final int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							newUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (pictureFile.exists()) {
							final ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							newUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						if (null != newUri) {
							try {
								// ACTION_ATTACH_DATA with an image type lets apps offering "set
								// as" handle the MediaStore URI; the type is also passed in a
								// "mimeType" extra.
								Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
								setWallpaperIntent.setDataAndType(newUri, "image/*");
								setWallpaperIntent.putExtra("mimeType", "image/*");
	
								final Intent chooserIntent = Intent.createChooser(
									setWallpaperIntent,
									getString(R.string.set_as_chooser_title));
								chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	
	
								startActivity(chooserIntent);
	
							} catch (ActivityNotFoundException exc) {
								// When no activity handles the chooser, ShareSupport's fallback
								// takes priority; otherwise the asset is set as wallpaper
								// directly.
								if (ShareSupport.hasFallback()){
									ShareSupport.showFallback(Gallery84313.this);
								} else {
									try {
										if (assetName != "") {
											try {
												// Set before setStream so that the WALLPAPER_CHANGED
												// broadcast the change triggers finds the flag true
												// and shows the toast.
												wallpaperPending = true;
												try (InputStream inputStream = getResources().getAssets().open(assetName)) {
													WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
													wallpaperManager.setStream(inputStream);
												}
											} catch (IOException e) {
												wallpaperPending = false;
												Toast.makeText(Gallery84313.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException ignore) {
	
									}
								}
							}
						}
					}
				}
			} else {
				// On this branch the asset is streamed straight from the APK into WallpaperManager
				// without copying it to storage first.
				final String assetName = getAssetPath(index);
				try {
					if (assetName != "") {
						wallpaperPending = true;
						try (InputStream inputStream = getResources().getAssets().open(assetName)) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							wallpaperManager.setStream(inputStream);
						}
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(Gallery84313.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	
	/**
	 * Each holder opens the detail screen on tap and, when wallpaper or sharing is allowed, offers
	 * a context menu for its position.
	 */
	public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
		ImageView thumbnail = null;
		
		
		public ThumbnailHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
			
			if (canSetWallpaper || canShare) {
				itemView.setOnCreateContextMenuListener(this);
			}
			
			thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
			if (thumbnail != null) {
				// Every thumbnail is a square with the side length computed in onCreate, so the
				// grid columns fill the screen width.
				thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
			}
			
			
		}
		
		@Override
		public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			// The adapter position becomes the menu item id, and the group id (1 for wallpaper, 3
			// for share) selects the action in onContextItemSelected.
			final int index = getAdapterPosition();
			menu.setHeaderTitle(R.string.photo_context_menu_title);
			if (canSetWallpaper) {
				menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
			}
			if (canShare) {
				menu.add(3, index, 0, R.string.photo_context_menu_share);
			}
		}
		

		@Override
		public final void onClick(View v) {
			int index = getAdapterPosition();
			try {
				// The detail activity is loaded by name; if that class cannot be found, the tap
				// does nothing.
				@SuppressWarnings("rawtypes")
				Class targetActivityClass = Class.forName("landator.room.design.ideas.Gallery84313_Content");
				Intent detailIntent = new Intent(Gallery84313.this, targetActivityClass);
				detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The detail screen receives the tapped position under "index_position".
				detailIntent.putExtra("index_position", index);
				ContentNavigator.start(Gallery84313.this, detailIntent);
			} catch (ClassNotFoundException notFound){

			}
		}
	}
	
	
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageCache thumbnailCache = null;
		int arrayId = R.array.Gallery84313_photo_index_files;
		Resources resources = getResources();
		/**
		 * Loaded once when the adapter is constructed; its length is the item count and its
		 * entries build the thumbnail paths.
		 */
		String[] fileNames = resources.getStringArray(arrayId);
		private Context context;


		public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			thumbnailCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return fileNames.length;
		}

		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ThumbnailHolder currentHolder = (ThumbnailHolder) holder;
			if (currentHolder != null) {
				if (currentHolder.thumbnail != null) {
					final String path = "Gallery84313/gallery_581528_182190_84313/" + fileNames[position];
					ImageRequest imageRequest = new ImageRequest(currentHolder.thumbnail, path);
					// The path is stored as the view's tag before the cache call and cleared when
					// loadDrawable returns a drawable at once, so a tag is left only on views
					// whose image was not returned immediately.
					currentHolder.thumbnail.setTag(path);
					BitmapDrawable thumbnail = thumbnailCache.loadDrawable(path, imageRequest);
					if (null != thumbnail) {
						currentHolder.thumbnail.setImageDrawable(thumbnail);
						currentHolder.thumbnail.setTag(null);
					}
				}

			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view);
		}

	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		if (themeColor == -1) {
			themeColor = DisplayUtils.getThemeColor(this);
		}

		this.setToolbarTitle(R.string.Gallery84313_activity_title);

		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (null != recyclerView) {
			WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// On a 1000x1920 display this gives min(333, 640) = 333; 1000/333 is 3 while
			// 1000/333.0 is about 3.003, so spanCount becomes 4 and the final size is 1000/4 =
			// 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
			spanCount = (display.getWidth()/thumbnailSize);
			// Rounds the column count up, so the thumbnail size recomputed on the next line never
			// exceeds the first estimate; on a 1080-wide screen 1080/360 is exactly 3 and nothing
			// changes.
			if (spanCount < ((double) display.getWidth())/thumbnailSize ) { spanCount++; }
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutType) {
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this);
			if (layoutType == 1) {
				// Spacing between cells is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}

			recyclerView.setAdapter(adapter);
		}
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout);

	}
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);		
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		final int index = item.getItemId();
		// The item id is the holder's adapter position, which is NO_POSITION when the holder was
		// not bound at menu creation; such items go to the superclass.
		if (index != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case 1: // wallpaper
					if (canSetWallpaper) {
						
						permissionRequestCode = 2;
						//remember the parameter
						pendingItemId = index;
						// Writing the copy needs external storage access, so applyWallpaper runs
						// at once only when the permission is already granted; otherwise it
						// resumes from onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch(which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(
												Gallery84313.this,
												new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											break;
										}
										
									}
								};
								
								new android.support.v7.app.AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();
								
								// Leaves the switch after showing the dialog; the wallpaper is set
								// only if the user presses OK and then grants the permission.
								break;
							} else {
								ActivityCompat.requestPermissions(
									this,
									new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
							}
							
						}else {
							applyWallpaper(pendingItemId);
						}
					}
					break;
				// ThumbnailHolder adds no items to group 2; such an item is still reported as
				// handled.
				case 2:
					break;
				case 3: {
						if (canShare) {
							Intent shareIntent = null;
							if (canShare) {
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("image/jpeg");
								String fileName = getAssetPath(index);
								if (fileName != "") {
									// The stream URI names the app's own provider authority with
									// the asset path appended, so sharing needs no copy to storage
									// and no permission.
									Uri uri = Uri.parse("content://landator.room.design.ideas.provider.FileAssetProvider/" + fileName);
									shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
									shareIntent = Intent.createChooser(
										shareIntent,
										getString(R.string.share_using));
								     
								} else {
									shareIntent = null;
								}
							}

							if (shareIntent != null) {
								startActivity(shareIntent);
							}
						}
					break;
					}
				default:
					result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		switch (requestCode){
			case 2: {
				// Only the first result is checked because the request asks for a single
				// permission; a denial leaves the wallpaper unset without any message.
				if (grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					//permission has been granted, continue setting the wallpaper
					applyWallpaper(pendingItemId);
				}
				break;
			}default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
