/*
 * Gives every grid cell offsets computed from its column only, so all columns end up the same
 * width and the gaps stay even. Column is position modulo spanCount, which holds only while each
 * item takes exactly one span.
 */
package feed.reader.app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cards of a grid: columnSpacing between columns, rowSpacing between rows,
 * and the same around the outer edges when includeEdge is set.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int columnSpacing;
    private final int rowSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int columnSpacing, int rowSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.columnSpacing = columnSpacing;
        this.rowSpacing = rowSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) return;
        int column = position % spanCount;
        if (includeEdge) {
            // With edges and spanCount 2, spacing 16: column 0 gets left 16, right 8 and column 1
            // gets left 8, right 16, so every gap and both edges are 16.
            outRect.left = columnSpacing - column * columnSpacing / spanCount;
            outRect.right = (column + 1) * columnSpacing / spanCount;
            // Only the first row gets top space and every row gets bottom space, so rows are
            // separated by a single rowSpacing.
            if (position < spanCount) outRect.top = rowSpacing;
            outRect.bottom = rowSpacing;
        } else {
            // Without edges and the same numbers: column 0 gets 0 and 8, column 1 gets 8 and 0, so
            // the outer edges get nothing.
            outRect.left = column * columnSpacing / spanCount;
            outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
            if (position >= spanCount) outRect.top = rowSpacing;
        }
    }
}
