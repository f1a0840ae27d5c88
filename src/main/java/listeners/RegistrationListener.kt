package listeners

import app.account2.SubscriptionPlan
import app.result.Result
import app.subscription.PromotionalCodeInfo
import payment.PaymentParameters

/**
 * Receivers of the registration results; each method does nothing by default, so a listener
 * overrides only the ones it needs.
 */
interface RegistrationListener {
    fun onPromotionalCodeValidated(promotionalCode: String, result: Result<PromotionalCodeInfo, Throwable>) {}

    fun onSubscriptionsLoaded(result: Result<List<SubscriptionPlan?>, Throwable?>) {}

    fun onAccountResult(result: Result<PaymentParameters?, Throwable?>?) {}
}
