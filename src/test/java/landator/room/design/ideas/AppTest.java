/*
 * Checks the launcher list, the grid's column count at two widths, the reduced long-press menu on
 * an Amazon device, and the thumbnail cache's miss-then-hit path and its per-view path check.
 */
package landator.room.design.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private static final String PHOTOS = "Gallery84312/gallery_581528_182190_84312/";

	@Test
	public void launcherListsTheSixGalleriesAndATapOpensOne() {
		MainActivity launcher = Screens.open(MainActivity.class);
		// MainActivity sets the ListView itself as content, so it is the content frame's first
		// child.
		ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Living Rooms", list.getAdapter().getItem(0));
		assertEquals("Home Offices", list.getAdapter().getItem(5));

		// Row 2 must open the third gallery.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(Gallery84314.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridAddsAColumnWhenTheWidthDoesNotDivideEvenly() {
		// 320 px wide: a third is 106, 320 / 106 is just over 3, so 4 columns of 80.
		assertEquals(4, spanCount());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void gridKeepsTheColumnsWhenTheWidthDividesEvenly() {
		// At 360 wide a third is 120, which divides 360 exactly, so no column is added.
		assertEquals(3, spanCount());
	}

	private static int spanCount() {
		RecyclerView recycler = (RecyclerView) Screens.open(Gallery84315.class).findViewById(R.id.recycler);
		return ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount();
	}

	@Test
	public void onAnAmazonDeviceTheLongPressOffersOnlyShare() throws InterruptedException {
		// Makes DeviceCapabilities report a restricted device for this test.
		ShadowBuild.setManufacturer("Amazon");
		Menu menu = Screens.longPress(Screens.open(Gallery84316.class), 0);
		assertEquals(1, menu.size());
		// Group 3 is the share item, as GalleryTest shows.
		assertEquals(3, menu.getItem(0).getGroupId());
	}

	@Test
	public void cacheMissLoadsOffTheMainThreadThenHits() throws InterruptedException {
		ImageView view = requestUncached("photo2.jpg");
		awaitDrawable(view);
		// The request clears the tag once it has shown the drawable.
		assertNull(view.getTag());
		String path = PHOTOS + "photo2.jpg";
		// The decoded drawable is now cached, so this call returns it at once.
		assertNotNull(ImageCache.getInstance(view.getContext()).loadDrawable(path, new ImageRequest(view, path)));
	}

	@Test
	public void aViewThatNowWaitsForAnotherPathKeepsIt() throws InterruptedException {
		ImageView recycled = requestUncached("photo3.jpg");
		recycled.setTag("another path");
		// The decoder runs one task at a time in order, so photo3's delivery has already run when
		// photo1's drawable arrives.
		awaitDrawable(requestUncached("photo1.jpg"));
		// Its tag no longer matched, so the late delivery was dropped.
		assertNull(recycled.getDrawable());
		assertEquals("another path", recycled.getTag());
	}

	/** A view that waits for a photo that is not cached yet: the cache answers null. */
	private static ImageView requestUncached(String photo) {
		// A new application context replaces the shared cache, so paths cached in another test do
		// not leak in.
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		String path = PHOTOS + photo;
		view.setTag(path);
		assertNull(ImageCache.getInstance(view.getContext()).loadDrawable(path, new ImageRequest(view, path)));
		return view;
	}

	private static void awaitDrawable(ImageView view) throws InterruptedException {
		// Up to 500 rounds of 10 ms; idling the main looper runs the posted delivery.
		for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(view.getDrawable());
	}
}
