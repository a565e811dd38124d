/*
 * Shows the bundled gallery photos as a scrolling grid of thumbnails; tapping one opens a detail
 * screen, and long-pressing offers "set as wallpaper" and "share". onCreate sizes square columns
 * from the display and attaches a PhotoAdapter, whose holders build the context menu with the
 * adapter position as item id; onContextItemSelected then routes by group id. The wallpaper action
 * may first need the storage permission, so the chosen position and request code are kept in
 * fields until onRequestPermissionsResult or PermissionRationaleListener resumes it.
 * wallpaperChangePending is shared with WallpaperReceiver, which is registered in onCreate and
 * unregistered in onDestroy, so a success toast appears only for changes this screen started.
 */
package landator.room.design.ideas;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

public class Gallery84316 extends AndromoActivity {
	/**
	 * Static, so every instance of this activity shares one checker; isParentReachable is its only
	 * user.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
	
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;
	
	int themeColor = -1;
	
	private int lastPosition = -1;
	/**
	 * Read once when the activity is constructed; it gates both the wallpaper menu entry and
	 * setAsWallpaper.
	 */
	private boolean wallpaperAllowed = !DeviceCapabilities.isRestricted();
	private boolean shareAllowed = true;
	/**
	 * Set just before each WallpaperManager.setStream call and cleared on IOException or when
	 * WallpaperReceiver shows its toast.
	 */
	private boolean wallpaperChangePending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	/**
	 * Stays 0 until onCreate computes it; PhotoViewHolder reads it to make each thumbnail a
	 * columnWidth by columnWidth square.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 and any other value select a single-column list.
	 */
	private int layoutType = 1;
	
	/**
	 * Set to 2 before asking for storage permission; PermissionRationaleListener reuses it and
	 * onRequestPermissionsResult matches it.
	 */
	int permissionRequestCode;
	
	/**
	 * Copies the asset to the public Pictures folder under "Room Design Ideas" and never
	 * overwrites an existing file. Returns null when the asset path is empty or no destination can
	 * be formed. If the copy throws, the partial copy is removed and the user is told, and the URI is
	 * still returned.
	 */
	private Uri copyImageToPictures(int imageId, boolean isWallpaper) {
		Uri dstUri = null;
		File dstFile = null;
		
		String path = getAssetPath(imageId);
		if (path != "") {
			Uri srcUri = Uri.parse(path);
			if (srcUri != null) {
				String fileName =  srcUri.getLastPathSegment();
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				String prefix = fileName;
				// Wallpaper copies are named from the fixed prefix "wallpaper" plus the asset's
				// own extension, e.g. "kitchen.png" gives ".png", so the copies become
				// wallpaper.png, wallpaper1.png, and so on.
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						prefix = "wallpaper";
						suffix = ".jpg";
					} else {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						prefix = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						prefix = "image";
						suffix = ".jpg";
					}
				}
				
				File picturesDir = null;
				// From FROYO on, the public Pictures directory comes from the platform; older
				// builds assemble the same folder under the external storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Design Ideas");
				} else {
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Design Ideas");
				}
				 
				// The folder must exist before uniqueFileUri probes it and before FileOutputStream
				// creates the file inside it.
				if (!picturesDir.exists()) picturesDir.mkdirs();
				String dstPath = picturesDir.getAbsolutePath();
				if (dstPath != null) {
					dstPath = uniqueFileUri(dstPath, prefix, suffix);
				}
				
				if (dstPath != null) {
					dstUri = Uri.parse(dstPath);
					if (dstUri != null) {
						dstFile = new File(dstUri.getPath());
					}
				}

				if (dstFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// APK; for others it throws an IOException, which lands in the catch
						// below.
						copyAsset(getResources().getAssets().openFd(path), dstFile);
						// The media scanner broadcast makes the new file visible to gallery apps
						// and to the MediaStore lookup in setAsWallpaper.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstUri));
					} catch (IOException e) {
						e.printStackTrace();
						dstFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return dstUri;
	}
	
	/**
	 * Builds the asset path for a position in R.array.Gallery84316_photo_files, e.g. entry "a.jpg"
	 * gives "Gallery84316/gallery_581528_182190_84316/a.jpg". An empty entry gives "". Positions
	 * come from the thumbnail list, so this array must keep the same order as
	 * Gallery84316_photo_index_files.
	 */
	private String getAssetPath(int albumPosition) {
		String path = "";
		
		String basePath = "Gallery84316/";
		String photoFile = "";
		
		String[] entryNames = getResources().getStringArray(R.array.Gallery84316_photo_files);
			photoFile = entryNames[albumPosition];
			if (!"".equals(photoFile)) {
				photoFile = "gallery_581528_182190_84316/" + photoFile;
			}
		
		if (!"".equals(photoFile)) {
			path  = basePath + photoFile;
		}
		
		return path;
	}
	
	private static String uniqueFileUri(String dstDir, String prefix, String suffix) {
		int entryCount = 0;
		String fileName = prefix + suffix;
		File file = new File(dstDir, fileName);
		while (file.exists()) {
			entryCount++;
			fileName = prefix + entryCount + suffix;
			file = new File(dstDir, fileName);
		}
		return "file://" + dstDir + File.separator + fileName;
	}
	
	/**
	 * Streams the asset into dst in 8 KB chunks and closes both streams in finally. Any
	 * IOException is logged and rethrown so that copyImageToPictures can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

	    try {
	        byte[] buffer = new byte[8192];
	        inputStream = new BufferedInputStream(src.createInputStream());

	        // Open the destination file as the output stream
	        outputStream = new BufferedOutputStream(new FileOutputStream(dst));

	        // Transfer bytes from the input file to the output file
	        int bytesRead = 0;
	        while ((bytesRead = inputStream.read(buffer)) != -1) {
	            outputStream.write(buffer, 0, bytesRead);
	        }
	    } catch (IOException e) {
			e.printStackTrace();
			throw e;
	    } finally {
	        // Close the streams
	        try {
		        if (inputStream != null) inputStream.close();
		        if (outputStream != null) outputStream.close();
	        } catch (IOException e) {
				e.printStackTrace();
				throw e;
	        }
	    }
	}
	
	/**
	 * Takes one of two routes. Before GINGERBREAD, when no chooser is available, it streams the
	 * asset straight into WallpaperManager. Otherwise it copies the image to Pictures, finds or
	 * creates its MediaStore entry and offers a "Set as" chooser, so another app applies it.
	 */
	private void setAsWallpaper(int imageId) {
		Uri contentUri = null;
		if (wallpaperAllowed) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !ShareSupport.isChooserAvailable()) {
				try {
					String path = getAssetPath(imageId);
					if (path != "") {
						// The flag is raised before setStream so that WallpaperReceiver shows its
						// success toast when the resulting broadcast arrives.
						wallpaperChangePending = true;
						try (InputStream wallpaperStream = getResources().getAssets().open(path)) {
							WallpaperManager.getInstance(this).setStream(wallpaperStream);
						}
					}
				} catch (IOException e) {
					wallpaperChangePending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			} else {
				if (wallpaperAllowed) {
					String path = getAssetPath(imageId);
					if (path != "") {
						Uri fileUri = copyImageToPictures(imageId, wallpaperAllowed);
						
						File file = new File(fileUri.getPath());
						String filePath = file.getAbsolutePath();
						
						// look up the copied image in the media store, or add it there
						ContentResolver cr = getContentResolver();
						// Looks up the copy by its absolute path in the DATA column. If a row
						// exists, its _ID is appended to the external images URI; if not, and the
						// file exists, a new row holding only DATA is inserted, and its URI is
						// used.
						Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] { filePath }, null);
						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id );
						} else if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) c.close();
						if (contentUri != null) {
							// ACTION_ATTACH_DATA with an image type is the system "Set as" action:
							// the chosen app receives the content URI and decides how to use the
							// image.
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(contentUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							
							// NEW_TASK lets the chooser and the chosen app run in their own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// if the chooser activity was not found, set the wallpaper another way
								if (ShareSupport.hasFallback()) {
									ShareSupport.showFallback(this);
								} else {
									try {
										if (path != "") {
											try {
												wallpaperChangePending = true;
												try (InputStream wallpaperStream = getResources().getAssets().open(path)) {
													WallpaperManager.getInstance(this).setStream(wallpaperStream);
												}
											} catch (IOException ioe) {
												wallpaperChangePending = false;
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
			}
		}
	}

	/**
	 * returns the type of this activity for analytics
	 */
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Returns the class names of the parent activities.
	 */
	@Override
	public String[] getParentClassNamesArray(){
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	
	/**
	 * Checks if the parent activity is reachable.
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
	 * The menu item id holds the adapter position and the group id holds the action, as set in
	 * onCreateContextMenu. Group 1 sets the wallpaper, group 3 shares, and group 2 does nothing.
	 * NO_POSITION, and any other group, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		
		int imageId = item.getItemId();
	    
	    if (imageId != RecyclerView.NO_POSITION) {
	        
	        switch (item.getGroupId()) {
				case 1:
					if (wallpaperAllowed) {
						// The request code and position are stored in fields because the
						// permission answer arrives later, in a separate callback.
						permissionRequestCode = 2;
						
						selectedItemId = imageId;
						
						int permissionCheck = ContextCompat.checkSelfPermission(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

				        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				            // When a rationale is due, a dialog explains the need first. Its OK
				            // button requests the permission through PermissionRationaleListener;
				            // Cancel ends the action without setting a wallpaper.
				            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				        		String message = getString(R.string.file_save_permission_request);
				        		PermissionRationaleListener listener = new PermissionRationaleListener(this);
				        		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
				        		builder.setMessage(message)
				        			.setPositiveButton(android.R.string.ok, listener)
				        			.setNegativeButton(android.R.string.cancel, listener);
				        		android.support.v7.app.AlertDialog dialog = builder.create();
				        		dialog.show();
				            } else {
				                ActivityCompat.requestPermissions(this,
							            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
							            permissionRequestCode);
				            }
				        } else {
				    		// The permission is already held, so the wallpaper is set at once.
				    		setAsWallpaper(selectedItemId);
				        }
					}
					break;
				case 2:
					
					break;
				case 3:
					if (shareAllowed) {
						Intent shareIntent = null;

						if (shareAllowed) {
							Intent sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("image/jpeg");
							String path = getAssetPath(imageId);
							if (path != "") {
							    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.design.ideas.provider.FileAssetProvider/" + path));
								shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
							}
						}
						
						if (shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					break;
				default:
					result = super.onContextItemSelected(item);
	        }
	    } else {
	    	result = super.onContextItemSelected(item);
	    }

	    return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		registerReceiver(wallpaperReceiver, intentFilter);
		
		// -1 marks "not read yet", so the theme color is read only once.
		if (themeColor == -1) {
			themeColor = DisplayUtils.getThemeColor(this);
		}
		
		setToolbarTitle(R.string.Gallery84316_activity_title);
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			// fit whole columns of at most a third of the shorter screen side
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay(); 
		    columnWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
		    columnCount = display.getWidth() / columnWidth;
		    if (columnCount < (double)display.getWidth()/columnWidth) {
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
			}
			recyclerView.setLayoutManager(layoutManager);
			
			adapter = new PhotoAdapter(this);
			
			if (layoutType == 1) {
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);
		}
		
		LinearLayout contentAdLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
		AdLoader.load(this, contentAdLayout);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call in onCreate; skipping it would leak the
		// receiver.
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
	 * The position whose wallpaper is pending while the storage permission is being asked for.
	 */
	private int selectedItemId;
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        // Code 2 matches permissionRequestCode. On a grant, the stored position is used as
	        // wallpaper; on a denial or a cancelled request, nothing happens.
	        case 2: {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0
	                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                setAsWallpaper(selectedItemId);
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
	
	/**
	 * Reacts to every wallpaper-changed broadcast, but shows the toast only while this activity
	 * has a change pending, then clears the flag so the toast appears once.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperChangePending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
	}	
	
	/**
	 * Shows one cell per entry of R.array.Gallery84316_photo_index_files. Thumbnails come through
	 * ImageCache from the same asset folder that getAssetPath uses.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private Context context = null;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail = null;
			
			public PhotoViewHolder(View entryView) {
				super(entryView);
				entryView.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// allowed, so a menu never opens empty.
				if (wallpaperAllowed || shareAllowed) {
					entryView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView)entryView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
				}
			}
			
			@Override
			public final void onClick(View v) {
				// Opens the Gallery84316_Content activity, looked up by class name, with the
				// tapped position as "index_position". CLEAR_TOP reuses an existing instance in
				// the back stack. If the class cannot be found, the tap does nothing.
				int position = getAdapterPosition();
				try {
					Class<?> contentClass = Class.forName("landator.room.design.ideas.Gallery84316_Content");
					Intent intent = new Intent(Gallery84316.this, contentClass);
					
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ContentNavigator.start(Gallery84316.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}
			
			@Override
			public final void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each item's id, and groups 1 and 3 tell
				// onContextItemSelected which action was picked.
				int imageId = getAdapterPosition();
				
				contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperAllowed) {
					contextMenu.add(1, imageId, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareAllowed) {
					contextMenu.add(3, imageId, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
	    String[] photoFiles = null;
	    int photoFilesArrayId = 0;
	    /**
	     * Field initializers run before the constructor body, so resources is already set when the
	     * constructor reads the file list.
	     */
	    Resources resources = getResources();

	    public PhotoAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
	        photoFilesArrayId = R.array.Gallery84316_photo_index_files;
	        photoFiles = resources.getStringArray(photoFilesArrayId);
		}
		
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
			if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
				String path = "Gallery84316/gallery_581528_182190_84316/" + photoFiles[position];

				ImageRequest imageRequest = new ImageRequest(photoViewHolder.thumbnail, path); 
				// The view is tagged with its path before loading. When the cache returns a bitmap
				// at once, it is shown and the tag cleared; otherwise the tag stays, and the
				// thumbnail is left to imageRequest.
				photoViewHolder.thumbnail.setTag(path);

				BitmapDrawable bitmap = imageCache.loadDrawable(path, imageRequest);
				if (bitmap != null) {
					photoViewHolder.thumbnail.setImageDrawable(bitmap);
					photoViewHolder.thumbnail.setTag(null);
				}
			}
		}
	
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			PhotoViewHolder vh = new PhotoViewHolder(view);
			
			return vh;
		}
	}
}
