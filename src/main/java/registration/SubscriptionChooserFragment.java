/*
 * Lets the user pick one of the plans passed in through setPlans, shown as pages of a ViewPager
 * linked to a TabLayout. The plan list survives recreation through the saved state under
 * PLANS_KEY. Picking a plan stores it in the shared CheckoutSession singleton and decides whether
 * fees apply from the plan's free RFID cards and any promotional code. It then navigates back.
 */
package registration;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import com.google.android.material.tabs.TabLayout;

import java.io.Serializable;
import java.util.List;

import adapters.PlanPagerAdapter;
import app.account2.SubscriptionPlan;
import fragments.BaseFragment;
import app.subscription.CheckoutSession;
import app.ui.BaseActivity;

/**
 * Shows the subscriptions available at registration in a slide show for picking.
 */
public class SubscriptionChooserFragment extends BaseFragment {
    private ViewPager viewPager;

    private PlanPagerAdapter adapter;

    private List<SubscriptionPlan> plans;

    private TabLayout tabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates gets no setPlans call; the plans come back from its state.
        if (savedInstanceState != null) {
            plans = (List<SubscriptionPlan>) savedInstanceState.getSerializable("PLANS_KEY");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the list given to setPlans to be Serializable, or it throws
        // ClassCastException. A null list is stored as null.
        outState.putSerializable("PLANS_KEY", (Serializable) plans);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_choose_subscription, container, false);

        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);

        // The adapter calls applyPlanSelection with the plan the user picks.
        adapter = new PlanPagerAdapter(getActivity(), plans, this::applyPlanSelection);
        viewPager.setAdapter(adapter);
        if(adapter!=null) adapter.notifyDataSetChanged();
        // Passing true keeps the tabs in step with later changes to the adapter's data.
        tabLayout.setupWithViewPager(viewPager, true);
        return view;
    }

    /**
     * Records the chosen plan in the checkout session, sets whether fees apply, and goes back. A
     * plan with 0 free cards and no promo takes the first branch, so no fees apply. A plan with 2
     * free cards and no promo reaches the else branch, where the first clause makes fees
     * applicable. With neither a plan nor a promo the else branch evaluates to false.
     */
    private void applyPlanSelection(SubscriptionPlan p){
        try {
            CheckoutSession checkoutSession = CheckoutSession.getInstance();
            checkoutSession.setPlan(p);

            Boolean isPlanNull = checkoutSession.getPlan() == null;
            Boolean isPromoNull = checkoutSession.getPromotionalCode() == null;
            // True when the session has a plan, a promotional code, or both.
            Boolean shouldSkipPaymentDetails = !(isPlanNull && isPromoNull);
            boolean isPlanAccessCard = (checkoutSession.getPlan() != null && checkoutSession.getPlan().getNbFreeRfidCardIncluded() > 0);
            boolean isChargingCard = (checkoutSession.getPromotionalCode() != null && checkoutSession.getPromotionalCode().isFreeRfidCardIncluded())
                    || (checkoutSession.getPlan() != null && checkoutSession.getPlan().getNbFreeRfidCardIncluded() > 0);


            // A plan access card implies a charging card, so this branch is taken exactly when the
            // session holds a plan or promo and the plan includes no free card.
            if(shouldSkipPaymentDetails && (!isPlanAccessCard || !isChargingCard))
            {
                checkoutSession.setFeesApplicable(false);
            } else {
                boolean areFeesApplicable = ((checkoutSession.getPlan() != null &&
                        checkoutSession.getPlan().getNbFreeRfidCardIncluded() > 0) &&
                        checkoutSession.getPromotionalCode() == null) ||
                        (checkoutSession.getPromotionalCode() != null &&
                                (checkoutSession.getPromotionalCode().isFreeRfidCardIncluded() ||
                                        checkoutSession.getPlan().getNbFreeRfidCardIncluded() > 0));
                checkoutSession.setFeesApplicable(areFeesApplicable);
            }
            ((BaseActivity)requireActivity()).getContentNavigator().goBack();
        } catch (IllegalStateException e){
            // requireActivity throws IllegalStateException when the fragment is detached. The plan
            // then stays stored in the session, but no navigation happens.
            Log.e(getTag(), "Null Activity in SubscriptionPlanPagerAdapter",e);
        }
    }

    /**
     * Sets the plans this fragment should display for selection.
     */
    public void setPlans(List<SubscriptionPlan> plans) {
        this.plans = plans;
    }

    @Override
    public String getTagName() {
        return "REGISTER_CHOOSE_SUB";
    }

    @Override
    public String getTitle(){
        return SyvifenApplication.getAppContext().getString(R.string.SUBSCRIPTIONS__TITLE);
    }
}
