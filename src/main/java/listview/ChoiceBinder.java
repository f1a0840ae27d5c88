package listview;

import android.view.View;

/**
 * Gives the layout of a row and fills the view inflated from it. The adapter inflates a new view
 * whenever the recycled one came from another layout.
 */
public interface ChoiceBinder {
    int getLayoutId(ListAdapter adapter, ListItem item);

    View bindView(ListAdapter adapter, View view, ListItem item);
}
