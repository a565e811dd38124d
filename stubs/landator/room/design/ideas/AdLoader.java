/*
 * Stand-in for the ad service, which is not rebuilt here: there is no ad network, so the ad slot
 * stays hidden.
 */
package landator.room.design.ideas;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class AdLoader {

	private AdLoader() {
	}

	static void load(Activity activity, LinearLayout adLayout) {
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
	}
}
