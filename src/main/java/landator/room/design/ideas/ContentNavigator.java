/*
 * Static helper that starts the given intent from an activity; it cannot be instantiated.
 */
package landator.room.design.ideas;

import android.app.Activity;
import android.content.Intent;

final class ContentNavigator {

	private ContentNavigator() {
	}

	static void start(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}
}
