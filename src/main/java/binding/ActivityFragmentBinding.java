/*
 * Binds the activity_fragment layout to typed fields. inflate builds the view tree and hands its
 * root to bind. bind looks up each required child by ID and either returns a binding holding them
 * or throws, naming the first child that is absent. The root must be a LinearLayout, and the
 * layout must also contain a RelativeLayout with ID fragmentContainerView for bind to succeed.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import ch.syvifen.syvifen.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentView, @NonNull RelativeLayout fragmentContainerView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflated root, not the parent, reaches bind; attaching
    // is left to addView, and attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.contentView;
      LinearLayout contentView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      RelativeLayout fragmentContainerView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityFragmentBinding((LinearLayout) rootView, contentView, fragmentContainerView,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
