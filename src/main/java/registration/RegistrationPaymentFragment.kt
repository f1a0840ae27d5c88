/*
 * Drives the payment step of registration from the controller in PaymentViewModel: the type
 * chooser, the prepaid amount dropdown and the total label all read or write that controller, and
 * each change ends in updateSaveButtonState. Save either toggles the payment-type card or asks the
 * view model to subscribe directly. The view model answers through onAccountResult, which this
 * fragment receives only between onStart and onStop. A success carrying payment parameters opens a
 * web payment fragment whose callbacks show a message and then end the activity. A success without
 * them logs in and ends it, and a PaymentException goes back one screen.
 */
package registration

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.AccountManager
import app.config.SettingsRepository
import app.payment.PaymentType
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.station.PriceExtensionsKt
import binding.RegistrationPaymentBinding
import ch.syvifen.syvifen.R
import ch.syvifen.syvifen.base.SyvifenApplication
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity
import fragments.BaseFragment
import kotlinx.coroutines.launch
import listeners.RegistrationListener
import payment.PaymentException
import payment.PaymentFragment
import payment.PaymentParameters
import util.FilterArrayAdapter
import viewmodels.PaymentViewModel

/**
 * Registration step 3: the payment type (prepaid credit with its amount, or direct debit by card),
 * the total to pay, then the account is created on the server. A total to pay goes through the
 * web payment page; the activity then returns its result to whoever opened it.
 */
class RegistrationPaymentFragment : BaseFragment(), RegistrationListener {

	override fun getTagName() = "REGISTER_PAYMENT"
	override fun getMenuId() = R.menu.menu_cancel_save
	override fun getTitle(): String = SyvifenApplication.getAppContext().getString(R.string.ACCOUNT__REGISTER)

	/**
	 * Scoped to this fragment, so the controller and its choices outlive a recreated view;
	 * controller is a getter and reads the view model's current one on each use.
	 */
	private val viewModel: PaymentViewModel by viewModels()
	private val controller get() = viewModel.controller

	/**
	 * Set in onCreateView and cleared in onDestroyView; binding throws if read outside that
	 * window.
	 */
	private var bindingOrNull: RegistrationPaymentBinding? = null
	private val binding: RegistrationPaymentBinding get() = bindingOrNull!!

	/**
	 * Read again on each access, and empty when the settings have no result. The dropdown labels
	 * and the click handler both index this list, so label i maps to amounts[i].
	 */
	private val amounts: List<Double>
		get() = SettingsRepository.getInstance().result?.let { PriceExtensionsKt.getValues(it) } ?: emptyList()

	/**
	 * Plan currency first, then the settings summary, then an empty string.
	 */
	private val currency: String
		get() = controller.plan?.currency ?: SettingsRepository.getInstance().resultSummary ?: ""

	/**
	 * Any SAVE_ITEM_READY local broadcast makes the save state be worked out again.
	 */
	private val receiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			updateSaveButtonState()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		bindingOrNull = RegistrationPaymentBinding.inflate(inflater, container, false)
		binding.paymentTypeButton.setOnClickListener { choosePaymentType() }
		// Labels such as "CHF 5.00" for 5.0; String.format without a Locale uses the device locale
		// for the decimal separator.
		binding.amountToCreditSpinner.setAdapter(FilterArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
			amounts.map { String.format("%s %.2f", currency, it) }))
		binding.amountToCreditSpinner.setOnItemClickListener { _, _, i, _ ->
			controller.setAmount(amounts[i])
			updateView()
		}
		binding.regularPaymentButton.setOnClickListener { viewModel.subscribe() }
		// The server gives no TWINT token for a registration.
		binding.twintPaymentButton.visibility = View.GONE
		// Run before returning the root so the labels and save state match the controller from the
		// start.
		updateView()
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		bindingOrNull = null
	}

	override fun onStart() {
		super.onStart()
		// Paired with onStop, so both the receiver and the view model listener are registered only
		// while the fragment is started.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("SAVE_ITEM_READY"))
		viewModel.addListener(this)
	}

	override fun onStop() {
		super.onStop()
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
		viewModel.removeListener(this)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == R.id.save) {
			// A total to pay shows the card that leads to the payment page; otherwise the account is created at once.
			if (controller.totalPrice > 0) {
				binding.paymentTypeChooserView.visibility =
					if (binding.paymentTypeChooserView.visibility == View.VISIBLE) View.INVISIBLE else View.VISIBLE
			} else {
				viewModel.subscribe()
			}
			return true
		}
		return super.onOptionsItemSelected(item)
	}

	private fun choosePaymentType() {
		AlertDialog.Builder(requireContext())
			.setItems(arrayOf(getString(R.string.PAYMENT__PREPAID), getString(R.string.PAYMENT__DIRECT_DEBIT))) { _, which ->
				controller.setPaymentType(if (which == 0) PaymentType.PREPAID else PaymentType.DIRECT_DEBIT)
				// Choosing direct debit clears any prepaid amount chosen earlier.
				if (which != 0) controller.setAmount(0.0)
				updateView()
			}
			.show()
	}

	private fun updateView() {
		// Any payment type other than the two chosen here, UNKNOWN included, shows the select
		// label.
		binding.paymentTypeButton.text = getString(when (controller.paymentType) {
			PaymentType.PREPAID -> R.string.PAYMENT__PREPAID
			PaymentType.DIRECT_DEBIT -> R.string.PAYMENT__DIRECT_DEBIT
			else -> R.string.GENERAL__SELECT
		})
		binding.amountToCreditView.visibility = if (controller.paymentType == PaymentType.PREPAID) View.VISIBLE else View.GONE
		binding.amountLabel.text = String.format("%s %.2f", currency, controller.totalPrice)
		updateSaveButtonState()
	}

	/**
	 * Save is enabled once a payment type is chosen, and for prepaid credit an amount too; with
	 * nothing to pay and no payment type chosen, at once.
	 */
	private fun updateSaveButtonState() {
		// Examples: DIRECT_DEBIT gives ready; PREPAID with amount 0 does not; UNKNOWN with total 0
		// does, with total 5 it does not. A host that isn't a RegistrationSubscriptionActivity is
		// left unchanged.
		val ready = controller.paymentType == PaymentType.DIRECT_DEBIT ||
			controller.paymentType == PaymentType.PREPAID && controller.amount > 0 ||
			controller.paymentType == PaymentType.UNKNOWN && controller.totalPrice <= 0
		(activity as? RegistrationSubscriptionActivity)?.saveMenuItem?.isEnabled = ready
	}

	override fun onAccountResult(result: Result<PaymentParameters?, Throwable?>?) {
		// Results may arrive off the UI thread; activity?. skips the work once the fragment has no
		// activity.
		activity?.runOnUiThread {
			val host = activity as? RegistrationSubscriptionActivity ?: return@runOnUiThread
			// A null result, and a Failure whose error isn't a PaymentException, do nothing.
			when (result) {
				is Success -> {
					val parameters = result.value
					if (parameters == null) finishLoggedIn(host) else openPaymentPage(host, parameters)
				}
				is Failure -> if (result.error is PaymentException) {
					// Back to the form, which shows the fields the server refused.
					val navigator = host.contentNavigator
					// Order matters: navigator.current is read after goBack so it names the form
					// that is now shown.
					navigator.goBack()
					(navigator.current as? RegistrationInfosFragment)?.showSavedErrors()
				}
				else -> {}
			}
		}
	}

	private fun openPaymentPage(host: RegistrationSubscriptionActivity, parameters: PaymentParameters) {
		val paymentFragment = PaymentFragment()
		// The URLs come from the server's payment parameters, one prefix for each callback below.
		paymentFragment.setInitialUrl(parameters.paymentUrl)
		paymentFragment.setSuccessPrefix(parameters.successUrl)
		paymentFragment.setFailurePrefix(parameters.failureUrl)
		paymentFragment.setAbortPrefix(parameters.abortUrl)
		paymentFragment.setListener(object : PaymentFragment.PaymentCallback {
			override fun onSuccess() = finish(R.string.PAYMENT__TRANSACTION_SUCCESS, Activity.RESULT_OK)
			// Failure and abort share one message and end with RESULT_CANCELED.
			override fun onFailure() = finish(R.string.PAYMENT__PAYMENT_FAILED_MESSAGE, Activity.RESULT_CANCELED)
			override fun onAbort() = finish(R.string.PAYMENT__PAYMENT_FAILED_MESSAGE, Activity.RESULT_CANCELED)

			// RESULT_OK logs in before finishing; any other code finishes the activity directly
			// with that code.
			private fun end(resultCode: Int) = if (resultCode == Activity.RESULT_OK) finishLoggedIn(host) else host.finishWithResult(resultCode)

			private fun finish(message: Int, resultCode: Int) {
				// No dialog is shown on an activity that is already finishing.
				if (host.isFinishing) return
				try {
					// Both the OK button and cancelling the dialog call end.
					AlertDialog.Builder(host)
						.setMessage(message)
						.setPositiveButton(R.string.GENERAL__OK) { _, _ -> end(resultCode) }
						.setOnCancelListener { end(resultCode) }
						.show()
				} catch (e: IllegalStateException) {
					Log.e(tag, "Null activity in registration payment result", e)
				}
			}
		})
		// The tag lets the navigator know the web payment screen.
		host.contentNavigator.pushLocked(paymentFragment, "WEB_PAYMENT")
	}

	/**
	 * The new account is logged in with the email and password that the wizard holds before the
	 * wizard ends, so the main screen opens for it.
	 */
	private fun finishLoggedIn(host: RegistrationSubscriptionActivity) {
		// Runs in the activity's lifecycleScope, so it stops if the activity is destroyed first.
		// finishWithResult runs only after loginAsync, called with the profile's email address and
		// controller.planName, has completed.
		host.lifecycleScope.launch {
			AccountManager.loginAsync(this, controller.userProfile.emailAddress, controller.planName, null).await()
			host.finishWithResult(Activity.RESULT_OK)
		}
	}
}
