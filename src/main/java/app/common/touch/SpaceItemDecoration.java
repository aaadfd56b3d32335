/*
 * Adds the gap as a bottom offset, so it lies between rows and never after the final row.
 */
package app.common.touch;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a gap of 8dp below every row of a vertical list except the last one.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 8;

    private final int spacePx;

    public SpaceItemDecoration(Context context) {
        // Converts dp to pixels, e.g. 8dp at density 2.0 gives 16px.
        spacePx = Math.round(SPACE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none, as does a view with
        // no adapter position.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, spacePx);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
