/*
 * Builds its list in code, without a layout, and ties each row to a screen by index alone.
 */
package landator.room.design.ideas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The launcher: lists the six galleries by their titles, and a tap opens one. */
public class MainActivity extends AppCompatActivity {

	/**
	 * Parallel to TITLES: entry i opens the gallery whose title shows in row i, so both arrays
	 * must keep the same order and length.
	 */
	static final Class<?>[] GALLERIES = {Gallery84312.class, Gallery84313.class, Gallery84314.class,
			Gallery84315.class, Gallery84316.class, Gallery84317.class};
	private static final int[] TITLES = {R.string.Gallery84312_activity_title, R.string.Gallery84313_activity_title,
			R.string.Gallery84314_activity_title, R.string.Gallery84315_activity_title,
			R.string.Gallery84316_activity_title, R.string.Gallery84317_activity_title};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Titles are resolved to text first, since the adapter shows each element's string.
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = getString(TITLES[i]);
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes GALLERIES directly: tapping row 2 opens Gallery84314.
				startActivity(new Intent(MainActivity.this, GALLERIES[position]));
			}
		});
		setContentView(list);
	}
}
