/*
 * A screen where the user turns direct debit on or off and manages the card on file. Two flags
 * decide which controls are visible: the switch state and hasPaymentSaved. Taps on edit or add
 * call setEditingCard(true) on the view model. Replies come back through the AuthCallbacks
 * methods: deliverUserSession fills in the card summary, and deliverAuthToken either handles
 * pay-as-you-go or asks the user to pay before opening PaymentFragment. The fragment registers
 * itself as a view-model listener in onCreate and onResume and removes itself in onStop, so
 * results only arrive while it is between those calls.
 */
package account.fragments

import account.AuthCallbacks
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.account.AccountManager
import app.account.PaymentInformation
import app.account.PaymentRequest
import app.account2.User
import app.account2.UserPreferences
import app.result.Result
import app.session.SessionManager
import app.ui.BaseActivity
import binding.ChangePaymentMethodBinding
import ch.syvifen.syvifen.R
import ch.syvifen.syvifen.base.SyvifenApplication
import fragments.BaseFragment
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import payment.PaymentFragment
import viewmodels.ChangePaymentViewModel

class ChangePaymentMethodFragment : BaseFragment(), AuthCallbacks {

    /**
     * Set in onCreateView and nulled in onDestroyView; view code reaches it only through
     * getBinding.
     */
    private var binding: ChangePaymentMethodBinding? = null

    /**
     * Only used to seed the switch from the current user in onViewCreated.
     */
    private var storedCheckedState: Boolean = false
    /**
     * True while a card is on file. It chooses between the saved-card summary and the add-card
     * button. It becomes true from session data or after a successful payment, and false on
     * pay-as-you-go or when the user confirms switching off.
     */
    private var hasPaymentSaved: Boolean = false
    /**
     * Cleared by the edit button so repeated taps don't re-enter editing; deliverAuthToken sets it
     * back to true on success or failure.
     */
    private var changeEnabled: Boolean = true
    /**
     * Despite its name, this guards the add-new-card button, not delete. Like changeEnabled, it is
     * reset in deliverAuthToken.
     */
    private var deleteEnabled: Boolean = true
    private val tag = "ChangePaymentMethodF"

    private val viewModel: ChangePaymentViewModel by viewModels()

    /**
     * The !! throws a NullPointerException if called after onDestroyView or before onCreateView.
     */
    private val getBinding
        get() = binding!!

    override fun getTitle(): String =
        SyvifenApplication.getAppContext().getString(R.string.PAYMENT__PAYMENT_METHOD)
    override fun getTagName(): String =
        "ACCOUNT_CHANGE_PAYMENT"

    /**
     * Maps the two flags to a layout: switch off hides everything; switch on with a card resets
     * card entry and shows the summary; switch on without a card shows only the add button.
     */
    private fun updatePaymentVisibility() {
        val isOpen = getBinding.directDebitSwitch.isChecked
        if (isOpen) {
            if (hasPaymentSaved) {
                viewModel.resetCardEntry()
                showSavedCardSummary()
            } else {
                showCreditCardForm()
            }
        } else {
            hideAllPaymentFields()
        }
    }

    private fun hideAllPaymentFields() {
        getBinding.editButtonsContainer.visibility = View.GONE
        getBinding.addNewCreditCardButton.visibility = View.GONE
        getBinding.creditCardView.visibility = View.GONE
    }

    /**
     * On confirm, the layout goes to the add-card state and editing stops; hasPaymentSaved is left
     * unchanged here.
     */
    private fun showDeleteDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.PAYMENT__DELETE_CARD))
        builder.setMessage(getString(R.string.PAYMENT__ALERT_DELETE_CARD))
        builder.setPositiveButton(getString(R.string.GENERAL__DELETE)) { _, _ ->
            showCreditCardForm()
            viewModel.setEditingCard(false)
        }
        builder.setNegativeButton(getString(R.string.GENERAL__CANCEL)) { _, _ -> }
        builder.show()
    }

    /**
     * Shown when the switch is turned off while a card is saved. The button handlers run before
     * the dismiss listener. After Continue, hasPaymentSaved is already false, so dismissing does
     * not turn the switch back on. Cancel or an outside tap leaves it true, so the switch is
     * rechecked, and the change listener then shows the summary again.
     */
    private fun showChangeConfirmDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.PAYMENT__DELETE_CARD))
        builder.setMessage(getString(R.string.PAYMENT__ALERT_CHANGE_PAYMENT_METHOD))
        builder.setPositiveButton(getString(R.string.GENERAL__CONTINUE)) { _, _ ->
            hideAllPaymentFields()
            viewModel.setEditingCard(false)
            hasPaymentSaved = false
        }
        builder.setNegativeButton(getString(R.string.GENERAL__CANCEL)) { _, _ ->
            getBinding.directDebitSwitch.isChecked = true
        }
        builder.setOnDismissListener {
            if (hasPaymentSaved) {
                getBinding.directDebitSwitch.isChecked = true
            }
        }
        builder.show()
    }

    /**
     * Only the add-new-card button stays visible; the card view and edit buttons are hidden.
     */
    private fun showCreditCardForm() {
        getBinding.editButtonsContainer.visibility = View.GONE
        getBinding.addNewCreditCardButton.visibility = View.VISIBLE
        getBinding.creditCardView.visibility = View.GONE
    }

    private fun showSavedCardSummary() {
        getBinding.editButtonsContainer.visibility = View.VISIBLE
        getBinding.addNewCreditCardButton.visibility = View.GONE
        getBinding.creditCardView.visibility = View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and again in onResume because onStop removes the listener.
        viewModel.addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ChangePaymentMethodBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding keeps the destroyed view hierarchy from being held by the
        // fragment.
        binding = null

    }

    override fun onResume() {
        super.onResume()
        viewModel.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        viewModel.removeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no current user, neither the switch nor the visibility is set, and the layout keeps
        // its inflated defaults.
        AccountManager.currentUser?.let { user ->
            storedCheckedState = user.isDirectDebitEnabled
            hasPaymentSaved = user.isDirectDebitEnabled
            // This runs before the change listener is attached below, so seeding the switch does
            // not trigger a dialog.
            getBinding.directDebitSwitch.isChecked = storedCheckedState
            updatePaymentVisibility()
        }

        // The button stays inactive until deliverAuthToken re-enables it, which prevents duplicate
        // edit requests.
        getBinding.editCreditCardButton.setOnClickListener { v ->
            if (changeEnabled) {
                viewModel.setEditingCard(true)
                changeEnabled = false
            }
        }

        getBinding.deleteCreditCardButton.setOnClickListener { v -> showDeleteDialog() }

        getBinding.addNewCreditCardButton.setOnClickListener { v ->
            if (deleteEnabled) {
                viewModel.setEditingCard(true)
                deleteEnabled = false
            }
        }

        // Unlike updatePaymentVisibility, turning the switch on does not reset card entry. Turning
        // it off with a saved card asks for confirmation instead of hiding the fields at once.
        getBinding.directDebitSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if (hasPaymentSaved) {
                    showSavedCardSummary()
                } else {
                    showCreditCardForm()
                }
            } else {
                if (hasPaymentSaved) {
                    showChangeConfirmDialog()
                } else {
                    hideAllPaymentFields()
                }
            }
        }

    }

    override fun deliverLogin(tag: Pair<String, String>?, result: Result<Triple<User, UserPreferences, Boolean>, Throwable>?) {
        // Only forwards to the interface's default implementation.
        super<AuthCallbacks>.deliverLogin(tag, result)
    }

    /**
     * Fills the card summary from session payment data. isAdded is checked first, and
     * IllegalStateException from requireActivity is caught in case the fragment detaches
     * meanwhile. Views are updated in a coroutine on the activity's main dispatcher.
     */
    override fun deliverUserSession(result: Result<PaymentInformation, Throwable>) {
        super<AuthCallbacks>.deliverUserSession(result)
        if (isAdded) {
            try {
                when (result) {

                    is app.result.Success -> {
                        requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                            // The let block ends in an assignment and yields Unit, so the elvis
                            // branch runs only when cardNumber is null. A present card updates the
                            // text and the flag but does not relayout here.
                            result.value.cardNumber?.let {
                                getBinding.creditCardNumberTextView.text = it
                                // %02d pads the month, so a month of 7 and a year of 29 display as
                                // 07/29.
                                getBinding.creditCardExpiryDateTextView.text = "${
                                    String.format("%02d", result.value.cardExpirationMonth?.toInt())
                                }/${result.value.cardExpirationYear}"
                                hasPaymentSaved = true
                            } ?: updatePaymentVisibility()
                        }
                    }

                    is app.result.Failure -> {
                        requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                            // On failure, both summary fields are blanked; flags and visibility
                            // stay as they were.
                            getBinding.creditCardNumberTextView.text = ""
                            getBinding.creditCardExpiryDateTextView.text = ""
                        }
                    }

                    else -> {}
                }
            } catch (ise: IllegalStateException) {
                Log.e(tag, "Null Activity in didGetCreditCard", ise)
            }
        }

    }

    /**
     * Handles the reply to a payment-method change request. Both outcomes re-enable the edit and
     * add buttons. Only a success that is not pay-as-you-go leads on to the payment dialog.
     */
    override fun deliverAuthToken(result: Result<PaymentRequest, Throwable>) {
        super<AuthCallbacks>.deliverAuthToken(result)

        if (isAdded) {
            try {
                when (result) {
                    is app.result.Success -> {
                        requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                            changeEnabled = true
                            deleteEnabled = true
                            // Pay-as-you-go means no card is kept, so the layout falls back to the
                            // switch state alone.
                            if (result.value.payAsYouGo) {
                                hasPaymentSaved = false
                                updatePaymentVisibility()
                                return@launch
                            }

                            val builder = AlertDialog.Builder(requireContext())
                            builder.apply {
                                setCancelable(true)
                                // The price and currency come from an empty PaymentInformation
                                val info = PaymentInformation()
                                setTitle(getString(R.string.PAYMENT__PAYMENT))
                                setMessage(getString(R.string.PAYMENT__PAYMENT_DEBIT_DIRECT_NUL)
                                    .replace("[TOTAL_PRICE]", info.currency + String.format(" %.2f", info.cardVerificationAmount), false))
                                setPositiveButton(R.string.PAYMENT__PAY) { dialog, which ->
                                    val paymentFragment = PaymentFragment()
                                    paymentFragment.setInitialUrl(result.value.paymentParameters?.paymentUrl)
                                    paymentFragment.setSuccessPrefix(result.value.paymentParameters?.successUrl)
                                    paymentFragment.setFailurePrefix(result.value.paymentParameters?.failureUrl)
                                    paymentFragment.setAbortPrefix(result.value.paymentParameters?.abortUrl)
                                    paymentFragment.setListener(object : PaymentFragment.PaymentCallback {
                                        // this@ChangePaymentMethodFragment is needed because a
                                        // bare this here is the callback object. The success
                                        // dialog waits until the token refresh completes.
                                        override fun onSuccess() {
                                            SessionManager.getInstance().refreshToken { postSuccessToUi(this@ChangePaymentMethodFragment) }
                                        }
                                        override fun onAbort() {
                                            // requireContext throws if the fragment has detached
                                            // by then; the broad catch logs it instead.
                                            try {
                                                val builder = AlertDialog.Builder(requireContext())
                                                builder.apply {
                                                    setCancelable(true)
                                                    setMessage(R.string.PAYMENT__PAYMENT_METHOD_NOT_CHANGED)
                                                    setPositiveButton(R.string.GENERAL__OK) { dialog, which -> }
                                                }
                                                builder.create().show()
                                            } catch (ise: Exception) {
                                                Log.e(tag, "Null activity or context in doSuccess", ise)
                                            }
                                        }
                                        override fun onFailure() {
                                            try {
                                                val builder = AlertDialog.Builder(requireContext())
                                                builder.apply {
                                                    setCancelable(true)
                                                    setMessage(R.string.PAYMENT__PAYMENT_METHOD_NOT_CHANGED)
                                                    setPositiveButton(R.string.GENERAL__OK) { dialog, which -> }
                                                }
                                                builder.create().show()
                                            } catch (ise: Exception) {
                                                Log.e(tag, "Null activity or context in doFail", ise)
                                            }
                                        }
                                    })

                                    // Nothing is pushed when baseActivity is null.
                                    baseActivity?.runOnUiThread {
                                        // pushLocked is given the tag WEB_PAYMENT for the payment
                                        // screen.
                                        baseActivity?.contentNavigator?.pushLocked(paymentFragment, "WEB_PAYMENT")
                                    }
                                }
                                // Cancel does nothing, so the switch and layout stay as they were
                                // before the request.
                                setNegativeButton(R.string.GENERAL__CANCEL) { dialog, which -> }
                            }
                            builder.create().show()
                        }
                    }

                    is app.result.Failure -> {
                        requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                            changeEnabled = true
                            deleteEnabled = true
                        }
                    }

                    else -> {}
                }
            } catch (ise: IllegalStateException) {
                Log.e(tag, "Null Activity in didSetPaymentMethod", ise)
            }
        }

    }

    override fun deliverCredentials(result: Result<Pair<String, String>, Throwable>?) {
        super<AuthCallbacks>.deliverCredentials(result)
    }

    /**
     * Moves onto the UI thread before touching dialogs or views. The fragment is passed explicitly
     * from the payment callback.
     */
    private fun postSuccessToUi(fragment: ChangePaymentMethodFragment) {
        try {
            fragment.requireActivity().runOnUiThread {
                showSuccessDialog(fragment)
            }
        } catch (ise: Exception) {
            Log.e(fragment.tag, "Null Activity in doSuccess", ise)
        }
    }

    private fun showSuccessDialog(fragment: ChangePaymentMethodFragment)
    {
        try {
            (fragment.requireActivity() as BaseActivity).hideProgressOnUiThread()
            val builder = AlertDialog.Builder(fragment.requireContext())

            builder.apply {
                setCancelable(true)
                setMessage(R.string.PAYMENT__PAYMENT_METHOD_CHANGED)
                setPositiveButton(R.string.GENERAL__OK) { dialog, which ->
                }
            }
            val dialog = builder.create()
            dialog.show()
            // Marking the card as saved and relaying out shows the summary when the switch is on.
            // The number and expiry texts are not refreshed here; they come only from
            // deliverUserSession.
            fragment.hasPaymentSaved = true
            fragment.updatePaymentVisibility()
        } catch (ise: Exception) {
            Log.e(fragment.tag, "Null activity or context in doSuccess", ise)
        }
    }
}
