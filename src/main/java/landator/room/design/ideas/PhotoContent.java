/*
 * Each subclass fixes its gallery through the constructor; onCreate then reads the tapped index
 * from the intent, looks up that file name and decodes it from the asset folder.
 */
package landator.room.design.ideas;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows one gallery's full photo photo_files[index_position] from the assets, under the gallery's
 * title; Up leads back to the gallery.
 */
public abstract class PhotoContent extends AndromoActivity {

	/**
	 * Stateless, so one instance serves every photo screen.
	 */
	private static final ParentChecker parentChecker = new ParentChecker();

	private final int photoFilesArrayId;
	private final String assetFolder;
	private final int titleId;
	private final Class<? extends AndromoActivity> gallery;

	/**
	 * assetFolder must end with a slash, since the file name is appended to it as it stands.
	 */
	protected PhotoContent(int photoFilesArrayId, String assetFolder, int titleId,
			Class<? extends AndromoActivity> gallery) {
		this.photoFilesArrayId = photoFilesArrayId;
		this.assetFolder = assetFolder;
		this.titleId = titleId;
		this.gallery = gallery;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate sets the photo_content layout, so R.id.photo exists before it is
		// looked up below.
		super.onCreate(savedInstanceState);
		setToolbarTitle(titleId);
		// Without the extra the first photo shows; the index must lie inside the gallery's file
		// array.
		int position = getIntent().getIntExtra("index_position", 0);
		String photo = getResources().getStringArray(photoFilesArrayId)[position];
		try (InputStream in = getAssets().open(assetFolder + photo)) {
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// A missing asset leaves the view empty; the screen still opens.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		// One entry, the gallery, so Up starts that gallery class with CLEAR_TOP.
		return new String[] {gallery.getName()};
	}
}
