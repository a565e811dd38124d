/*
 * Shows a Gallery84317 photo, giving PhotoContent its file list, asset folder, title and parent.
 */
package landator.room.design.ideas;

public class Gallery84317_Content extends PhotoContent {

	public Gallery84317_Content() {
		super(R.array.Gallery84317_photo_files, "Gallery84317/gallery_581528_182190_84317/",
				R.string.Gallery84317_activity_title, Gallery84317.class);
	}
}
