package landator.room.design.ideas;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;

/** Opens screens as the app does and waits for what they load off the main thread. */
final class Screens {

	private Screens() {
	}

	static <T extends Activity> T open(Class<T> screen) {
		T activity = Robolectric.buildActivity(screen).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The asset folder of a gallery's photos, as its getAssetPath builds it. */
	static String assetFolder(Class<? extends Activity> gallery) {
		String number = gallery.getSimpleName().substring("Gallery".length());
		return "Gallery" + number + "/gallery_581528_182190_" + number + "/";
	}

	/** The long-press menu that a gallery builds for the thumbnail at this position. */
	static Menu longPress(Activity activity, int position) throws InterruptedException {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		awaitThumbnails(activity).getChildAt(position).createContextMenu(menu);
		return menu;
	}

	static MenuItem item(Menu menu, int group) {
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		fail("no item in group " + group);
		return null;
	}

	/** Waits until every thumbnail on screen has its drawable, and returns the grid. */
	static RecyclerView awaitThumbnails(Activity activity) throws InterruptedException {
		RecyclerView recycler = (RecyclerView) activity.findViewById(R.id.recycler);
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean drawn = recycler.getChildCount() > 0;
			for (int i = 0; i < recycler.getChildCount(); i++) {
				drawn &= ((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null;
			}
			if (drawn) {
				return recycler;
			}
			Thread.sleep(10);
		}
		fail("thumbnails not drawn");
		return null;
	}
}
