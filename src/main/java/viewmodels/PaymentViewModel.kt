package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.AccountManager
import app.account2.SubscriptionPlan
import app.config.SettingsRepository
import app.payment.PaymentType
import app.result.Failure
import app.result.Result
import app.result.Success
import app.subscription.CheckoutSession
import app.subscription.PromotionalCodeInfo
import app.subscription.RegistrationInformation
import app.subscriptions.repository.SubscriptionGateway
import app.subscriptions.repository.SubscriptionRepository
import app.ui.station.PriceExtensionsKt
import kotlinx.coroutines.launch
import listeners.RegistrationListener
import payment.PaymentParameters

/**
 * The registration wizard's controller: it runs the server calls of SubscriptionRepository, keeps
 * their outcome in the CheckoutSession and hands every result to its listeners. It is its own
 * first listener, so the session is up to date before the screens hear of a result.
 */
class PaymentViewModel : ViewModel(), RegistrationListener {
    private val repository: SubscriptionGateway = SubscriptionRepository()

    private val listeners = mutableListOf<RegistrationListener>()

    val controller: CheckoutSession = CheckoutSession.getInstance()

    init {
        addListener(this)
    }

    fun addListener(listener: RegistrationListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RegistrationListener) {
        listeners.remove(listener)
    }

    fun loadSubscriptions() {
        viewModelScope.launch {
            val result: Result<List<SubscriptionPlan?>, Throwable?> = repository.getSubscriptionsAsync(viewModelScope).await()
            listeners.toList().forEach { it.onSubscriptionsLoaded(result) }
        }
    }

    fun validatePromotionalCode(promotionalCode: String) {
        viewModelScope.launch {
            val result: Result<PromotionalCodeInfo, Throwable> = repository.validatePromotionalCodeAsync(viewModelScope, promotionalCode).await()
            listeners.toList().forEach { it.onPromotionalCodeValidated(promotionalCode, result) }
        }
    }

    /**
     * Creates the account with the chosen plan, promo code, card and payment; for a user who is
     * logged in, with the account's credentials.
     */
    fun subscribe() {
        val information = RegistrationInformation(controller.userProfile).apply {
            newPassword = controller.planName
            subscriptionPlanId = controller.plan?.id ?: controller.promotionalCode?.subscriptionPlanId
            promoCode = controller.promotionalCode?.code
            isSendRfidCard = controller.isFeesApplicable
            isDirectPayment = controller.paymentType == PaymentType.DIRECT_DEBIT
            amountToCredit = controller.amount
        }
        val username = AccountManager.username
        val password = AccountManager.password
        val credentials = if (username != null && password != null) Pair(username, password) else null
        viewModelScope.launch {
            val result: Result<PaymentParameters?, Throwable?> = repository.subscribeAsync(viewModelScope, credentials, information).await()
            listeners.toList().forEach { it.onAccountResult(result) }
        }
    }

    /**
     * The price of an RFID card with its currency, for example "CHF 10.00": the plan's, else the
     * promo code's.
     */
    fun getRfidPriceText(): String {
        val plan = controller.plan
        val price = plan?.rfidCardPrice ?: controller.promotionalCode?.rfidCardPrice ?: 0.0
        val currency = plan?.currency ?: SettingsRepository.getInstance().result?.let { PriceExtensionsKt.getUnit(it) } ?: ""
        return String.format("%s %.2f", currency, price).trim()
    }

    override fun onSubscriptionsLoaded(result: Result<List<SubscriptionPlan?>, Throwable?>) {
        if (result is Success) controller.setPlans(result.value.filterNotNull())
    }

    override fun onPromotionalCodeValidated(promotionalCode: String, result: Result<PromotionalCodeInfo, Throwable>) {
        if (result is Success) {
            controller.setPromotionalCode(result.value.promoCode)
            // A promo code that must be paid adds its price to the total.
            controller.setPromoApplied(result.value.isMustPay)
        }
    }

    override fun onAccountResult(result: Result<PaymentParameters?, Throwable?>?) {
        val error = (result as? Failure)?.error
        if (error is payment.PaymentException) {
            controller.clearSelections()
            controller.addSelectedIds(error.errorCodes)
            controller.addSelectedCodes(error.messages)
        }
    }
}
