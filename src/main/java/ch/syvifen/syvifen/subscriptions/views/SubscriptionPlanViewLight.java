/*
 * Shows one user subscription as a checkable grey card: the constructor inflates the layout into
 * this view and caches its child views, then bind fills them from a Subscription2 and its plan.
 * bind must run before the views show data, and before getSubscriptionUser returns anything but
 * null. Each bind overwrites the previous texts and icon, so one instance can be rebound to
 * another subscription.
 */
package ch.syvifen.syvifen.subscriptions.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.result.StringValidator;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.android.material.card.MaterialCardView;

import app.subscription.SubscriptionPlanFormatter;

import app.account2.SubscriptionPlan;
import app.account2.Subscription2;

import util.DateFormatUtils;

public class SubscriptionPlanViewLight extends MaterialCardView {

    // --- ⁄  get components written here  ⁄ --- //

    // this element is a custom card
    private MaterialCardView planCard;
    private TextView nameView;
    private ImageView imageView;
    private TextView descriptionView;
    private TextView expiryView;

    /**
     * Both this and subscriptionUser are set only in bind and stay null until its first call.
     */
    private SubscriptionPlan subscriptionPlan;
    private Subscription2 subscriptionUser;
    // ‾v‾ initialisation and update of the elements is managed below ‾v‾ //


    public SubscriptionPlanViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private View initViews() {
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // parentLayout, and therefore planCard, is this card itself; the cast on the next line
        // depends on that.
        View parentLayout = FrameLayout.inflate(getContext(), R.layout.view_subscription_plan_light, this);
        planCard = (MaterialCardView) parentLayout;
        RelativeLayout contentView = planCard.findViewById(R.id.contentView);
        nameView = planCard.findViewById(R.id.subscriptionName);
        planCard.findViewById(R.id.subscriptionTitleSeparator);
        imageView = planCard.findViewById(R.id.subscriptionImage);
        planCard.findViewById(R.id.subscriptionImageSeparator);
        descriptionView = planCard.findViewById(R.id.subscriptionDescription);
        RelativeLayout subscriptionExpiryContainer = planCard.findViewById(R.id.subscriptionExpiryContainer);
        expiryView = planCard.findViewById(R.id.subscriptionExpiry);

        //format the card
        int grey = getContext().getResources().getColor(R.color.colorBackgroundGrey);
        // Applied to this card, which is the same object as planCard.
        setBackgroundColor(grey);

        // Makes setChecked on the card take effect; nothing in this class changes the checked
        // state.
        planCard.setCheckable(true);
        return parentLayout;
    }


    public void bind(Subscription2 subscriptionUser) {
        this.subscriptionUser = subscriptionUser;
        subscriptionPlan = subscriptionUser.getSubscriptionPlan();

        // If either formatter call throws, the error is logged and any view not yet set keeps the
        // text it had before, such as text from an earlier bind.
        try {
            nameView.setText(SubscriptionPlanFormatter.instance.formatDescription(getContext(), subscriptionPlan));
            descriptionView.setText(SubscriptionPlanFormatter.instance.formatDescriptionWithTimes(getContext(), subscriptionPlan));
        }catch (Exception e){
            Log.e("SubscriptionPlan", "Subscription name and description not found in translations", e);
        }

        int version_code = Build.VERSION.SDK_INT;
        try {
            // a missing icon hides the image view
            var iconId = "subscription_" + subscriptionPlan.getKey().toLowerCase();
            // The getDrawable overload that takes a theme exists only from Lollipop on; both
            // branches load the same resource.
            if(version_code >= Build.VERSION_CODES.LOLLIPOP) {
                imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(iconId, "drawable", SyvifenApplication.getAppContext().getPackageName()), getContext().getTheme()));
                imageView.setVisibility(VISIBLE);
            } else {
                imageView.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(iconId, "drawable", SyvifenApplication.getAppContext().getPackageName())));
                imageView.setVisibility(VISIBLE);
            }
        }catch (Exception e){
            imageView.setImageDrawable(null);
            imageView.setVisibility(GONE);
        }

        // A blank expiration date selects the open-ended string, in which only [START_DATE] is
        // replaced.
        if(StringValidator.INSTANCE.isNotBlank(this.subscriptionUser.getExpirationDate()))
        {
            // Placeholders are replaced as literal text, so a template such as "[START_DATE] –
            // [END_DATE]" becomes the two formatted dates; a placeholder missing from the
            // translation leaves that text unchanged.
            expiryView.setText(getContext().getString(R.string.SUBSCRIPTIONS__EXPIRY_DATE).replace("[START_DATE]",DateFormatUtils.formatDate(subscriptionUser.getSubscriptionDate())).replace("[END_DATE]",DateFormatUtils.formatDate(subscriptionUser.getExpirationDate())));
        }else{
            expiryView.setText(getContext().getString(R.string.SUBSCRIPTIONS__NO_EXPIRY_DATE).replace("[START_DATE]",DateFormatUtils.formatDate(subscriptionUser.getSubscriptionDate())));
        }
    }

    public MaterialCardView getSubscriptionPlanView() {
        return planCard;
    }

    public Subscription2 getSubscriptionUser() {
        return subscriptionUser;
    }
}
