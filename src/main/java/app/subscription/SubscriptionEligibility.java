package app.subscription;

import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

import app.account2.Subscription2;

import util.DateFormatUtils;

/**
 * Decides from a subscription's dates whether the subscription is eligible.
 */
public final class SubscriptionEligibility {
  public static final SubscriptionEligibility instance = new SubscriptionEligibility();

  private SubscriptionEligibility() {
  }

  public final boolean isEligible(Subscription2 subscriptionUser) {
    Intrinsics.checkNotNullParameter(subscriptionUser, "subscriptionUser");
    Date expirationDate = DateFormatUtils.parseDate(subscriptionUser.getExpirationDate());
    Date cancellationDate = DateFormatUtils.parseDate(subscriptionUser.getCancellationDate());
    Date renewalDate = DateFormatUtils.parseDate(subscriptionUser.getRenewalDate());
    // With no expiration date, the subscription is never eligible. Otherwise it must expire
    // within 30 days (or have expired), and neither a renewal date nor a cancellation date may
    // be set.
    if (expirationDate != null) {
      Date today = new Date();
      boolean upcomingExpiration = DateFormatUtils.daysBetween(today, expirationDate) <= 30L;
      return upcomingExpiration && (renewalDate == null && cancellationDate == null);
    }
    return false;
  }
}
