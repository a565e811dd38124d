package landator.room.design.ideas;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** A view waiting for the thumbnail at an asset path. */
public class ImageRequest {

	private final ImageView view;
	private final String path;

	public ImageRequest(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	/**
	 * Shows the drawable only while the view's tag still is this path: a recycled view that now
	 * waits for another path keeps its own.
	 */
	void deliver(BitmapDrawable drawable) {
		if (path.equals(view.getTag())) {
			view.setImageDrawable(drawable);
			view.setTag(null);
		}
	}
}
