package app.common.touch;

/**
 * A row view holder that is told when a drag or swipe on it starts and ends.
 */
public interface ItemTouchViewHolder {

    /** A drag or swipe on this row started. */
    void onItemSelected();

    /** The drag or swipe on this row ended. */
    void onItemClear();
}
