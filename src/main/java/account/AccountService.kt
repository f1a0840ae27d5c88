package account

import api.AuthenticatedRequestBasic
import api.ChangePasswordRequest
import api.DeviceRegistrationRequest
import api.DirectDebitRequest
import app.account.PaymentInformation
import app.account.PaymentRequest
import app.account2.User
import app.account2.UserPreferences
import app.charging.model.EnumRegistry
import app.charging.model.WebServiceClient
import app.exception.AppException
import app.result.Failure
import app.result.Result
import app.result.Success
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import payment.PaymentParameters

/**
 * Each call runs on Dispatchers.IO inside the caller's scope and reports server errors as Failure.
 * A null response becomes an AppException with a null code.
 */
class AccountService : AuthService {
    private val client =
        WebServiceClient()

    override fun login(
        coroutineScope: CoroutineScope,
        username: String,
        password: String
    ): Deferred<Result<Triple<User, UserPreferences, Boolean>, AppException>> {
        return coroutineScope.async(Dispatchers.IO) {
            val registerRequest = DeviceRegistrationRequest()
            registerRequest.username = username
            registerRequest.password = password

            val response =
                client.login(registerRequest)

            // USER_EMPTY_OPERATOR counts as a successful login. Any code other than it and OK
            // fails.
            if (response == null || (response.errorCode != EnumRegistry.ResponseCode.OK.code && response.errorCode != EnumRegistry.ResponseCode.USER_EMPTY_OPERATOR.code)) {
                Failure(AppException(response?.errorCode))
            } else {
                // The Boolean is true only for USER_EMPTY_OPERATOR, which lets the caller tell
                // that case apart from a plain OK.
                Success(
                    Triple(response.userProfileInformation, response.settings, response.errorCode == EnumRegistry.ResponseCode.USER_EMPTY_OPERATOR.code)
                )
            }
        }
    }

    override fun getUserSession(
        coroutineScope: CoroutineScope
    ): Deferred<Result<PaymentInformation, AppException>> {
        return coroutineScope.async(Dispatchers.IO) {
            val paymentInfo = PaymentInformation()
            val response =
                WebServiceClient().getCreditCardInfo(AuthenticatedRequestBasic())
            // Card fields are copied only on OK. Otherwise the empty PaymentInformation is dropped
            // and a Failure is returned.
            if (response != null && response.errorCode == EnumRegistry.ResponseCode.OK.code) {
                paymentInfo.cardNumber = response.cardNumber
                paymentInfo.cardExpirationMonth = response.expiryMonth
                paymentInfo.cardExpirationYear = response.expiryYear
            }

            if (response != null && response.errorCode == EnumRegistry.ResponseCode.OK.code)
                Success(paymentInfo)
            else
                Failure(
                    AppException(
                        response?.errorCode)
                )
        }
    }

    override fun getAuthToken(coroutineScope: CoroutineScope, directDebitEnabled: Boolean): Deferred<Result<PaymentRequest, AppException>> {
        return coroutineScope.async(Dispatchers.IO) {
            val directDebitRequest = DirectDebitRequest()
            directDebitRequest.directDebitEnabled = directDebitEnabled

            val response = WebServiceClient().updateCreditCard(directDebitRequest)

            // The two modes expect different success codes. Enabling direct debit needs OK and
            // returns the URLs to open, while disabling needs USER_PAYMENT_INFORMATION_UPDATED and
            // returns no parameters.
            if (directDebitEnabled) {
                if (response != null && response.errorCode == EnumRegistry.ResponseCode.OK.code) {
                    val paymentRequest = PaymentRequest()
                    // isPayAsYouGo is always the inverse of directDebitEnabled, so it is false in
                    // this branch and true in the other.
                    paymentRequest.payAsYouGo = !directDebitEnabled
                    // Arguments are positional: the URL to call first, then the success, fail and
                    // abort return URLs.
                    paymentRequest.paymentParameters = PaymentParameters(
                        response.urlToCall,
                        response.successReturnUrl,
                        response.failReturnUrl,
                        response.abortReturnUrl
                    )
                    Success(paymentRequest)
                } else {
                    Failure(AppException(response?.errorCode))
                }
            } else if (!directDebitEnabled) {
                if (response != null && response.errorCode == EnumRegistry.ResponseCode.USER_PAYMENT_INFORMATION_UPDATED.code) {
                    val paymentRequest = PaymentRequest()
                    paymentRequest.payAsYouGo = !directDebitEnabled
                    Success(paymentRequest)
                } else {
                    Failure(AppException(response?.errorCode))
                }
            } else {
                Failure(AppException(response?.errorCode))
            }
        }
    }

    override fun getCredentials(coroutineScope: CoroutineScope, username: String, currentPassword: String, newPassword: String): Deferred<Result<Pair<String, String>, AppException>> {
        return coroutineScope.async(Dispatchers.IO) {
            val changePasswordRequest = ChangePasswordRequest()
            changePasswordRequest.username = username
            changePasswordRequest.currentPassword = currentPassword
            changePasswordRequest.newPassword = newPassword

            val response = client.changePassword(changePasswordRequest)

            if (response != null && response.errorCode == EnumRegistry.ResponseCode.OK.code) {
                // On OK the username and the new password are returned as a pair.
                Success(Pair(username, newPassword))
            } else {
                Failure(AppException(response?.errorCode))
            }
        }
    }
}
