/*
 * Serves ListView rows from a list held by reference, asking the ChoiceBinder for each row's
 * layout and then to fill the inflated or recycled view. getView reuses a recycled view only when
 * the layout id tagged on it matches, and wraps the content in a SwipeLayout when a swipe listener
 * was given. Open SwipeLayouts report in through onSwipeOpened and are closed together by
 * closeOpenSwipes.
 */
package listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import ui.swipe.OnSwipeActionListener;
import ui.swipe.SwipeLayout;
import ui.swipe.SwipeSide;

/**
 * ListView adapter over the caller's own list of items: the ChoiceBinder picks each row's layout
 * and binds it. While loading, binders show skeleton rows. With a swipe listener each row sits in a
 * {@link SwipeLayout} that opens a side view from the given side.
 */
public class ListAdapter extends BaseAdapter {
    private final Context context;
    private final ChoiceBinder binder;
    private final OnSwipeActionListener swipeListener;
    private final SwipeSide swipeSide;
    /**
     * Layouts reported open since the last closeOpenSwipes; a layout that opens twice in between
     * is listed twice.
     */
    private final List<SwipeLayout> openSwipes = new ArrayList<>();
    /**
     * Kept by reference, not copied: getCount and getItem read the caller's list directly, so
     * changes to it show on the next pass.
     */
    private List<? extends ListItem> items;
    private boolean loading;
    private ChoiceClickListener clickListener;

    public ListAdapter(Context context, List<? extends ListItem> items, ChoiceBinder binder) {
        this(context, items, binder, false);
    }

    public ListAdapter(Context context, List<? extends ListItem> items, ChoiceBinder binder, boolean loading) {
        // No swipe listener or side, so getView never wraps rows in a SwipeLayout.
        this(context, items, binder, null, null, loading);
    }

    public ListAdapter(Context context, List<? extends ListItem> items, ChoiceBinder binder,
                       OnSwipeActionListener swipeListener, SwipeSide swipeSide, boolean loading) {
        this.context = context;
        this.items = items;
        this.binder = binder;
        this.swipeListener = swipeListener;
        this.swipeSide = swipeSide;
        this.loading = loading;
    }

    public void setItems(List<? extends ListItem> items) {
        this.items = items;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setOnChoiceClickListener(ChoiceClickListener listener) {
        this.clickListener = listener;
    }

    public int indexOf(ListItem item) {
        return items.indexOf(item);
    }

    /**
     * Closes the rows left open by earlier swipes, on the UI thread, animated over durationMs.
     */
    public void closeOpenSwipes(Activity activity, final int durationMs) {
        // Copying and clearing happen on the calling thread before posting, so rows opened after
        // this call stay listed for the next close, and the posted loop walks only the copy.
        // Example: three open rows leave openSwipes empty at once and post three closeAnimated
        // calls.
        final List<SwipeLayout> toClose = new ArrayList<>(openSwipes);
        openSwipes.clear();
        activity.runOnUiThread(() -> {
            for (SwipeLayout layout : toClose) {
                SwipeLayout.closeAnimated(layout, durationMs, null);
            }
        });
    }

    /**
     * Called by a SwipeLayout of this adapter once it is open.
     */
    public void onSwipeOpened(SwipeLayout layout) {
        openSwipes.add(layout);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ListItem item = getItem(position);
        final int layoutId = binder.getLayoutId(this, item);
        View content = convertView;
        SwipeLayout swipeLayout = null;
        // With swipes on, recycled rows are SwipeLayouts, and the view to check and bind is the
        // content inside.
        if (swipeListener != null && convertView instanceof SwipeLayout) {
            swipeLayout = (SwipeLayout) convertView;
            content = swipeLayout.getContentView();
        }
        // The tag holds the layout id the content was inflated from; a view with no tag gives
        // null, which fails equals. Example: a view inflated for layout A, offered for a row that
        // wants layout B, is dropped and B is inflated, and swipeLayout is cleared so a new
        // wrapper is built around the new content.
        if (content == null || !Integer.valueOf(layoutId).equals(content.getTag(layoutIdTag()))) {
            content = LayoutInflater.from(context).inflate(layoutId, parent, false);
            content.setTag(layoutIdTag(), layoutId);
            swipeLayout = null;
        }
        // The binder may hand back a different view than it was given; the returned view is the
        // one that is wrapped or shown.
        content = binder.bindView(this, content, item);
        View row = content;
        if (swipeListener != null) {
            if (swipeLayout == null) {
                // A reused wrapper keeps its content and only gets the new item.
                swipeLayout = new SwipeLayout(context, content, swipeSide, swipeListener, this);
            }
            swipeLayout.setListItem(item);
            row = swipeLayout;
        }
        if (clickListener != null) {
            // Set on every bind so a recycled row reports its current position, not the one it was
            // first built for.
            row.setOnClickListener(v -> clickListener.onChoiceClick(position));
        }
        return row;
    }

    private static int layoutIdTag() {
        // View.setTag(int, Object) needs an application resource id as its key, hence an R.id
        // value.
        return ch.syvifen.syvifen.R.id.listItemLayout;
    }
}
