/*
 * Shows a Gallery84314 photo, giving PhotoContent its file list, asset folder, title and parent.
 */
package landator.room.design.ideas;

public class Gallery84314_Content extends PhotoContent {

	public Gallery84314_Content() {
		super(R.array.Gallery84314_photo_files, "Gallery84314/gallery_581528_182190_84314/",
				R.string.Gallery84314_activity_title, Gallery84314.class);
	}
}
