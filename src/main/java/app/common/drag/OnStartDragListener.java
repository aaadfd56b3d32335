package app.common.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row wants to be dragged (for example when its drag handle is touched), so the
 * screen can hand the row to its ItemTouchHelper.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
