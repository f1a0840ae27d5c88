package listview;

/**
 * Tap on the row at position.
 */
public interface ChoiceClickListener {
    void onChoiceClick(int position);
}
