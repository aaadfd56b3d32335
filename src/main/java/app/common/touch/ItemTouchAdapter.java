package app.common.touch;

/**
 * An adapter whose rows can be moved by dragging or removed by swiping.
 */
public interface ItemTouchAdapter {

    /** A dragged row was moved from one adapter position to another. */
    void onItemMove(int fromPosition, int toPosition);

    /** The row at this adapter position was swiped away. */
    void onItemDismiss(int position);
}
