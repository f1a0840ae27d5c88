/*
 * Callback that receives the subscription plan a user picked.
 */
package app.subscription;

import app.account2.SubscriptionPlan;

public interface PlanSelectionListener {
  void onPlanSelected(SubscriptionPlan plan);
}
