/*
 * Shows a Gallery84313 photo, giving PhotoContent its file list, asset folder, title and parent.
 */
package landator.room.design.ideas;

public class Gallery84313_Content extends PhotoContent {

	public Gallery84313_Content() {
		super(R.array.Gallery84313_photo_files, "Gallery84313/gallery_581528_182190_84313/",
				R.string.Gallery84313_activity_title, Gallery84313.class);
	}
}
