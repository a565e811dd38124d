/*
 * Shows the gallery's photos as a grid of square thumbnails loaded from app assets. A tap opens a
 * content screen for that position, and a long press offers "set as wallpaper" and "share". The
 * wallpaper action stores the chosen position, asks for external-storage write permission if
 * needed, and then applyWallpaper runs. applyWallpaper copies the asset into the public Pictures
 * folder, registers the copy with MediaStore and launches a "set as" chooser, or sets the
 * wallpaper directly through WallpaperManager. A wallpaper-changed receiver, registered in
 * onCreate and unregistered in onDestroy, shows a success toast only while wallpaperPending is set
 * by a direct set.
 */
package landator.room.design.ideas;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.provider.BaseColumns;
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

/**
 * Supplies the layout, toolbar, analytics and parent-navigation hooks that the base activity asks
 * for through the overrides below.
 */
public class Gallery84317 extends AndromoActivity {
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable queries it
     * with the "material" key.
     */
    private final static AndromoActivity.ParentChecker parentChecker = new AndromoActivity.ParentChecker();

    /**
     * Fires on every system wallpaper change, including changes made by other apps. It toasts only
     * when this activity set the wallpaper directly, and it clears the flag so a later outside
     * change stays silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
            super();
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    PhotoAdapter adapter;
    /**
     * -1 means "not yet resolved"; onCreate fills it from the current theme once.
     */
    int themeColor = -1;
    /**
     * Request code used by the rationale dialog's positive button. It is set to 2 before the
     * dialog shows, so the later result lands in case 2 of onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Remembers which photo the wallpaper was requested for, across the asynchronous permission
     * request, so onRequestPermissionsResult can apply the same index.
     */
    private int selectedPosition;
    private int cachedPosition = -1;
    /**
     * Decided once at construction. It gates the context-menu entry, its handler and
     * applyWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isRestricted();
    private boolean shareEnabled = true;
    protected RecyclerView recyclerView;
    /**
     * True only between a direct WallpaperManager.setStream call and the resulting broadcast (or a
     * failure), so the receiver can tell our change from others.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both sizes stay 0 until onCreate measures the display. Holders read thumbnailSize, so the
     * adapter must be created after that.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;
    protected RecyclerView.LayoutManager layoutManager;


    private Uri exportPhoto(int index, boolean wallpaper) {
        Uri photoFileUri = null;
        File photoFile = null;
        File photoDirectory = null;
        final String assetPath = getPhotoAssetPath(index);

        if (assetPath != "") {
            photoFileUri = Uri.parse(assetPath);
            if (photoFileUri != null) {
                String photoFileName = photoFileUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. ".jpg" from "kitchen.jpg", so it can
                // be appended straight to a base name.
                String extension = photoFileName.substring(photoFileName.lastIndexOf("."));
                if (wallpaper) {
                    if (photoFileName != null && !"".equals(photoFileName)) {
                        extension = photoFileName.substring(photoFileName.lastIndexOf("."));
                        photoFileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        photoFileName = "wallpaper";
                    }
                } else {
                    if (photoFileName == null || "".equals(photoFileName)) {
                        extension = ".jpg";
                        photoFileName = "image";
                    }
                }
                // getExternalStoragePublicDirectory exists from API 8; older builds assemble the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Room Design Ideas");
                }
                else {
                    photoDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Room Design Ideas");
                }
                // Creates the folder and any missing parents before a free name is searched for in
                // it.
                if (!(photoDirectory.exists())) {
                    photoDirectory.mkdirs();
                }
                String filePath = photoDirectory.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFilePath(filePath, photoFileName, extension);
                }
                if (filePath != null) {
                    photoFileUri = Uri.parse(filePath);
                    if (photoFileUri != null) {
                        photoFile = new File(photoFileUri.getPath());
                    }
                }
                else {
                    photoFileUri = null;
                }
                if (photoFile != null) {
                    try {
                        // openFd requires the asset to be stored uncompressed in the package;
                        // otherwise it throws and the catch below runs.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), photoFile);
                        // Asks the media scanner to index the new file so gallery apps can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoFileUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial copy is removed, so applyWallpaper finds no file, and the
                        // user is told.
                        photoFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // After a failed copy this Uri still names the deleted path; applyWallpaper inserts a
        // MediaStore row only when the file exists.
        return photoFileUri;
    }

    /**
     * Maps a gallery position to its full-size asset path; the index must lie within the
     * photo_files array. An empty entry yields "", which every caller treats as "no photo".
     */
    private String getPhotoAssetPath(final int index) {
        String assetPath = "";
        final String[] photoFiles = getResources().getStringArray(R.array.Gallery84317_photo_files);

        if (!"".equals(photoFiles[index])) {
            assetPath = "Gallery84317/gallery_581528_182190_84317/" + photoFiles[index];
        }
        return assetPath;
    }


    private static String uniqueFilePath(final String parentDirPath, final String baseFileName, final String extension) {
        String fileName = baseFileName + extension;
        int count = 0;
        File file = new File(parentDirPath, fileName);
        while (file.exists()) {
            count++;
            fileName = baseFileName + count + extension;
            file = new File(parentDirPath, fileName);
        }
        return "file://" + parentDirPath + File.separator + fileName;
    }


    /**
     * Streams the asset into the file in 8 KB chunks and closes both streams in finally. Any
     * IOException is logged and rethrown, so exportPhoto's catch can delete the partial file.
     */
    private static void copyAssetToFile(final AssetFileDescriptor asset, final File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            int count = 0;

            // read returns -1 at end of stream and may fill only part of the buffer, so only count
            // bytes are written each pass.
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        }
        catch (final IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (final IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Sets the photo at index as wallpaper. On API 9+ or when a chooser is available, it exports a
     * copy, finds or creates its MediaStore row and offers a "set as" chooser. Otherwise, or when
     * no chooser activity and no share fallback exist, it streams the asset straight into
     * WallpaperManager.
     */
    private void applyWallpaper(final int index) {
        if (wallpaperEnabled)
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (ShareSupport.isChooserAvailable())) {
                if (wallpaperEnabled) {
                    Uri wallpaperContentUri = null;
                    Uri copiedFileUri = null;
                    File copiedFile = null;
                    ContentResolver mediaContentResolver = null;
                    Cursor existingFileCursor = null;
                    int existingFileId = -1;
                    String photoAssetPath = "";

                    photoAssetPath = getPhotoAssetPath(index);
                    if (photoAssetPath != "") {
                        // wallpaperEnabled is true here, so the copy is named "wallpaper" plus its
                        // extension.
                        copiedFileUri = exportPhoto(index, wallpaperEnabled);
                        copiedFile = new File(copiedFileUri.getPath());
                        final String mediaPath = copiedFile.getAbsolutePath();

                        mediaContentResolver = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // path, so repeated use reuses the row, e.g. id 42 gives
                        // .../images/media/42, instead of inserting duplicates.
                        existingFileCursor = mediaContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[] {mediaPath},
                                null);
                        if ((existingFileCursor != null) && (existingFileCursor.moveToFirst())) {
                            existingFileId = existingFileCursor.getInt(existingFileCursor.getColumnIndex(BaseColumns._ID));
                            wallpaperContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(existingFileId));
                        }
                        else {
                            // A new row is inserted only if the copy actually exists, so a failed
                            // export starts no chooser.
                            if (copiedFile.exists()) {
                                final ContentValues values = new ContentValues();

                                values.put(MediaStore.MediaColumns.DATA, mediaPath);
                                wallpaperContentUri = mediaContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (existingFileCursor != null) {
                            existingFileCursor.close();
                        }
                        if (wallpaperContentUri != null) {
                            // ATTACH_DATA with an image type lists apps able to use the image,
                            // such as wallpaper pickers; the type is also passed as a "mimeType"
                            // extra.
                            final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            wallpaperIntent.setDataAndType(wallpaperContentUri, "image/*");
                            wallpaperIntent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            }
                            catch (final ActivityNotFoundException e) {
                                // Reached when no activity handles the chooser: the share fallback
                                // is shown if one exists, otherwise the wallpaper is set directly
                                // from the asset.
                                if (ShareSupport.hasFallback()) {
                                    ShareSupport.showFallback(this);
                                }
                                else {
                                    try {
                                        if (photoAssetPath != "") {
                                            try {
                                                // Set before setStream because the call itself
                                                // triggers the wallpaper-changed broadcast that the
                                                // receiver toasts on; it is reset when opening or
                                                // setting fails.
                                                wallpaperPending = true;
                                                try (InputStream photoStream = getResources().getAssets().open(photoAssetPath)) {
                                                    WallpaperManager.getInstance(this).setStream(photoStream);
                                                }
                                            }
                                            catch (final IOException exception) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (final NullPointerException exception) {
                                        // Ignored: the wallpaper simply is not set.
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Older devices without a chooser skip the export and MediaStore steps and set the
                // wallpaper from the asset stream; the same pending-flag rule applies.
                String photoAssetPath = getPhotoAssetPath(index);
                if (photoAssetPath != "") {
                    try {
                        wallpaperPending = true;
                        try (InputStream photoStream = getResources().getAssets().open(photoAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(photoStream);
                        }
                    }
                    catch (final IOException exception) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
    }

	@Override
    protected String getActivityTypeForAnalytics() {
		// Label under which the base activity reports this screen to analytics.
		return "Photo Index";
	}
	
	@Override
    protected boolean getHandleCustomWindowColor() {
		// False leaves window colouring to the base activity's defaults rather than a custom
		// colour.
		return false;
	}

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent activities for up navigation, read from a resource array.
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


    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean handled = false;

        final int index = item.getItemId();
        // NO_POSITION (-1) appears when the holder had no adapter position as the menu was built;
        // such items fall through to the base class.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Both values are stored before any asynchronous permission request,
                        // because the result callback needs them to resume.
                        pendingRequestCode = 2;
                        this.selectedPosition = index;
                        // Write permission already granted applies the wallpaper at once.
                        // Otherwise the user gets either an explanation dialog or the system
                        // prompt, and the answer arrives in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                final String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener() {
                                    public final void onClick(final DialogInterface dialog, final int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                // Only the positive button requests the permission;
                                                // cancel closes the dialog and nothing else happens.
                                                ActivityCompat.requestPermissions(Gallery84317.this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, buttonClickListener).setNegativeButton(android.R.string.cancel, buttonClickListener).create().show();
                            }
                            else {
                                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else {
                            applyWallpaper(selectedPosition);
                        }
                    }
                    handled = true;
                    break;
                // onCreateContextMenu adds no group-2 item; such an id is just reported as
                // handled.
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoAssetPath = getPhotoAssetPath(index);
                            if (photoAssetPath != "") {
                                // The receiving app reads the photo through a content Uri made of
                                // the provider authority plus the asset path, so sharing needs no
                                // copy and no storage permission.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://landator.room.design.ideas.provider.FileAssetProvider/" + photoAssetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else {
                                // With no asset path the share is dropped and nothing is started.
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
            }
        }
        if (!handled) {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        super.onCreate(savedInstanceState);
        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeColor == -1) {
            themeColor = DisplayUtils.getThemeColor(this);
        }
        setToolbarTitle(R.string.Gallery84317_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

            // Thumbnails target a third of the shorter side, then the column count is rounded up
            // and the size refitted to the width. For 1000×1800: min(333, 600)=333, 1000/333=3,
            // 3<3.003 so 4 columns, size 1000/4=250. For 1080×1920 the result stays 3 columns of
            // 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < ((double) display.getWidth()) / thumbnailSize) {
                columnCount++;
            }
            // Integer division can leave spare pixels; recomputing from the final column count
            // makes the cells fill the width.
            thumbnailSize = (display.getWidth() / columnCount);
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
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // Created only after thumbnailSize is known, because each new holder sizes its
            // ImageView from it.
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // Spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(adapter);
        }

        AdLoader.load(this, ((LinearLayout) findViewById(R.id.contentAdLayout)));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; skipping it would leak the receiver past the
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
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 2:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    applyWallpaper(selectedPosition);
                }
                break;
            default:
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
        // The layout must contain R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Backs the grid with one item per entry of the photo index array. An item's position is also
     * the index later passed to getPhotoAssetPath for the full-size file.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;

        int photoIndexArrayId = R.array.Gallery84317_photo_index_files;
        /**
         * Field initialisers run at construction, reading the outer activity's resources.
         */
        Resources resources = getResources();
        String[] photoIndexNames = resources.getStringArray(photoIndexArrayId);//Photo File names
        private ImageCache imageLoader = null;


        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoIndexNames.length;
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                final String thumbnailAssetPath = "Gallery84317/gallery_581528_182190_84317/" + photoIndexNames[position];
                final ImageRequest request = new ImageRequest(photoHolder.thumbnail, thumbnailAssetPath);

                photoHolder.thumbnail.setTag(thumbnailAssetPath);
                final BitmapDrawable cachedImage = imageLoader.loadDrawable(thumbnailAssetPath, request);
                if (cachedImage != null) {
                    photoHolder.thumbnail.setImageDrawable(cachedImage);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }


        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder vh = new PhotoViewHolder(v);
            return vh;
        }


        /**
         * Each cell opens the content screen on tap. It registers a context menu only when
         * wallpaper or share is enabled, and it keeps its thumbnail square at thumbnailSize.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(final View item) {
                super(item);
                item.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    item.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) item.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }


            // View.OnClickListener implementation
            public final void onClick(final View view) {
                // The position travels as the "index_position" extra. The target class is looked
                // up by name, and if it cannot be found the tap does nothing.
                final int position = getAdapterPosition();
                try {

                    Class contentClass = Class.forName("landator.room.design.ideas.Gallery84317_Content");
                    Intent i = new Intent(Gallery84317.this, contentClass);

                    // CLEAR_TOP brings an existing instance of the content activity forward
                    // instead of stacking another.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.putExtra("index_position", position);
                    ContentNavigator.start(Gallery84317.this, i);
                }
                catch (final ClassNotFoundException exception) {
                }
            }


            // View.OnCreateContextMenuListener implementation
            public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id and the group marks the action, which
                // onContextItemSelected reads back: 1 for wallpaper, 3 for share.
                final int position = getAdapterPosition();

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

}
