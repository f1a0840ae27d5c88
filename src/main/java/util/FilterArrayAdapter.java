package util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

/**
 * An ArrayAdapter whose filter keeps every entry, so a dropdown always lists all items and a
 * chosen position is an index into the list given here.
 */
public class FilterArrayAdapter<T> extends ArrayAdapter<T> {
    private final List<T> items;

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            results.values = items;
            results.count = items.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            notifyDataSetChanged();
        }
    };

    public FilterArrayAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.items = items;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
