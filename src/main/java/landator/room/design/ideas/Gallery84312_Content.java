/*
 * Shows a Gallery84312 photo, giving PhotoContent its file list, asset folder, title and parent.
 */
package landator.room.design.ideas;

public class Gallery84312_Content extends PhotoContent {

	public Gallery84312_Content() {
		super(R.array.Gallery84312_photo_files, "Gallery84312/gallery_581528_182190_84312/",
				R.string.Gallery84312_activity_title, Gallery84312.class);
	}
}
