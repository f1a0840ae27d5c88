package app.subscriptions.repository

import app.account2.SubscriptionPlan
import app.exception.AppException
import app.result.Result
import app.subscription.PromotionalCodeInfo
import app.subscription.RegistrationInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import payment.PaymentParameters

/**
 * The server operations of registration: create the account with its plan, list the plans and check a promo code.
 */
interface SubscriptionGateway {

  fun subscribeAsync(
    coroutineScope: CoroutineScope,
    credentials: Pair<String, String>?,
    registrationInformation: RegistrationInformation
  ): Deferred<Result<PaymentParameters, Throwable>>

  fun getSubscriptionsAsync(coroutineScope: CoroutineScope): Deferred<Result<List<SubscriptionPlan>, AppException>>

  fun validatePromotionalCodeAsync(
    coroutineScope: CoroutineScope,
    promotionalCode: String
  ): Deferred<Result<PromotionalCodeInfo, AppException>>
}
