/*
 * Runs each test once per gallery with the title it must show: the grid and its Up arrow, a tap
 * into a photo screen and back, sharing through the asset provider, and a context item without a
 * position.
 */
package landator.room.design.ideas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

/** Each of the six galleries, opened as the launcher opens it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

	/**
	 * Names each run by its title.
	 */
	@Parameters(name = "{1}")
	public static Collection<Object[]> galleries() {
		return Arrays.asList(new Object[][] {{Gallery84312.class, "Living Rooms"}, {Gallery84313.class, "Bedrooms"},
				{Gallery84314.class, "Kitchens"}, {Gallery84315.class, "Bathrooms"},
				{Gallery84316.class, "Dining Rooms"}, {Gallery84317.class, "Home Offices"}});
	}

	private final Class<? extends AndromoActivity> gallery;
	private final String title;

	public GalleryTest(Class<? extends AndromoActivity> gallery, String title) {
		this.gallery = gallery;
		this.title = title;
	}

	@Test
	public void opensWithTitleUpArrowAndThumbnails() throws InterruptedException {
		AndromoActivity activity = Screens.open(gallery);
		ActionBar actionBar = activity.getSupportActionBar();
		assertEquals(title, actionBar.getTitle());
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		RecyclerView recycler = Screens.awaitThumbnails(activity);
		// Every gallery is expected to hold three photos.
		assertEquals(3, recycler.getAdapter().getItemCount());
		for (int i = 0; i < 3; i++) {
			ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
			assertNotNull(thumbnail.getDrawable());
			// A null tag shows each request delivered and cleared its path.
			assertEquals(null, thumbnail.getTag());
		}

		// Up from a gallery must reach the launcher, clearing the screens above it.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void aTapOpensThatPhotoAndUpLeadsBack() throws Exception {
		AndromoActivity activity = Screens.open(gallery);
		// Tapping the second thumbnail must pass index_position 1.
		Screens.awaitThumbnails(activity).getChildAt(1).performClick();
		Intent open = shadowOf(activity).getNextStartedActivity();
		// Each photo screen's class is the gallery's name plus _Content.
		assertEquals(gallery.getName() + "_Content", open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("index_position", -1));

		// Built from the same intent, so PhotoContent reads index_position 1 from it.
		AndromoActivity content = Robolectric.buildActivity(
				Class.forName(open.getComponent().getClassName()).asSubclass(AndromoActivity.class), open).setup().get();
		assertEquals(title, content.getSupportActionBar().getTitle());
		Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
		// The test photos are 240 pixels wide; the centre pixel at (120, 160) identifies which one
		// was decoded.
		assertEquals(240, photo.getWidth());
		assertEquals(1, nearestPhoto(photo.getPixel(120, 160)));

		// Up from the photo returns to its own gallery class.
		content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals(gallery.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareStreamsTheAssetThroughTheProvider() throws Exception {
		AndromoActivity activity = Screens.open(gallery);
		// Long-pressing position 2 targets photo3.jpg; group 3 holds the share item.
		MenuItem share = Screens.item(Screens.longPress(activity, 2), 3);
		assertEquals("Share", share.getTitle());
		assertTrue(activity.onContextItemSelected(share));

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		String asset = Screens.assetFolder(gallery) + "photo3.jpg";
		// The stream URI is the provider's authority followed by the asset path.
		assertEquals("content://landator.room.design.ideas.provider.FileAssetProvider/" + asset, stream.toString());
		// The provider guesses the type from the .jpg name.
		assertEquals("image/jpeg", activity.getContentResolver().getType(stream));
		// The bytes read through the provider must equal the asset's own.
		assertArrayEquals(readAll(activity.getAssets().open(asset)), readAll(activity.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void anItemWithoutAPositionGoesToTheSuperclass() throws Exception {
		AndromoActivity activity = Screens.open(gallery);
		// Item id -1 carries no thumbnail position: the gallery must leave it to the superclass,
		// which returns false and starts nothing.
		Menu menu = new ContextMenuBuilder(activity);
		MenuItem share = menu.add(3, -1, 0, R.string.photo_context_menu_share);
		assertFalse(activity.onContextItemSelected(share));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4 KB chunks until read returns -1 at the end of the stream.
		for (int read; (read = in.read(buffer)) != -1;) {
			out.write(buffer, 0, read);
		}
		// Closes the stream it was handed.
		in.close();
		return out.toByteArray();
	}

	/** Which of the gallery's three photos has the colour nearest to this pixel. */
	private int nearestPhoto(int pixel) {
		// Gallery number minus 84312: Gallery84314 gives index 2.
		int galleryIndex = Integer.parseInt(gallery.getSimpleName().substring("Gallery".length())) - 84312;
		int nearest = -1;
		int best = Integer.MAX_VALUE;
		for (int p = 0; p < 3; p++) {
			// The expected hue steps 20 degrees per photo across all galleries: Gallery84314's
			// photo 1 gives (2 * 3 + 1) * 20 = 140.
			int colour = Color.HSVToColor(new float[] {(galleryIndex * 3 + p) * 20, 0.85f, 0.85f});
			// Sum of the absolute channel differences; the smallest distance wins, and a tie keeps
			// the earlier photo.
			int distance = Math.abs(Color.red(colour) - Color.red(pixel)) + Math.abs(Color.green(colour) - Color.green(pixel))
					+ Math.abs(Color.blue(colour) - Color.blue(pixel));
			if (distance < best) {
				best = distance;
				nearest = p;
			}
		}
		return nearest;
	}
}
