/*
 * The constructor inflates the binding into this view and wires the button. A click reads the
 * current password field and passes it to changePassword on the view model set by setViewModel.
 */
package ch.syvifen.syvifen.account.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import binding.PasswordConfirmationBinding;
import viewmodels.ChangePasswordViewModel;

/**
 * The bar that asks for the current password before a password change: its button submits the
 * change to the view model.
 */
public class PasswordConfirmationView extends FrameLayout {
    private final PasswordConfirmationBinding binding;
    private ChangePasswordViewModel viewModel;

    public PasswordConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated layout to this FrameLayout.
        binding = PasswordConfirmationBinding.inflate(LayoutInflater.from(context), this, true);
        binding.confirmPasswordButton.setOnClickListener(v -> {
            // Before setViewModel is called, a click does nothing.
            if (viewModel != null) {
                Editable currentPassword = binding.confirmPasswordEditText.getText();
                // A null Editable is passed on as null instead of an empty string.
                viewModel.changePassword(currentPassword == null ? null : currentPassword.toString());
            }
        });
    }

    public void setViewModel(ChangePasswordViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
