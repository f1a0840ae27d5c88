package ui.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import listview.ListAdapter;
import listview.ListItem;

/**
 * A list row whose content slides sideways to reveal a side view: dragging it from the given side
 * fills the side view through the listener, and releasing it past a third of the side view's width
 * leaves it open.
 */
public class SwipeLayout extends FrameLayout {
    private final FrameLayout sideView;
    private final View contentView;
    private final SwipeSide side;
    private final OnSwipeActionListener listener;
    private final ListAdapter adapter;
    private final int touchSlop;
    private ListItem listItem;
    private float downX;
    private float startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context, View contentView, SwipeSide side, OnSwipeActionListener listener, ListAdapter adapter) {
        super(context);
        this.contentView = contentView;
        this.side = side;
        this.listener = listener;
        this.adapter = adapter;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        sideView = new FrameLayout(context);
        addView(sideView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                (side == SwipeSide.LEFT ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL));
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public ListItem getListItem() {
        return listItem;
    }

    public void setListItem(ListItem listItem) {
        if (this.listItem != listItem) {
            contentView.setTranslationX(0);
        }
        this.listItem = listItem;
    }

    /**
     * Slides layout's content back over its side view in durationMs, then runs endAction (may be null).
     */
    public static void closeAnimated(SwipeLayout layout, int durationMs, Runnable endAction) {
        layout.contentView.animate().translationX(0).setDuration(durationMs).withEndAction(endAction == null ? () -> { } : endAction).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onTouchEvent(event);
    }

    private boolean handleDrag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startTranslation = contentView.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (startTranslation == 0) {
                        listener.onSwipe(this, sideView, side);
                        sideView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
                    }
                }
                if (dragging) {
                    contentView.setTranslationX(clamp(startTranslation + dx));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                float open = openTranslation();
                if (Math.abs(contentView.getTranslationX()) > Math.abs(open) / 3) {
                    contentView.animate().translationX(open).setDuration(150).start();
                    adapter.onSwipeOpened(this);
                } else {
                    closeAnimated(this, 150, null);
                }
                return true;
            default:
                return dragging;
        }
    }

    private float openTranslation() {
        int width = sideView.getWidth() > 0 ? sideView.getWidth() : sideView.getMeasuredWidth();
        return side == SwipeSide.LEFT ? width : -width;
    }

    private float clamp(float translation) {
        float open = openTranslation();
        return side == SwipeSide.LEFT ? Math.max(0, Math.min(open, translation)) : Math.min(0, Math.max(open, translation));
    }
}
