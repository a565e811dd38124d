/*
 * Shows a Gallery84315 photo, giving PhotoContent its file list, asset folder, title and parent.
 */
package landator.room.design.ideas;

public class Gallery84315_Content extends PhotoContent {

	public Gallery84315_Content() {
		super(R.array.Gallery84315_photo_files, "Gallery84315/gallery_581528_182190_84315/",
				R.string.Gallery84315_activity_title, Gallery84315.class);
	}
}
