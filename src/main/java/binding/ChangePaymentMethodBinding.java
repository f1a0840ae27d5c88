/*
 * Wraps the fragment_change_payment_method layout, whose root must be a RelativeLayout, in an
 * object that exposes the credit card, direct debit and edit views as final fields. inflate
 * creates the tree and passes its root to bind. bind resolves ten child IDs in a fixed order,
 * stops at the first one not found and turns its ID into an exception message. A binding therefore
 * exists only when every required view was found, so its fields are never null.
 * directDebitContainer and topDivider must exist as well, but they are only checked, not exposed.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syvifen.syvifen.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;

public final class ChangePaymentMethodBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button addNewCreditCardButton;

  @NonNull
  public final TextView creditCardExpiryDateTextView;

  @NonNull
  public final TextView creditCardNumberTextView;

  @NonNull
  public final RelativeLayout creditCardView;

  @NonNull
  public final Button deleteCreditCardButton;

  @NonNull
  public final SwitchMaterial directDebitSwitch;

  @NonNull
  public final LinearLayout editButtonsContainer;

  @NonNull
  public final Button editCreditCardButton;

  /**
   * Receives every looked-up view, but only the ones with matching fields are stored; rootView is
   * the same object getRoot returns.
   */
  private ChangePaymentMethodBinding(@NonNull RelativeLayout rootView,
      @NonNull Button addNewCreditCardButton, @NonNull TextView creditCardExpiryDateTextView,
      @NonNull TextView creditCardNumberTextView, @NonNull RelativeLayout creditCardView,
      @NonNull Button deleteCreditCardButton, @NonNull RelativeLayout directDebitContainer,
      @NonNull SwitchMaterial directDebitSwitch, @NonNull LinearLayout editButtonsContainer,
      @NonNull Button editCreditCardButton, @NonNull View topDivider) {
    this.rootView = rootView;
    this.addNewCreditCardButton = addNewCreditCardButton;
    this.creditCardExpiryDateTextView = creditCardExpiryDateTextView;
    this.creditCardNumberTextView = creditCardNumberTextView;
    this.creditCardView = creditCardView;
    this.deleteCreditCardButton = deleteCreditCardButton;
    this.directDebitSwitch = directDebitSwitch;
    this.editButtonsContainer = editButtonsContainer;
    this.editCreditCardButton = editCreditCardButton;
  }

  /**
   * Returns the same instance for the binding's lifetime; the binding holds no other state.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangePaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, so bind gets the inflated root rather than the
    // parent; attachToParent true with a null parent throws NullPointerException on addView.
    View root = inflater.inflate(R.layout.fragment_change_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangePaymentMethodBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a lookup returns null and breaks out of this
    // block, id still holds the ID of the missing view.
    missingId: {
      id = R.id.addNewCreditCardButton;
      // Lookups search beneath rootView and cast to the expected type, so a view with the right ID
      // but another type throws ClassCastException instead of the missing-view error.
      Button addNewCreditCardButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (addNewCreditCardButton == null) {
        break missingId;
      }

      id = R.id.creditCardExpiryDateTextView;
      TextView creditCardExpiryDateTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creditCardExpiryDateTextView == null) {
        break missingId;
      }

      id = R.id.creditCardNumberTextView;
      TextView creditCardNumberTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (creditCardNumberTextView == null) {
        break missingId;
      }

      id = R.id.creditCardView;
      RelativeLayout creditCardView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (creditCardView == null) {
        break missingId;
      }

      id = R.id.deleteCreditCardButton;
      Button deleteCreditCardButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (deleteCreditCardButton == null) {
        break missingId;
      }

      id = R.id.directDebitContainer;
      RelativeLayout directDebitContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (directDebitContainer == null) {
        break missingId;
      }

      id = R.id.directDebitSwitch;
      SwitchMaterial directDebitSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (directDebitSwitch == null) {
        break missingId;
      }

      id = R.id.editButtonsContainer;
      LinearLayout editButtonsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (editButtonsContainer == null) {
        break missingId;
      }

      id = R.id.editCreditCardButton;
      Button editCreditCardButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (editCreditCardButton == null) {
        break missingId;
      }

      id = R.id.topDivider;
      // topDivider may be any View, so no cast is needed.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // rootView is cast only after every lookup has succeeded; a root that is not a
      // RelativeLayout throws ClassCastException here.
      return new ChangePaymentMethodBinding((RelativeLayout) rootView, addNewCreditCardButton,
          creditCardExpiryDateTextView, creditCardNumberTextView, creditCardView,
          deleteCreditCardButton, directDebitContainer, directDebitSwitch, editButtonsContainer,
          editCreditCardButton, topDivider);
    }
    // Reached only via break; message is e.g. Missing required view with ID:
    // ch.syvifen.syvifen:id/topDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
