/*
 * Builds one ViewPager page per subscription plan by inflating view_subscription_plan, filling in
 * the name, description and price, and wiring the select button to the listener. instantiateItem
 * adds the inflated view to the container and returns that same view as the page key.
 * isViewFromObject matches pages by identity against that key, and destroyItem removes it. Names
 * and page titles come from SubscriptionPlanFormatter, and the plan key is used instead when
 * formatting throws.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import app.account2.SubscriptionPlan;
import app.subscription.PlanSelectionListener;
import app.subscription.SubscriptionPlanFormatter;
import ch.syvifen.syvifen.R;

/**
 * One page per subscription plan: its name, description and price, and a button that chooses it.
 */
public class PlanPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<SubscriptionPlan> plans;
    private final PlanSelectionListener listener;

    public PlanPagerAdapter(Context context, List<SubscriptionPlan> plans, PlanSelectionListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem and getPageTitle are not asked for a
        // position on it.
        return plans == null ? 0 : plans.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        SubscriptionPlan plan = plans.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.view_subscription_plan, container, false);
        TextView name = page.findViewById(R.id.subscriptionName);
        TextView description = page.findViewById(R.id.subscriptionDescription);
        // If either format call throws, the name shows the plan key. When the first call fails,
        // the description keeps whatever text the layout gives it.
        try {
            name.setText(SubscriptionPlanFormatter.instance.formatDescription(context, plan));
            description.setText(SubscriptionPlanFormatter.instance.formatDescriptionWithTimes(context, plan));
        } catch (Exception e) {
            Log.e("PlanPagerAdapter", "No text for plan " + plan.getKey(), e);
            name.setText(plan.getKey());
        }
        ((TextView) page.findViewById(R.id.subscriptionPrice)).setText(String.format("%s %.2f", plan.getCurrency(), plan.getTotalPrice()));
        // The lambda captures this page's plan, so each button reports its own plan.
        page.findViewById(R.id.selectButton).setOnClickListener(v -> listener.onPlanSelected(plan));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            return SubscriptionPlanFormatter.instance.formatDescription(context, plans.get(position));
        } catch (Exception e) {
            return plans.get(position).getKey();
        }
    }
}
