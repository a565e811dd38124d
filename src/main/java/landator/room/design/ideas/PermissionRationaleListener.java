/*
 * Handles the buttons of the storage-permission rationale dialog in Gallery84316. OK requests
 * WRITE_EXTERNAL_STORAGE with the activity's permissionRequestCode, so the answer reaches its
 * onRequestPermissionsResult; other buttons do nothing.
 */
package landator.room.design.ideas;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
	final Gallery84316 activity;

	PermissionRationaleListener(Gallery84316 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			ActivityCompat.requestPermissions(activity,
		            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
		            activity.permissionRequestCode);
			break;
		default:
			break;
		}
	}
}
