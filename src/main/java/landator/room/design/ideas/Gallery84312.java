/*
 * Shows the bundled gallery photos as a grid (or list) of square thumbnails, opens a detail screen
 * on tap, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and wires PhotoAdapter, which loads each thumbnail through
 * ImageCache. The context menu encodes the adapter position as the menu item id, and
 * onContextItemSelected turns it back into an asset path. Setting a wallpaper may wait on a
 * storage permission: pendingItemPosition carries the photo across the request, and the code then
 * copies the asset into Pictures, registers it with MediaStore and opens an ATTACH_DATA chooser.
 * Where no chooser exists, it streams the asset straight to WallpaperManager, and wallpaperPending
 * lets WallpaperReceiver confirm that change with a toast.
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

@SuppressWarnings("unchecked")
public class Gallery84312 extends AndromoActivity {

	/**
	 * One checker is shared by every instance of this activity and used only by isParentReachable.
	 */
	private static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

	/**
	 * -1 means the theme colour is not resolved yet; onCreate fills it from DisplayUtils the first
	 * time.
	 */
	int themeColor = -1;
	private int savedIndex = -1;
 	/**
 	 * Evaluated once when the activity object is built. It gates both the menu entry and every
 	 * wallpaper path in setImageAsWallpaper.
 	 */
 	private boolean canSetWallpaper = !DeviceCapabilities.isRestricted();
    /**
     * Always true here. Together with canSetWallpaper it decides whether a long-press menu is
     * attached at all.
     */
    private boolean canShare = true;
	
	/**
	 * Set true just before WallpaperManager.setStream and cleared on failure or after the toast,
	 * so only wallpaper changes this activity started are confirmed.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, one call each per activity instance.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	// RecyclerView
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;
	
	/**
	 * thumbnailSize and columnCount stay 0 until onCreate computes them from the display, and both
	 * are read later by the adapter and the layout manager.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * Only value 1 adds GridSpacingDecoration. Any value other than 1 ends in a
	 * LinearLayoutManager.
	 */
	private int layoutType = 1; // 0 = Linear, 1 = Grid
	
	@Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
	
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
    protected boolean isDetailActivity() {
        return false;
    }

	@Override
	protected boolean isParentReachable() {
		// Reachability of the parent screen is delegated to the shared checker with the "material"
		// key.
		return parentChecker.isReachable(this, "material");
	}
	
	/**
	 * An inner class, so it reads and clears the activity's wallpaperPending flag. It receives
	 * every system wallpaper change but only reacts while a change from this activity is pending.
	 */
	private class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// The receiver is registered before any wallpaper work can start, so a change from the
		// direct-stream path is always observed.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, intentFilter);

		if (themeColor == -1) {
			themeColor = DisplayUtils.getThemeColor(this);
		}
		
		setToolbarTitle(R.string.Gallery84312_activity_title);

		// If the layout has no view with this id, all thumbnail setup is skipped, but the ad area
		// below is still loaded.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		
		if (recyclerView != null) {

			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Example for 1000x1920: min(333, 640) = 333, columns = 1000/333 = 3. Since 3 < 3.003,
			// the count becomes 4, and the final size is 1000/4 = 250, so the tiles exactly fill
			// the width.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up whenever the integer division dropped a remainder. Exact
			// fits such as 1080/360 = 3 keep their count.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount += 1;
			}
			// Recomputed from the final column count so that columnCount * thumbnailSize never
			// exceeds the display width.
			thumbnailSize = display.getWidth() / columnCount;
			
            // Safe as a hint because every tile gets the same fixed size in ThumbnailHolder.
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
            }
            recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this);
			// Spacing is added only in grid mode; the linear layout gets no decoration.
			if (layoutType == 1) recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(Gallery84312.this, contentAdLayout);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * No own menu items are added; photo actions live in the long-press context menu instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void setContentView() {
		// The layout is expected to contain the recycler and contentAdLayout ids that onCreate
		// looks up.
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// The names come from a string resource array rather than being hard-coded.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

    /**
     * Holds the request code for the storage permission dialog. It is set to 2, matching the case
     * handled in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Remembers which photo the user chose while the permission request is in flight, because
     * onRequestPermissionsResult receives no position of its own.
     */
    private int pendingItemPosition;

    /**
     * An inner, non-static adapter, so it reads the activity's thumbnailSize, canSetWallpaper and
     * canShare directly.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;

        private ImageCache imageLoader = null;

        private Context context;

        /**
         * These initialisers run before the constructor body, so the name array is read once per
         * adapter. The item count is its length.
         */
        int arrayId = R.array.Gallery84312_photo_index_files;
        Resources resources = getResources();
        /**
         * getAssetPath reads a different array with the same position, so both arrays must list
         * the same photos in the same order.
         */
        String[] fileNames = resources.getStringArray(arrayId);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Every adapter uses the ImageCache instance returned for this context.
            imageLoader = ImageCache.getInstance(context);
        }

        public final int getItemCount() {
            return fileNames.length;
        }

        @SuppressWarnings({"unchecked"})
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            // Rows inflated without a thumbnail view are left empty instead of failing.
            if (thumbnailHolder == null || thumbnailHolder.thumbnail == null) return;
            String filePath = "Gallery84312/gallery_581528_182190_84312/" + fileNames[position];
            ImageRequest request = new ImageRequest(thumbnailHolder.thumbnail, filePath);
            // The tag records which path this recycled view is waiting for before the load is
            // requested.
            thumbnailHolder.thumbnail.setTag(filePath);
            BitmapDrawable bitmapDrawable = imageLoader.loadDrawable(filePath, request);
            // When loadDrawable returns a drawable right away, it is shown at once and the tag is
            // cleared. A null return leaves the tag and the request in place.
            if (bitmapDrawable != null) {
                thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                thumbnailHolder.thumbnail.setTag(null);
            }
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent resolves layout params, while passing false leaves
            // attaching to the RecyclerView.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new ThumbnailHolder(v);
        }

        public final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public ThumbnailHolder(View parent) {
                super(parent);
                // The whole row is clickable, not only the image.
                parent.setOnClickListener(this);
                // With both actions disabled no listener is set, so a long-press shows no menu.
                if (canSetWallpaper || canShare) parent.setOnCreateContextMenuListener(this);
                thumbnail = (ImageView)parent.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces every thumbnail to the square size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }
			public final void onClick(View v) {
				// The adapter position becomes the "index_position" extra for the detail screen.
				int position = this.getAdapterPosition();
				try {
					Class<?> targetClass;
					// The target class is looked up by name at runtime; if it cannot be found, the
					// exception is swallowed and the tap does nothing.
					targetClass = Class.forName("landator.room.design.ideas.Gallery84312_Content");
					Intent intent = new Intent(Gallery84312.this, targetClass);
					// If the detail activity is already in the task, the activities above it are
					// cleared instead of stacking a second copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ContentNavigator.start(Gallery84312.this, intent);
				} catch (ClassNotFoundException e) {
					
				}
			}

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is used as the item id so onContextItemSelected can recover it.
                // Group 1 means wallpaper and group 3 means share.
                int position = getAdapterPosition();
                // Set the title
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Add the menu items
                if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (canShare) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
		}
	}

    /**
     * Example: long-pressing the third photo and choosing the wallpaper entry gives item id 2 and
     * group 1. The wallpaper branch then stores 2 in pendingItemPosition.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int position = item.getItemId();
        // NO_POSITION (-1) comes from a holder that had no adapter position at press time; such
        // items go to the superclass.
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: // Set as Wallpaper menu
                    if (canSetWallpaper) {
                        this.pendingItemPosition = position;
                        pendingRequestCode = 2;
                        // Write access is checked because the wallpaper path copies the asset into
                        // the public Pictures folder first.
                        boolean permissionGranted = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                        if (!permissionGranted) {
                            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            // When a rationale is due, the request is made only after OK. Cancel
                            // uses the same listener but falls through the switch, so nothing
                            // happens.
                            if (showRationale) {
                                    String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery84312.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener)
                                        .create().show();
                            } else {
                                // Uses the literal code 2, the same value stored in
                                // pendingRequestCode above.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With the permission already granted, the wallpaper flow starts
                            // immediately.
                            setImageAsWallpaper(pendingItemPosition);
                        }
                    }
                    break;
                // No menu item with group 2 is added in onCreateContextMenu, so this case is only
                // consumed and reported as handled.
                case 2:
                    break;
                case 3: // Share menu
                    if (canShare) {
                        Intent chooser = null;
                        if (canShare) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is declared as JPEG whatever the file's extension is.
                            shareIntent.setType("image/jpeg");
                            String contentUrl = getAssetPath(position);
                            if (contentUrl != "") {
                                // The asset path is appended to the app's FileAssetProvider
                                // authority. For a file named room.jpg the URI ends in
                                // gallery_581528_182190_84312/room.jpg.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.design.ideas.provider.FileAssetProvider/" + contentUrl));
                                chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }
                        // An empty asset name leaves chooser null, so nothing is started.
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
                    break;
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        // True for the groups handled here; otherwise this is whatever the superclass returned.
        return result;
    }

    private Uri saveImageToGallery(int position, boolean isWallpaper) {
        // Generate an output file path
        String contentUrl = getAssetPath(position);
        if (contentUrl != "") {
            Uri contentUri = Uri.parse(contentUrl);
            if (contentUri != null) {
                String assetName;
                String fileType;
                String fileName = contentUri.getLastPathSegment();
                int dotIndex = fileName.lastIndexOf(".");
                // The extension includes the dot, so "room.jpg" gives ".jpg".
                fileType = fileName.substring(dotIndex);
                // Wallpaper copies are always named "wallpaper" plus the original extension. Other
                // copies use the full original file name as the base.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        assetName = "wallpaper";
                        dotIndex = fileName.lastIndexOf(".");
                        fileType = fileName.substring(dotIndex);
                    } else {
                        assetName = "wallpaper";
                        fileType = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        assetName = fileName;
                    } else {
                        assetName = "image";
                        fileType = ".jpg";
                    }
                }
                File destDir;
                Uri dest = null;
                // Both branches resolve to the same Pictures/Room Design Ideas folder; the first
                // uses the public-directory API that is only available from FROYO on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Design Ideas");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Design Ideas");
                }
                if (!destDir.exists()) {
                    // Missing parent folders are created too, and the result is not checked.
                    destDir.mkdirs();
                }
                String destPath = destDir.getAbsolutePath();
                if (destPath != null) {
                    destPath = uniqueFilePath(destPath, assetName, fileType);
                }
                File destFile = null;
                if (destPath != null) {
                    dest = Uri.parse(destPath);
                    if (dest != null) {
                        destFile = new File(dest.getPath());
                    }
                }
                // Finally, save to the file
                if (destFile != null) {
                    try {
                        // openFd works only for assets stored uncompressed in the package.
                        // Otherwise it throws an IOException, which lands in the catch below.
                        copyAssetToFile(getResources().getAssets().openFd(contentUrl), destFile);
                        // Ask the media scanner to pick up the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed and the user is told that it failed
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return dest;
            }
        }
        return null;
    }

    /**
     * Maps a position to the asset path under the gallery folder, or to "" when that array entry
     * is empty. A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int position) {
        int arrayId = R.array.Gallery84312_photo_files;
        String contentUrl = "";
        Resources resources = getResources();
        String[] fileNames = resources.getStringArray(arrayId);
        if (!"".equals(fileNames[position])) {
            contentUrl = "Gallery84312/gallery_581528_182190_84312/" + fileNames[position];
        }
        return contentUrl;
    }

    private static String uniqueFilePath(String destPath, String filename, String extension) {
        String uniqueName = filename + extension;
        File potential = new File(destPath, uniqueName);
        for (int appendix = 1; potential.exists(); appendix++) {
            uniqueName = filename + appendix + extension;
            potential = new File(destPath, uniqueName);
        }
        return "file://" + destPath + File.separator + uniqueName;
    }

    /**
     * Streams the asset to the file through an 8 KB buffer. Exceptions are logged and rethrown to
     * the caller, and both streams are closed in finally.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            int read;
            // read returns -1 at end of stream; only the bytes actually read are written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) { in.close(); }
                if (out != null) { out.close(); }
            } catch (java.io.IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void setImageAsWallpaper(int position) {
        if (canSetWallpaper) {
            // On GINGERBREAD and later, or when a chooser is available, the photo is copied,
            // registered and offered to other apps. Otherwise it is streamed straight into
            // WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ShareSupport.isChooserAvailable()) {
                if (canSetWallpaper) {
                    // Save the file to the SD card
                    String contentUrl = getAssetPath(position);
                    if (contentUrl != "") {
                        // canSetWallpaper is true here, so the copy is always named "wallpaper".
                        Uri imageUri = saveImageToGallery(position, canSetWallpaper);
                        File imageFile = new File(imageUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        // Check whether there is an entry in media database
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.MediaColumns._ID},
                                MediaStore.MediaColumns.DATA + "=? ",
                                new String[]{imagePath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                            int id = cursor.getInt(idIndex);
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            // Create a new media entry
                            ContentValues values = new ContentValues();
                            // Only the file path is supplied; the new row's content URI is what
                            // gets sent to the chooser.
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            // Couldn't create a file
                            imageUri = null;
                        }
                        // The cursor is closed on every branch once the id has been read.
                        if (cursor != null) cursor.close();
                        // Check that we have a valid media entry
                        if (imageUri != null) {
                            // ATTACH_DATA with the image's content URI lets the user pick an app,
                            // such as a wallpaper setter, to use the image.
                            Intent setWallpaper = new Intent(Intent.ACTION_ATTACH_DATA);
                            setWallpaper.setDataAndType(imageUri, "image/*");
                            setWallpaper.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(setWallpaper, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                // Open the chooser and let the user decide which one to use
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // No chooser available: open the wallpaper settings or stream the wallpaper directly
                                if (ShareSupport.hasFallback()) {
                                    ShareSupport.showFallback(this);
                                } else {
                                    try {
                                        if (contentUrl != "") {
                                            try {
                                                // The flag is set before streaming so
                                                // WallpaperReceiver shows the success toast when the
                                                // system reports the change.
                                                wallpaperPending = true;
                                                try (InputStream in = getResources().getAssets().open(contentUrl)) {
                                                    WallpaperManager.getInstance(this).setStream(in);
                                                }
                                            } catch (IOException ioe) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Without the API level or a chooser, the asset is streamed directly, so no
                // gallery copy and no permission-dependent file write are involved.
                String contentUrl = getAssetPath(position);
                if (contentUrl != "") {
                    try {
                        // As in the fallback above, the flag is cleared again if opening or
                        // streaming the asset fails.
                        wallpaperPending = true;
                        try (InputStream in = getResources().getAssets().open(contentUrl)) {
                            WallpaperManager.getInstance(this).setStream(in);
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // grantResults can be empty when the request is interrupted. Only an explicit
                // grant continues the wallpaper flow, and a denial does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Request has been granted
                    setImageAsWallpaper(pendingItemPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
	
}
