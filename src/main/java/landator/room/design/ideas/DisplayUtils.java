/*
 * Static helper, not instantiable, that reads a colour from the context's current theme.
 */
package landator.room.design.ideas;

import android.content.Context;
import android.util.TypedValue;

final class DisplayUtils {

	private DisplayUtils() {
	}

	/** The colorPrimary of the context's theme. */
	static int getThemeColor(Context context) {
		TypedValue value = new TypedValue();
		// Passing true resolves references, so data holds the colour itself.
		context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
		return value.data;
	}
}
