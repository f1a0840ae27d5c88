/*
 * Binds the fragment_registration_payment layout: a RelativeLayout root containing a ScrollView,
 * an AutoCompleteTextView and a TextInputLayout for the amount, a CardView chooser with payment
 * type buttons, and labels and separators. inflate creates the tree and passes its root to bind.
 * bind resolves seventeen child IDs in order and either returns a binding or throws with the name
 * of the first ID it could not find. container is the root itself, the same view getRoot returns.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import ch.syvifen.syvifen.R;

import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBindings;

public final class RegistrationPaymentBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView amountLabel;

  @NonNull
  public final AutoCompleteTextView amountToCreditSpinner;

  @NonNull
  public final LinearLayout amountToCreditView;

  @NonNull
  public final View bottomSeparatorView;

  @NonNull
  public final LinearLayout focusCatcher;

  @NonNull
  public final Button paymentTypeButton;

  @NonNull
  public final CardView paymentTypeChooserView;

  @NonNull
  public final TextView paymentTypeTextView;

  @NonNull
  public final Button regularPaymentButton;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button twintPaymentButton;

  /**
   * Receives all resolved views; amountToCreditTextView, paymentTypeView, titleLabel,
   * titleSeparator, transactionLabel and transactionSeparator are required by bind but get no
   * field.
   */
  private RegistrationPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView amountLabel, @NonNull AutoCompleteTextView amountToCreditSpinner,
      @NonNull TextInputLayout amountToCreditTextView, @NonNull LinearLayout amountToCreditView,
      @NonNull View bottomSeparatorView, @NonNull LinearLayout focusCatcher,
      @NonNull Button paymentTypeButton, @NonNull CardView paymentTypeChooserView,
      @NonNull TextView paymentTypeTextView, @NonNull LinearLayout paymentTypeView,
      @NonNull Button regularPaymentButton, @NonNull RelativeLayout container,
      @NonNull ScrollView scrollView, @NonNull TextView titleLabel, @NonNull View titleSeparator,
      @NonNull TextView transactionLabel, @NonNull View transactionSeparator,
      @NonNull Button twintPaymentButton) {
    this.rootView = rootView;
    this.amountLabel = amountLabel;
    this.amountToCreditSpinner = amountToCreditSpinner;
    this.amountToCreditView = amountToCreditView;
    this.bottomSeparatorView = bottomSeparatorView;
    this.focusCatcher = focusCatcher;
    this.paymentTypeButton = paymentTypeButton;
    this.paymentTypeChooserView = paymentTypeChooserView;
    this.paymentTypeTextView = paymentTypeTextView;
    this.regularPaymentButton = regularPaymentButton;
    this.container = container;
    this.scrollView = scrollView;
    this.twintPaymentButton = twintPaymentButton;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegistrationPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so bind gets the inflated RelativeLayout rather than the parent;
    // with attachToParent true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_registration_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegistrationPaymentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a null result breaks out with id still naming that view;
    // the first missing view ends the checks.
    missingId: {
      id = R.id.amountLabel;
      TextView amountLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (amountLabel == null) {
        break missingId;
      }

      id = R.id.amountToCreditSpinner;
      // Cast as AutoCompleteTextView; a view of another type under this ID throws
      // ClassCastException rather than the missing-view error.
      AutoCompleteTextView amountToCreditSpinner = (AutoCompleteTextView) ViewBindings.findChildViewById(rootView, id);
      if (amountToCreditSpinner == null) {
        break missingId;
      }

      id = R.id.amountToCreditTextView;
      TextInputLayout amountToCreditTextView = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (amountToCreditTextView == null) {
        break missingId;
      }

      id = R.id.amountToCreditView;
      LinearLayout amountToCreditView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (amountToCreditView == null) {
        break missingId;
      }

      id = R.id.bottomSeparatorView;
      // Separators are plain Views, so they need no cast, and any view type satisfies the lookup.
      View bottomSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (bottomSeparatorView == null) {
        break missingId;
      }

      id = R.id.focusCatcher;
      LinearLayout focusCatcher = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (focusCatcher == null) {
        break missingId;
      }

      id = R.id.paymentTypeButton;
      Button paymentTypeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeButton == null) {
        break missingId;
      }

      id = R.id.paymentTypeChooserView;
      // Must be the androidx CardView class named in the imports; a different class under this ID
      // fails the cast.
      CardView paymentTypeChooserView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeChooserView == null) {
        break missingId;
      }

      id = R.id.paymentTypeTextView;
      TextView paymentTypeTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeTextView == null) {
        break missingId;
      }

      id = R.id.paymentTypeView;
      LinearLayout paymentTypeView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeView == null) {
        break missingId;
      }

      id = R.id.regularPaymentButton;
      Button regularPaymentButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (regularPaymentButton == null) {
        break missingId;
      }

      // Used straight from the root, since the lookups search only below it; a root that is not a
      // RelativeLayout throws ClassCastException here, before scrollView and the later views are
      // checked.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleLabel;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = R.id.titleSeparator;
      View titleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (titleSeparator == null) {
        break missingId;
      }

      id = R.id.transactionLabel;
      TextView transactionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (transactionLabel == null) {
        break missingId;
      }

      id = R.id.transactionSeparator;
      View transactionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (transactionSeparator == null) {
        break missingId;
      }

      id = R.id.twintPaymentButton;
      Button twintPaymentButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (twintPaymentButton == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have succeeded; container and rootView are passed
      // as the same object.
      return new RegistrationPaymentBinding((RelativeLayout) rootView, amountLabel,
          amountToCreditSpinner, amountToCreditTextView, amountToCreditView, bottomSeparatorView,
          focusCatcher, paymentTypeButton, paymentTypeChooserView, paymentTypeTextView,
          paymentTypeView, regularPaymentButton, container, scrollView, titleLabel, titleSeparator,
          transactionLabel, transactionSeparator, twintPaymentButton);
    }
    // Only a break reaches here; message is e.g. Missing required view with ID:
    // ch.syvifen.syvifen:id/titleLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
