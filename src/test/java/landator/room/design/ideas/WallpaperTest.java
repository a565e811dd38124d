/*
 * Runs each test once per gallery through the long-press item in group 1: with storage granted,
 * the copy into Pictures, the media scan, the MediaStore row and the Set as chooser; without it,
 * the request, denial and rationale dialog; with no chooser activity, streaming into
 * WallpaperManager with one toast.
 */
package landator.room.design.ideas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Long press, "Set as wallpaper", in each of the six galleries. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	@Parameters(name = "{0}")
	public static Collection<Object[]> galleries() {
		return Arrays.asList(new Object[][] {{Gallery84312.class}, {Gallery84313.class}, {Gallery84314.class},
				{Gallery84315.class}, {Gallery84316.class}, {Gallery84317.class}});
	}

	private final Class<? extends AndromoActivity> gallery;
	/**
	 * The test application, whose shadow records broadcasts and granted permissions.
	 */
	private final Application application = RuntimeEnvironment.getApplication();
	/**
	 * Set by setWallpaper or by the test itself before any long press.
	 */
	private AndromoActivity activity;

	public WallpaperTest(Class<? extends AndromoActivity> gallery) {
		this.gallery = gallery;
	}

	@Test
	public void grantedCopiesThePhotoAndStartsTheChooserWithItsMediaStoreRow() throws Exception {
		// Granted up front, so no permission request interrupts the copy.
		shadowOf(application).grantPermissions(STORAGE);
		// Position 1 is photo2.jpg.
		setWallpaper(1);
		File copy = new File(pictures(), "wallpaper.jpg");
		assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(copy.toPath()));
		// The first broadcast must be the media scan of the copy.
		Intent scan = shadowOf(application).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getPath(), scan.getData().getPath());
		assertEquals(copy.getPath(), shadowOf(application.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		Uri inserted = setAsChooser().getData();
		// Removing the trailing row id must leave the images collection URI.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), inserted.toString().replaceAll("/\\d+$", ""));

		// wallpaper.jpg exists now, so the next copy is expected under wallpaper1.jpg.
		final String secondCopy = new File(pictures(), "wallpaper1.jpg").getPath();
		// This cursor answers the path lookup: it finds a row only for the second copy's path and
		// reports id 42 for it, so the second request must reuse that row instead of inserting.
		shadowOf(application.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new BaseCursor() {
			private boolean found;

			@Override
			public void setQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				// The lookup is expected to pass the file path as its first selection argument.
				found = secondCopy.equals(selectionArgs[0]);
			}

			@Override
			public boolean moveToFirst() {
				return found;
			}

			@Override
			public int getColumnIndex(String column) {
				// Any column maps to index 0, whose int is 42.
				return 0;
			}

			@Override
			public int getInt(int column) {
				return 42;
			}

			@Override
			public void close() {
			}
		});
		// Position 0 is photo1.jpg.
		activity.onContextItemSelected(Screens.item(Screens.longPress(activity, 0), 1));
		assertArrayEquals(asset("photo1.jpg"), Files.readAllBytes(new File(secondCopy).toPath()));
		// The chooser's data must be the existing row's URI.
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), setAsChooser().getData());
	}

	@Test
	public void aDenialOrAnEmptyResultSetsNothingAndAGrantResumesWithTheSamePhoto() throws Exception {
		// No permission is granted here, so the item requests it with code 2 and keeps position 2
		// pending.
		setWallpaper(2);
		PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
		// Drains what the long press started, so the assertNull below sees only what the results
		// start.
		shadowOf(activity).getNextStartedActivity();

		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
		// An empty grant array must be treated like a denial.
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(new File(pictures(), "wallpaper.jpg").exists());

		// A grant resumes the pending request with photo3, copied to wallpaper.jpg.
		activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(asset("photo3.jpg"), Files.readAllBytes(new File(pictures(), "wallpaper.jpg").toPath()));
		assertNotNull(setAsChooser());
	}

	@Test
	public void theRationaleDialogRequestsOnOkAndOnlyClosesOnCancel() throws Exception {
		// With a rationale due, the item shows an explanation dialog before any request.
		shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
		setWallpaper(0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancel only dismisses; no permission is requested.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// A second long press shows the dialog again, with the permission request text.
		activity.onContextItemSelected(Screens.item(Screens.longPress(activity, 0), 1));
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),
				((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// OK sends the same request as the direct path, with code 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
	}

	@Test
	public void withNoActivityForTheChooserThePhotoIsStreamedAndOnlyThatChangeIsToasted() throws Exception {
		shadowOf(application).grantPermissions(STORAGE);
		// Starting an activity that nothing resolves now fails, so the chooser cannot open and the
		// photo is streamed instead.
		shadowOf(application).checkActivities(true);
		activity = Screens.open(gallery);
		// A wallpaper change before any request must show no toast.
		wallpaperChanged();
		assertEquals(0, ShadowToast.shownToastCount());

		activity.onContextItemSelected(Screens.item(Screens.longPress(activity, 2), 1));
		// The 240-pixel photo3 reached the system wallpaper.
		assertEquals(240, shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
		wallpaperChanged();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		// A later change must not toast again: the count stays at 1.
		wallpaperChanged();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	private void setWallpaper(int position) throws InterruptedException {
		activity = Screens.open(gallery);
		// Group 1 is Set as wallpaper; the item must be consumed.
		assertTrue(activity.onContextItemSelected(Screens.item(Screens.longPress(activity, position), 1)));
	}

	private Intent setAsChooser() {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser is expected to start in a new task.
		assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		return attach;
	}

	private void wallpaperChanged() {
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Idling runs the receivers on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File pictures() {
		// The copies' folder under the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Room Design Ideas");
	}

	private byte[] asset(String photo) throws Exception {
		// Read from the source tree, relative to the test's working directory, for comparison with
		// the copies.
		return Files.readAllBytes(new File("src/main/assets/" + Screens.assetFolder(gallery) + photo).toPath());
	}
}
