package landator.room.design.ideas;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spaces the grid's cells: half the gap on each side of a cell makes one whole gap between two. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

	private static final int GAP_DP = 2;

	private final int halfGap;

	public GridSpacingDecoration(Context context) {
		halfGap = Math.round(GAP_DP * context.getResources().getDisplayMetrics().density / 2);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(halfGap, halfGap, halfGap, halfGap);
	}
}
