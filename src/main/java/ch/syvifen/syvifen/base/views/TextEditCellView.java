/*
 * A RelativeLayout that inflates a layout holding an edit field, a label and an error text, keeps
 * references to all three, and exposes them to callers along with an input-type setter.
 */
package ch.syvifen.syvifen.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import ch.syvifen.syvifen.R;

public class TextEditCellView extends RelativeLayout {

    private AppCompatEditText editText;
    private TextView labelTextView;
    private TextView errorTextView;

    public TextEditCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to this layout, which
        // is why the findViewById calls below can find them.
        inflate(getContext(), R.layout.view_texteditcell, this);
        editText = findViewById(R.id.editText);
        labelTextView = findViewById(R.id.labelTextView);
        errorTextView = findViewById(R.id.errorTextView);
    }

    public AppCompatEditText getEditText() {
        return editText;
    }

    public TextView getErrorTextView() {
        return errorTextView;
    }

    public TextView getLabelTextView() {
        return labelTextView;
    }

    /**
     * Set the type of the editText.
     * @see android.widget.TextView#setInputType(int)
     */
    public void setInputType(int inputType) {
        // Only the inner edit field changes; the label and error views are untouched.
        editText.setInputType(inputType);
    }
}
