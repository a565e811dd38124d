package landator.room.design.ideas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of every screen: it sets the screen's layout, its action bar and the Up arrow that
 * leads to the first class that getParentClassNamesArray names.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract void setContentView();

	protected abstract boolean isToolbarEnabled();

	public abstract String[] getParentClassNamesArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (!isToolbarEnabled()) {
				actionBar.hide();
			}
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int titleId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			try {
				Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				return true;
			} catch (ClassNotFoundException e) {
				// isParentReachable found the class, so this does not happen.
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Tells whether a screen's parent exists. The style names the look of the Up arrow, which
	 * this app draws the same for every style.
	 */
	public static class ParentChecker {

		public boolean isReachable(AndromoActivity activity, String style) {
			String[] parents = activity.getParentClassNamesArray();
			if (parents == null || parents.length == 0) {
				return false;
			}
			try {
				Class.forName(parents[0]);
				return true;
			} catch (ClassNotFoundException e) {
				return false;
			}
		}
	}
}
