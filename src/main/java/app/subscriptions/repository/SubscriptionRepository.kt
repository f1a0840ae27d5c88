/*
 * Wraps three web-service calls as coroutines started on the IO dispatcher in a scope the caller
 * supplies: user registration, listing subscription plans and validating promo codes. Each call
 * builds a request and sends it through one shared client. A missing response or a non-OK error
 * code becomes a Failure, and anything else becomes a Success carrying data from the response.
 * Registration also separates payment errors that come with codes and messages from plain app
 * errors, and turns the response URLs into payment parameters.
 */
package app.subscriptions.repository

import api.ProfileRequest
import api.PromoCodeRequest
import api.UserProfileUpdateRequest
import app.account2.SubscriptionPlan
import app.charging.model.ChargingApi
import app.charging.model.EnumRegistry
import app.charging.model.WebServiceClient
import app.exception.AppException
import app.result.Failure
import app.result.Result
import app.result.Success
import app.subscription.PromotionalCodeInfo
import app.subscription.RegistrationInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import payment.PaymentException
import payment.PaymentParameters
import java.util.Collections

class SubscriptionRepository : SubscriptionGateway {

  /**
   * All three calls in this repository share this one client instance.
   */
  private val client: ChargingApi = WebServiceClient()

  override fun subscribeAsync(
    coroutineScope: CoroutineScope,
    credentials: Pair<String, String>?,
    registrationInformation: RegistrationInformation
  ): Deferred<Result<PaymentParameters?, Throwable>> {
    return coroutineScope.async(Dispatchers.IO) {
      val requestParameters = UserProfileUpdateRequest().apply {
        // With credentials, the existing username and password are sent; without them, only the
        // new password from the registration information is set.
        if (credentials != null) {
          setUsername(credentials.first)
          setPassword(credentials.second)
        } else {
          setNewPassword(registrationInformation.newPassword)
        }
        // Nothing is credited up front for direct payments
        setAmountToCredit(if (registrationInformation.isDirectPayment) 0.00 else registrationInformation.amountToCredit)
        // The plan id is set only when present; when it is null, the request's own value is left
        // untouched.
        registrationInformation.subscriptionPlanId?.let {
          setSubscriptionPlanId(it)
        }
        setIsDirectPayment(registrationInformation.isDirectPayment)
        setPromoCode(registrationInformation.promoCode)
        setSendRfidCard(registrationInformation.isSendRfidCard)
        setUserProfile(registrationInformation.toUserProfile())
      }

      val response = client.registerUser(requestParameters)
      if (response == null || response.errorCode != EnumRegistry.ResponseCode.OK.code) {
        val errorCodes = response?.errorCodes
        val messages = response?.messagesToDisplay

        // A PaymentException is returned only when both the code list and the message list are
        // non-empty. For example, codes without messages fall through to an AppException built
        // from the single error code.
        if (!errorCodes.isNullOrEmpty() && !messages.isNullOrEmpty()) {
          return@async Failure(PaymentException(errorCodes, messages))
        }

        // When the response itself is null, the AppException receives a null code.
        return@async Failure(AppException(response?.errorCode))
      }

      // Invalid payment URLs yield a success without parameters
      val paymentParameters = try {
        PaymentParameters(
          response.urlToCall,
          response.successReturnUrl,
          response.failReturnUrl,
          response.abortReturnUrl
        )
      } catch (iae: IllegalArgumentException) {
        null
      }

      Success(paymentParameters)
    }
  }

  override fun getSubscriptionsAsync(coroutineScope: CoroutineScope)
    : Deferred<Result<List<SubscriptionPlan>, AppException>> {

    return coroutineScope.async(Dispatchers.IO) {
      val response = client.getSubscriptionPlans(ProfileRequest())
      if (response == null || response.errorCode != EnumRegistry.ResponseCode.OK.code) {
        return@async Failure(AppException(response?.errorCode))
      }

      // The plan list is wrapped in a read-only view, so callers cannot modify it through the
      // result.
      Success(Collections.unmodifiableList(response.subscriptions))
    }
  }

  override fun validatePromotionalCodeAsync(
    coroutineScope: CoroutineScope,
    promotionalCode: String
  ): Deferred<Result<PromotionalCodeInfo, AppException>> {
    return coroutineScope.async(Dispatchers.IO) {
      val requestParameters = PromoCodeRequest().apply {
        setPromoCode(promotionalCode)
      }

      val response = client.validatePromoCode(requestParameters)
      if (response == null || response.errorCode != EnumRegistry.ResponseCode.OK.code) {
        return@async Failure(AppException(response?.errorCode))
      }

      Success(
        PromotionalCodeInfo(
          response.promoCodeDescription,
          response.promoCodeHasToPay,
          response.promoCode
        )
      )
    }
  }
}
