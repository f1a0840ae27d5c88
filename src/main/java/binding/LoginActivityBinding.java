/*
 * Binds the activity_login layout: a ScrollView holding email and password inputs, login, register
 * and skip buttons each paired with a ContentLoadingProgressBar, and an animation view. inflate
 * builds the tree and forwards the root to bind. bind resolves the child views in a fixed order
 * and either returns a binding whose fields are all non-null or throws, naming the first ID it
 * could not find. The scrollView field and getRoot refer to the same ScrollView, the layout root.
 * bottomLayout, login_main_view and middleLayout must also be present, though the binding keeps no
 * field for them.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import ch.syvifen.syvifen.R;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class LoginActivityBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText emailEditText;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final ContentLoadingProgressBar loginProgressBar;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final RelativeLayout registerLayout;

  @NonNull
  public final ContentLoadingProgressBar registerProgressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final ContentLoadingProgressBar skipProgressBar;

  /**
   * Takes every view bind resolved; rootView and scrollView arrive as the same object, so both
   * accessors reach one view.
   */
  private LoginActivityBinding(@NonNull ScrollView rootView, @NonNull LinearLayout bottomLayout,
      @NonNull TextInputEditText emailEditText, @NonNull TextInputLayout emailLayout,
      @NonNull Button loginButton, @NonNull LinearLayout loginMainView,
      @NonNull ContentLoadingProgressBar loginProgressBar, @NonNull LottieAnimationView lottieView,
      @NonNull LinearLayout middleLayout, @NonNull TextInputEditText passwordEditText,
      @NonNull TextInputLayout passwordLayout, @NonNull Button registerButton,
      @NonNull RelativeLayout registerLayout,
      @NonNull ContentLoadingProgressBar registerProgressBar, @NonNull ScrollView scrollView,
      @NonNull Button skipButton, @NonNull ContentLoadingProgressBar skipProgressBar) {
    this.rootView = rootView;
    this.emailEditText = emailEditText;
    this.emailLayout = emailLayout;
    this.loginButton = loginButton;
    this.loginProgressBar = loginProgressBar;
    this.lottieView = lottieView;
    this.passwordEditText = passwordEditText;
    this.passwordLayout = passwordLayout;
    this.registerButton = registerButton;
    this.registerLayout = registerLayout;
    this.registerProgressBar = registerProgressBar;
    this.scrollView = scrollView;
    this.skipButton = skipButton;
    this.skipProgressBar = skipProgressBar;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is neither attached nor given a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned View is the inflated ScrollView itself, not
    // the parent; attaching is done by addView, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out with id still set to the ID just
    // searched, so the error below names exactly that view; lookups after the first failure are
    // not attempted.
    missingId: {
      id = R.id.bottomLayout;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.emailEditText;
      TextInputEditText emailEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      TextInputLayout emailLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // This ID is login_main_view with underscores, unlike the other IDs here, so renaming it in
      // the layout needs the same change in this line.
      id = R.id.login_main_view;
      LinearLayout loginMainView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (loginMainView == null) {
        break missingId;
      }

      id = R.id.loginProgressBar;
      // Cast to ContentLoadingProgressBar: if the layout declares another type under this ID, bind
      // throws ClassCastException rather than the missing-view error.
      ContentLoadingProgressBar loginProgressBar = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loginProgressBar == null) {
        break missingId;
      }

      id = R.id.lottieView;
      LottieAnimationView lottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.middleLayout;
      LinearLayout middleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (middleLayout == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerLayout;
      RelativeLayout registerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (registerLayout == null) {
        break missingId;
      }

      id = R.id.registerProgressBar;
      ContentLoadingProgressBar registerProgressBar = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (registerProgressBar == null) {
        break missingId;
      }

      // The root is used directly instead of being looked up, because the lookups search the
      // root's children; a root that is not a ScrollView throws ClassCastException here, before
      // skipButton and skipProgressBar are checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.skipButton;
      Button skipButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.skipProgressBar;
      ContentLoadingProgressBar skipProgressBar = (ContentLoadingProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (skipProgressBar == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null, so no field of the binding is
      // null.
      return new LoginActivityBinding((ScrollView) rootView, bottomLayout, emailEditText, emailLayout,
          loginButton, loginMainView, loginProgressBar, lottieView, middleLayout, passwordEditText,
          passwordLayout, registerButton, registerLayout, registerProgressBar, scrollView,
          skipButton, skipProgressBar);
    }
    // Reached only through a break. getResourceName gives package:type/entry, e.g.
    // ch.syvifen.syvifen:id/loginButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
