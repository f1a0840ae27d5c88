/*
 * Binds the fragment_account_password_change layout: a ConstraintLayout root holding a ScrollView,
 * username and new-password inputs with their TextInputLayouts, and a PasswordConfirmationView.
 * inflate creates the tree and passes its root to bind. bind looks up each required child by ID
 * and either returns a binding with all fields non-null or throws, naming the first missing ID.
 * contentLayout is the root itself, so it and getRoot return the same view. usernameLayout must
 * exist for bind to succeed, though only usernameEditText is kept.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.account.views.PasswordConfirmationView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class PasswordChangeFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText newPasswordConfirmationEditText;

  @NonNull
  public final TextInputLayout newPasswordConfirmationLayout;

  @NonNull
  public final TextInputEditText newPasswordEditText;

  @NonNull
  public final TextInputLayout newPasswordLayout;

  @NonNull
  public final PasswordConfirmationView passwordConfirmationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextInputEditText usernameEditText;

  private PasswordChangeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText newPasswordConfirmationEditText,
      @NonNull TextInputLayout newPasswordConfirmationLayout,
      @NonNull TextInputEditText newPasswordEditText,
      @NonNull TextInputLayout newPasswordLayout,
      @NonNull PasswordConfirmationView passwordConfirmationView,
      @NonNull ConstraintLayout contentLayout, @NonNull ScrollView scrollView,
      @NonNull TextInputEditText usernameEditText, @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.newPasswordConfirmationEditText = newPasswordConfirmationEditText;
    this.newPasswordConfirmationLayout = newPasswordConfirmationLayout;
    this.newPasswordEditText = newPasswordEditText;
    this.newPasswordLayout = newPasswordLayout;
    this.passwordConfirmationView = passwordConfirmationView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.usernameEditText = usernameEditText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordChangeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the root, not the parent, reaches bind; attachToParent
    // true with a null parent throws NullPointerException on addView.
    View root = inflater.inflate(R.layout.fragment_account_password_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordChangeFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id pointing at the view
    // that was not found, and later lookups are skipped.
    missingId: {
      id = R.id.newPasswordConfirmationEditText;
      TextInputEditText newPasswordConfirmationEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (newPasswordConfirmationEditText == null) {
        break missingId;
      }

      id = R.id.newPasswordConfirmationLayout;
      TextInputLayout newPasswordConfirmationLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (newPasswordConfirmationLayout == null) {
        break missingId;
      }

      id = R.id.newPasswordEditText;
      TextInputEditText newPasswordEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (newPasswordEditText == null) {
        break missingId;
      }

      id = R.id.newPasswordLayout;
      TextInputLayout newPasswordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (newPasswordLayout == null) {
        break missingId;
      }

      id = R.id.passwordConfirmationView;
      // PasswordConfirmationView is a custom view from the account.views package; its ID must hold
      // that exact type, or the cast throws ClassCastException.
      PasswordConfirmationView passwordConfirmationView = (PasswordConfirmationView) ViewBindings.findChildViewById(rootView, id);
      if (passwordConfirmationView == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, because the lookups only search the root's
      // descendants; a root that is not a ConstraintLayout throws ClassCastException before
      // scrollView is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      TextInputEditText usernameEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      TextInputLayout usernameLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (usernameLayout == null) {
        break missingId;
      }

      // Only reached once all eight lookups have found their view, so every field is set and
      // non-null.
      return new PasswordChangeFragmentBinding((ConstraintLayout) rootView,
          newPasswordConfirmationEditText, newPasswordConfirmationLayout, newPasswordEditText,
          newPasswordLayout, passwordConfirmationView, contentLayout, scrollView, usernameEditText,
          usernameLayout);
    }
    // Fails with the resource name of the missing view, e.g. ch.syvifen.syvifen:id/scrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
