/*
 * Shows a Gallery84316 photo, giving PhotoContent its file list, asset folder, title and parent.
 */
package landator.room.design.ideas;

public class Gallery84316_Content extends PhotoContent {

	public Gallery84316_Content() {
		super(R.array.Gallery84316_photo_files, "Gallery84316/gallery_581528_182190_84316/",
				R.string.Gallery84316_activity_title, Gallery84316.class);
	}
}
