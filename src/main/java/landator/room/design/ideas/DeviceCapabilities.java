package landator.room.design.ideas;

import android.os.Build;

final class DeviceCapabilities {

	private DeviceCapabilities() {
	}

	/**
	 * Amazon's Fire devices take no wallpaper from an app. Read from Build, so it needs no
	 * Context and runs in field initialisers.
	 */
	static boolean isRestricted() {
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
