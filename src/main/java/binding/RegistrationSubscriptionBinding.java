/*
 * Holds the views of the registration subscription screen, whose root is a ScrollView, as public
 * fields for the screen's code. inflate builds the view tree and passes it to bind. bind looks up
 * thirteen IDs in a fixed order and stops at the first one missing, throwing a
 * NullPointerException that names it; otherwise it builds the instance. getRoot then returns the
 * root that was passed to bind.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.syvifen.syvifen.R;

import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding class for the layout {@code fragment_registration_subscription.xml}
 */
public final class RegistrationSubscriptionBinding {
    /**
     * The root view of the generated binding.
     */
    private final ScrollView rootView;

    /**
     * A view with ID {@code focusCatcher}.
     */
    public final LinearLayout focusCatcher;

    /**
     * A button with ID {@code promoCodeButton}.
     */
    public final Button promoCodeButton;

    /**
     * A text view with ID {@code promoCodeTextView}.
     */
    public final TextView promoCodeTextView;

    /**
     * A view with ID {@code promoCodeTopSeparator}.
     */
    public final View promoCodeTopSeparator;

    /**
     * A switch with ID {@code rfidSwitch}.
     */
    public final SwitchMaterial rfidSwitch;

    /**
     * A text view with ID {@code rfidTextView}.
     */
    public final TextView rfidTextView;

    /**
     * A view with ID {@code rfidTopSeparator}.
     */
    public final View rfidTopSeparator;

    /**
     * A linear layout with ID {@code rfidView}.
     */
    public final LinearLayout rfidView;

    /**
     * A button with ID {@code subscriptionTypeButton}.
     */
    public final Button subscriptionTypeButton;

    /**
     * A text view with ID {@code subscriptionTypeTextView}.
     */
    public final TextView subscriptionTypeTextView;

    /**
     * Takes all thirteen views bind checked but keeps only ten as fields, plus the root.
     * promoCodeView, rfidViewChild and subscriptionTypeView must exist, yet they cannot be reached
     * afterwards.
     */
    private RegistrationSubscriptionBinding(ScrollView rootView, LinearLayout
            focusCatcher, Button promoCodeButton, TextView promoCodeTextView,
                                            View promoCodeTopSeparator, LinearLayout
                                                    promoCodeView, SwitchMaterial
                                                    rfidSwitch, TextView rfidTextView,
                                            View rfidTopSeparator,
                                            LinearLayout rfidView, RelativeLayout
                                                    rfidViewChild, Button
                                                    subscriptionTypeButton, TextView
                                                    subscriptionTypeTextView,
                                            LinearLayout subscriptionTypeView) {
        // The root is stored privately and exposed only through getRoot.
        this.rootView = rootView;
        this.focusCatcher = focusCatcher;
        this.promoCodeButton = promoCodeButton;
        this.promoCodeTextView = promoCodeTextView;
        this.promoCodeTopSeparator = promoCodeTopSeparator;
        this.rfidSwitch = rfidSwitch;
        this.rfidTextView = rfidTextView;
        this.rfidTopSeparator = rfidTopSeparator;
        this.rfidView = rfidView;
        this.subscriptionTypeButton = subscriptionTypeButton;
        this.subscriptionTypeTextView = subscriptionTypeTextView;
    }

    public static RegistrationSubscriptionBinding bind(View rootView) {
        int id;
        // Each lookup below sets id before searching, so when a break leaves this block id still
        // names the view that was not found. When several views are absent, the order of lookups
        // decides which one is reported.
        missingId:
        {
            id = R.id.focusCatcher;
            // findChildViewById searches the views under rootView. If the view with this ID has
            // another type, the cast fails with a ClassCastException rather than the
            // NullPointerException below.
            LinearLayout focusCatcher = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (focusCatcher == null) {
                break missingId;
            }

            id = R.id.promoCodeButton;
            Button promoCodeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (promoCodeButton == null) {
                break missingId;
            }

            id = R.id.promoCodeTextView;
            TextView promoCodeTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (promoCodeTextView == null) {
                break missingId;
            }

            id = R.id.promoCodeTopSeparator;
            // Left as a plain View with no cast, so the separator may be any view type in the
            // layout.
            View promoCodeTopSeparator = ViewBindings.findChildViewById(rootView, id);
            if (promoCodeTopSeparator == null) {
                break missingId;
            }

            id = R.id.promoCodeView;
            LinearLayout promoCodeView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (promoCodeView == null) {
                break missingId;
            }

            id = R.id.rfidSwitch;
            SwitchMaterial rfidSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (rfidSwitch == null) {
                break missingId;
            }

            id = R.id.rfidTextView;
            TextView rfidTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (rfidTextView == null) {
                break missingId;
            }

            id = R.id.rfidTopSeparator;
            View rfidTopSeparator = ViewBindings.findChildViewById(rootView, id);
            if (rfidTopSeparator == null) {
                break missingId;
            }

            id = R.id.rfidView;
            LinearLayout rfidView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rfidView == null) {
                break missingId;
            }

            id = R.id.rfidViewChild;
            RelativeLayout rfidViewChild = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rfidViewChild == null) {
                break missingId;
            }

            id = R.id.subscriptionTypeButton;
            Button subscriptionTypeButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (subscriptionTypeButton == null) {
                break missingId;
            }

            id = R.id.subscriptionTypeTextView;
            TextView subscriptionTypeTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subscriptionTypeTextView == null) {
                break missingId;
            }

            id = R.id.subscriptionTypeView;
            LinearLayout subscriptionTypeView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (subscriptionTypeView == null) {
                break missingId;
            }

            // Casting the root to ScrollView ties bind to layouts whose root is a ScrollView; any
            // other root type throws a ClassCastException after every lookup has passed.
            return new RegistrationSubscriptionBinding((ScrollView) rootView, focusCatcher, promoCodeButton, promoCodeTextView, promoCodeTopSeparator, promoCodeView, rfidSwitch, rfidTextView, rfidTopSeparator, rfidView, rfidViewChild, subscriptionTypeButton, subscriptionTypeTextView, subscriptionTypeView);
        }
        // Reached only through a break. For example, if rfidSwitch is missing, the first five
        // lookups succeed, id is R.id.rfidSwitch and the message ends in id/rfidSwitch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RegistrationSubscriptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent's layout parameters but unattached, then attaches only when
        // asked, so attachToParent true needs a non-null parent. Either way the returned binding
        // comes from bind.
        View root = inflater.inflate(R.layout.fragment_registration_subscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same ScrollView that bind received, either from the caller or from inflate.
     */
    public ScrollView getRoot() {
        return rootView;
    }
}
