package ui.swipe;

import android.view.ViewGroup;

/**
 * Called when a row starts to open: fills sideView, the container revealed behind the row.
 */
public interface OnSwipeActionListener {
    void onSwipe(SwipeLayout layout, ViewGroup sideView, SwipeSide side);
}
