/*
 * Wraps an inflated password confirmation layout so callers reach its button and text field
 * without searching for them. inflate builds the view tree from the layout and hands it to bind.
 * bind looks up six required views by ID and throws a NullPointerException naming the first one
 * that is absent. Only the button and the edit text are kept as fields; the rest are checked for
 * presence and then dropped.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syvifen.syvifen.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout {@code password_confirmation_view.xml}
 */
public final class PasswordConfirmationBinding {
    /**
     * A button with ID {@code confirmPasswordButton}.
     */
    public final Button confirmPasswordButton;

    /**
     * A text input edit text with ID {@code confirmPasswordEditText}.
     */
    public final TextInputEditText confirmPasswordEditText;

    /**
     * Receives every view bind found, which proves all six exist, but stores only two; the root
     * and the other four are not kept, so this class cannot hand back its root.
     */
    private PasswordConfirmationBinding(ConstraintLayout rootView, Button
            confirmPasswordButton, TextInputEditText confirmPasswordEditText,
                                        TextInputLayout confirmPasswordLayout,
                                        TextView descriptionLabel,
                                        MaterialCardView passwordConfirmationView,
                                        TextView titleLabel) {
        this.confirmPasswordButton = confirmPasswordButton;
        this.confirmPasswordEditText = confirmPasswordEditText;
    }

    public static PasswordConfirmationBinding bind(View rootView) {
        int id;
        // Any failed lookup breaks out of this labeled block to the error path below, skipping the
        // constructor call. id is declared outside the block so the error path can still read the
        // ID last tried.
        missingId:
        {
            id = R.id.confirmPasswordButton;
            Button confirmPasswordButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordButton == null) {
                break missingId;
            }

            id = R.id.confirmPasswordEditText;
            TextInputEditText confirmPasswordEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordEditText == null) {
                break missingId;
            }

            id = R.id.confirmPasswordLayout;
            TextInputLayout confirmPasswordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
            if (confirmPasswordLayout == null) {
                break missingId;
            }

            id = R.id.descriptionLabel;
            TextView descriptionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.passwordConfirmationView;
            MaterialCardView passwordConfirmationView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
            if (passwordConfirmationView == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            // rootView must be a ConstraintLayout; any other root type passes every lookup and
            // then fails here with a ClassCastException.
            return new PasswordConfirmationBinding((ConstraintLayout) rootView, confirmPasswordButton, confirmPasswordEditText, confirmPasswordLayout, descriptionLabel, passwordConfirmationView, titleLabel);
        }
        // Turns the numeric ID into its resource name, so a missing text field gives a message
        // ending in id/confirmPasswordEditText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static PasswordConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent gives the root the parent's layout parameters, while false leaves it
        // detached until the line below; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.password_confirmation_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
