package landator.room.design.ideas;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

/**
 * What the wallpaper job can use besides the "Set as" chooser, read from the platform alone.
 */
final class ShareSupport {

	private ShareSupport() {
	}

	/** The chooser is handed a copy in the public Pictures folder, so it needs that storage. */
	static boolean isChooserAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Before API 5 there is no WallpaperManager to stream a photo into: the system's wallpaper
	 * picker is the only fallback then.
	 */
	static boolean hasFallback() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	static void showFallback(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
