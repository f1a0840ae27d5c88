/*
 * Runs the subscription step of registration: the user picks a plan in a pushed chooser fragment,
 * may enter a promo code in a dialog, and toggles an RFID card switch. All choices live in the
 * shared CheckoutSession singleton (controller), and updateSubscriptionView reads it to refresh
 * the plan button, the RFID row and the activity's next menu item. Promo validation and plan
 * loading go through PaymentViewModel, which reports back through the RegistrationListener
 * callbacks because onStart registers the fragment as a listener. A local "SAVE_ITEM_READY"
 * broadcast, received only between onStart and onStop, re-evaluates the next item. Moving on to
 * RegistrationInfosFragment is allowed once a plan or a promo code is set.
 */
package registration

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.AccountManager
import app.account2.SubscriptionPlan
import payment.PaymentParameters
import app.result.Failure
import app.result.Result
import app.result.Success
import app.session.SessionManager
import app.subscription.CheckoutSession
import app.subscription.PromotionalCodeInfo
import app.subscription.SubscriptionPlanFormatter
import ch.syvifen.syvifen.R
import ch.syvifen.syvifen.base.SyvifenApplication
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import fragments.BaseFragment
import listeners.RegistrationListener
import binding.RegistrationSubscriptionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodels.PaymentViewModel

// This file contains 2 view switchers: one for the RFID view, and one for the save button (off when neither a subscription nor a promo code is selected).
// It also contains 1 alertDialog for the promoCode that uses 1 setOnShowListener (for the text color of the buttons).
class RegistrationSubscriptionFragment : BaseFragment(), RegistrationListener {

	override fun getTagName() = "REGISTER_SUB"
	/**
	 * This menu supplies the R.id.next item that onOptionsItemSelected turns into onSaveClick.
	 */
	override fun getMenuId() = R.menu.menu_previous_next
	/**
	 * The title comes from the application context, so it does not depend on the fragment being
	 * attached.
	 */
	override fun getTitle(): String = SyvifenApplication.getAppContext().getString(R.string.ACCOUNT__REGISTER)

	// view Model
	private val viewModel : PaymentViewModel by viewModels()
	// plan/promo etc management
	private val controller = CheckoutSession.getInstance()

	// dialog
	private var promoDialog: AlertDialog? = null

	// binding
	private var bindingOrNull : RegistrationSubscriptionBinding? = null
	/**
	 * Throws a NullPointerException if used before onCreateView has assigned bindingOrNull.
	 */
	private val binding : RegistrationSubscriptionBinding get() = bindingOrNull!!

	/**
	 * Holds the latest text typed in the promo dialog. It is reset to "" when the dialog opens
	 * and by Clear.
	 */
	private var promoCode: String = ""

	/**
	 * Set from the RFID switch and also from promo validation results, which assign it without
	 * moving the switch.
	 */
	private var consentChecked : Boolean = false


	/**
	 * Rebuilds every controller-dependent part of the screen, so any change to plan, promo code or
	 * fees should end with a call here.
	 */
	private fun updateSubscriptionView() {

		// Subscription Type Button value
		if (controller.plan==null) {
			binding.subscriptionTypeButton.setText(R.string.GENERAL__SELECT)
		} else {
			try {
				// requireContext throws IllegalStateException when the fragment is detached, which
				// the catch below logs instead of crashing.
				binding.subscriptionTypeButton.text = SubscriptionPlanFormatter.instance.formatDescription(requireContext(), controller.plan)
			} catch (e: IllegalStateException) {
				Log.e(tag, "Null context in handleSubscriptionChange", e)
			}
		}

		// Free RFID View
		val hasRfidPrice  = controller.plan!=null || controller.promotionalCode!=null // Les prix existent quand on choisit un plan ou quand on rentre un promo code
		val planHasFreeRfid = controller.plan !=null && controller.plan!!.nbFreeRfidCardIncluded>0
		val promoHasFreeRfid = (controller.promotionalCode!=null && controller.promotionalCode!!.isFreeRfidCardIncluded) || planHasFreeRfid
		// A plan with nbFreeRfidCardIncluded=1 makes both flags true, so the row is GONE. A plan
		// with 0 and a promo that includes a free card gives planHasFreeRfid=false, so the row is
		// VISIBLE. With neither plan nor promo, hasRfidPrice is false and the row is GONE.
		if (hasRfidPrice && (!planHasFreeRfid || !promoHasFreeRfid)) updateRfidVisibility(View.VISIBLE) else updateRfidVisibility(View.GONE)

		// CompoundButton fires onConsentCheckedChange only when the state actually changes, and
		// that handler then writes the same value back through setFeesApplicable.
		binding.rfidSwitch.isChecked = controller.isFeesApplicable

		updateSaveButtonState()

	}



	// Contient 1 view switcher
	private val receiver = object : BroadcastReceiver() {
		// Posts to the UI thread because the menu item must be changed there. A detached fragment
		// makes requireActivity throw, and the broadcast is then only logged.
		override fun onReceive(context: Context, intent: Intent) {
			try {
				requireActivity().runOnUiThread { updateSaveButtonState() }
			} catch (e: IllegalStateException) {
				Log.e(tag, "Null activity in BroadcastReceiver", e)
			}
		}
	}


	// -----------------------------------------------------------------------------------------------------------------
	// USER INTERACTION
	// -----------------------------------------------------------------------------------------------------------------

	// 1.1 onItem click subscription list
	private fun onSubscriptionTypeClick(view: View) {
		// The chooser gets the plan list already held by controller. When it closes, onShow
		// refreshes this screen with the chosen plan.
		val chooser = SubscriptionChooserFragment().apply {
			setPlans(controller.plans)
		}
		try {
			(requireActivity() as RegistrationSubscriptionActivity?)?.contentNavigator?.pushLocked(chooser, chooser.tagName)
		} catch (e: IllegalStateException) {
			Log.e(tag, "Null activity in subscriptionTypeButton click", e)
		}
	}
	private fun onRfidSwitchClick(view: View) {
		// The first tap only gives the switch focus, and onRfidFocusChange toggles it when focus
		// arrives. A tap while it is already focused toggles it directly, so each tap toggles
		// once.
		if (binding.rfidSwitch.hasFocus()) binding.rfidSwitch.toggle() else binding.rfidSwitch.requestFocus()
	}
	private fun onPromoClick(view: View) {
		showPromoCodeDialog()
	}
	/**
	 * Gaining focus, for example by keyboard or D-pad, also clicks the button and so opens the
	 * plan chooser.
	 */
	private fun onSubscriptionFocusChange(view: View, hasFocus: Boolean) {
		val textView = binding.subscriptionTypeTextView
		if (hasFocus) {
			textView.setTextColor(this@RegistrationSubscriptionFragment.resources.getColor(R.color.colorBrand))
			binding.subscriptionTypeButton.performClick()
		}
		else textView.setTextColor(this@RegistrationSubscriptionFragment.resources.getColor(R.color.colorGrey1))
	}
	private fun onRfidFocusChange(view: View, hasFocus: Boolean) {
		if (hasFocus) {
			// Receiving focus counts as a toggle, which pairs with onRfidSwitchClick's focus-first
			// path.
			binding.rfidSwitch.toggle()
			binding.rfidTextView.setTextColor(this@RegistrationSubscriptionFragment.resources.getColor(R.color.colorBrand))
			baseActivity.dismissKeyboard()
		}
		else {
			binding.rfidTextView.setTextColor(this@RegistrationSubscriptionFragment.resources.getColor(R.color.colorGrey1))
		}
	}
	/**
	 * Also fires when updateSubscriptionView sets isChecked from the controller and the value
	 * differs.
	 */
	private fun onConsentCheckedChange(buttonView: CompoundButton, isChecked: Boolean) {
		consentChecked = isChecked
		controller.setFeesApplicable(isChecked)
	}
	/**
	 * As with the plan button, focus opens the promo dialog through performClick.
	 */
	private fun onPromoFocusChange(view: View, hasFocus: Boolean) {
		val textView = binding.promoCodeTextView
		if (hasFocus) {
			textView.setTextColor(this@RegistrationSubscriptionFragment.resources.getColor(R.color.colorBrand))
			binding.promoCodeButton.performClick()
		}
		else textView.setTextColor(this@RegistrationSubscriptionFragment.resources.getColor(R.color.colorGrey1))
	}

	// -----------------------------------------------------------------------------------------------------------------
	// SAVE
	// -----------------------------------------------------------------------------------------------------------------

	// Pour save: sans plan ni code promo, affiche une erreur, sinon passe à la page suivante de la saisie
	private fun onSaveClick() {
		try {
			// Same condition that disables the next item in updateSaveButtonState. It is checked
			// again because the menu item is only updated asynchronously.
			if (controller.plan ==null && controller.promotionalCode ==null) {
				val alertDialogBuilder = AlertDialog.Builder(requireContext())
				alertDialogBuilder.setMessage(getString(R.string.ACCOUNT__ERROR_MESSAGE_FIELDS_WITH_AN_ASTERISK_ARE_MANDATORY))
				alertDialogBuilder.setPositiveButton(getString(R.string.GENERAL__OK)) { di, i -> ignoreDialogClick(di, i) }
				val alertDialog = alertDialogBuilder.create()
				alertDialog.setOnShowListener {
					tintPositiveButton(alertDialog, it)
				}
				alertDialog.show()
			}
			else {
				// Pushed locked on the activity navigator, the same way as the plan chooser.
				val nextFragment = RegistrationInfosFragment()
				(requireActivity() as RegistrationSubscriptionActivity?)?.contentNavigator?.pushLocked(nextFragment, nextFragment.tagName)
			}
		} catch (e: IllegalStateException) {
			Log.e(tag, "Null context or activity in save", e)
		}
	}

	// Colore le bouton positif du dialogue d'erreur
	private fun tintPositiveButton(alertDialog: AlertDialog, it: DialogInterface) {
		try {
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
				.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBrand))
		} catch (e: IllegalStateException) {
			Log.e(tag, "Null context in save.alertDialog.onShowListener", e)
		}
	}

	/**
	 * Clicking OK only dismisses the dialog, which AlertDialog does by itself.
	 */
	private fun ignoreDialogClick(di: DialogInterface, i: Int) {}



	/**
	 * Reads both flags on the calling thread, then posts the enable or disable to the UI thread.
	 * The item is enabled when at least one of them is set.
	 */
	private fun updateSaveButtonState() {
		try {
			val hasPromo = controller.promotionalCode!=null
			val hasPlan = controller.plan !=null
			requireActivity().runOnUiThread {
				try {
					(requireActivity() as RegistrationSubscriptionActivity?)
						?.saveMenuItem?.setEnabled(hasPromo || hasPlan)
				} catch (e: IllegalStateException) {
					Log.e(tag, "Null activity in toggleSaveButtonState.runOnUiThread", e)
				}
			}

		} catch (e: IllegalStateException) {
			Log.e(tag, "Null activity in toggleSaveButtonState", e)
		}
	}

	/**
	 * The outcome arrives asynchronously in onPromotionalCodeValidated.
	 */
	private fun submitPromoCode(promoCode: String) {
		viewModel.validatePromotionalCode(promoCode)
	}
	private fun markRequiredLabel() {
		// Appends " *" to the label text, and is called once per freshly inflated binding.
		binding.subscriptionTypeTextView.text = binding.subscriptionTypeTextView.text.toString() + " *"
	}


	/**
	 * Builds the dialog each time it opens. Its Validate, Clear and Cancel buttons share the
	 * promoCode field through the TextWatcher.
	 */
	private fun showPromoCodeDialog() {
			try {
				val alertDialogBuilder = AlertDialog.Builder(requireContext())
				alertDialogBuilder.setCancelable(true)
				val spannableStr = SpannableString(getString(R.string.CHARGING_STATIONS__PROMOTION))
				// Greys the whole title by spanning from 0 to its length.
				spannableStr.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorGrey1)), 0, spannableStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				alertDialogBuilder.setTitle(spannableStr)
				alertDialogBuilder.setMessage(R.string.ACCOUNT__REGISTER_PROMO_CODE_MESSAGE)
				val promoCodeView = layoutInflater.inflate(R.layout.promo_code_dialog_layout, null)
				alertDialogBuilder.setView(promoCodeView)
				val promoCodeTIL = promoCodeView.requireViewById<TextInputLayout>(R.id.editTextContainer)
				promoCodeTIL.hint = getString(R.string.ACCOUNT__REGISTER_PROMO_CODE)
				val editText = promoCodeView.requireViewById<TextInputEditText>(R.id.editText)
				// Keeps promoCode equal to the field's text after every edit.
				editText.addTextChangedListener(object: TextWatcher {
					override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
					override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
					override fun afterTextChanged(s: Editable) {
						promoCode = s.toString()
					}
				})

				// Si on reclique sur le bouton, on réaffiche la valeur qui s'y trouve déjà (cohérence)
				promoCode = ""
				// When the button shows a code rather than the "enter" placeholder, that code is
				// prefilled. setText fires afterTextChanged, so promoCode takes that value too.
				if (binding.promoCodeButton.text != getString(R.string.GENERAL__ENTER)) {
					editText.setText(binding.promoCodeButton.text)
					// Puts the cursor after the prefilled text.
					if (editText.text != null) editText.setSelection(editText.text!!.length)
				}
				// Submits whatever promoCode holds, including an empty string. An empty code also
				// puts the placeholder back on the button.
				alertDialogBuilder.setPositiveButton(R.string.GENERAL__VALIDATE) { di, i ->
					try {
						requireActivity().runOnUiThread {
							// validate
							submitPromoCode(promoCode)
							if (promoCode=="") binding.promoCodeButton.text = getString(R.string.GENERAL__ENTER)
						}
					} catch (e: IllegalStateException) {
						Log.e(tag, "Null activity in askPromoCodeDialog.Validate", e)
					}
				}
				// Clear removes the code from the controller, empties the field and button, then
				// refreshes so that the RFID row and next item follow.
				alertDialogBuilder.setNeutralButton(R.string.GENERAL__CLEAR) { dialog, id ->
					controller.setPromotionalCode(null)
					binding.promoCodeTopSeparator.visibility = View.VISIBLE
					editText.setText("")
					promoCode = ""
					binding.promoCodeButton.text = getString(R.string.GENERAL__ENTER)
					updateSubscriptionView()
				}
				// No-op handler, so Cancel only dismisses the dialog.
				alertDialogBuilder.setNegativeButton(R.string.GENERAL__CANCEL) { dialog, id -> }
				promoDialog = alertDialogBuilder.create()
				// Clearing the reference on dismiss keeps showRegistrationUnavailable from
				// dismissing a dialog that is already closed.
				promoDialog?.setOnDismissListener { baseActivity.dismissKeyboard(); promoDialog = null }
				// Buttons can only be tinted once shown. The selection is moved to the end of the
				// prefilled code here as well.
				promoDialog?.setOnShowListener {
					try {
						promoDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBrand))
						promoDialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBrand))
						promoDialog?.getButton(AlertDialog.BUTTON_NEUTRAL)?.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBrand))
					} catch (e: IllegalStateException) {
						Log.e(tag, "Null context in promoDialog onShowListener", e)
					}
					// because we have set real text, not just hint (to cancel/re-display)
					if (editText.text != null) editText.setSelection(editText.text?.length ?: 0)
				}
				promoDialog?.show()
			} catch (e: IllegalStateException) {
				Log.e(tag, "Null context in askPromoCodeDialog", e)
			}
	}

	/**
	 * First refreshes the label with the price from the view model, then applies the requested
	 * visibility to the row and its separator.
	 */
	private fun updateRfidVisibility(visibility: Int) {
		if (controller.plan !=null || controller.promotionalCode!=null) {
			try {
				requireActivity().runOnUiThread {
					// The string resource holds a "[[PRICE]]" placeholder that the price text
					// replaces.
					binding.rfidTextView.text =  getString(R.string.ACCOUNT__RFID_CARD).replace("[[PRICE]]", viewModel.getRfidPriceText())
				}
			} catch (e: Exception) {
				Log.e(tag, "Null Activity in changeRFIDViewVisibility to $visibility", e)
			}
		}
		// Only VISIBLE, INVISIBLE and GONE are applied
		if (visibility==View.GONE || visibility==View.INVISIBLE || visibility==View.VISIBLE) {
			try {
				requireActivity().runOnUiThread {
					binding.rfidView.visibility = visibility
					binding.rfidTopSeparator.visibility = visibility
				}
			} catch (e: Exception) {
				Log.e(tag, "Null Activity in changeRFIDViewVisibility to $visibility", e)
			}
		}
	}

	/**
	 * Closes any open promo dialog first, so that only the unavailable message remains. Its OK
	 * pops the activity's back stack to leave this step.
	 */
	private fun showRegistrationUnavailable() {
		try {
			requireActivity().runOnUiThread {
				try {
					if (promoDialog != null) promoDialog!!.dismiss()
					val alertDialogBuilder = AlertDialog.Builder(requireContext())
					alertDialogBuilder.setMessage(getString(R.string.ACCOUNT__REGISTRATION_UNAVAILABLE))
					alertDialogBuilder.setPositiveButton(getString(R.string.GENERAL__OK)) { dialog, which ->
						try {
							(requireActivity() as RegistrationSubscriptionActivity?)?.supportFragmentManager?.popBackStack()
						} catch (e: IllegalStateException) {
							Log.e(tag, "Null activity in displayRegistrationUnavailableAndClose.alert.OK", e)
						}
					}
					val alertDialog = alertDialogBuilder.create()
					alertDialog.setOnShowListener {
						try {
							alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
								ContextCompat.getColor(requireContext(), R.color.colorBrand))
						} catch (e: IllegalStateException) {
							Log.e(tag, "Null context in displayRegistrationUnavailableAndClose.alert.onShowListener", e)
						}
					}
					alertDialog.show()
				} catch (e: IllegalStateException) {
					Log.e(tag, "Null context in displayRegistrationUnavailableAndClose.runOnUiThread", e)
				}
			}
		} catch (e: IllegalStateException) {
			Log.e(tag, "Null activity in displayRegistrationUnavailableAndClose", e)
		}
	}


	// -----------------------------------------------------------------------------------------------------------------
	// OVERRIDE
	// -----------------------------------------------------------------------------------------------------------------

	// RegistrationListener
	override fun onPromotionalCodeValidated(promotionalCode: String, result: Result<PromotionalCodeInfo, Throwable>) {
		// Both branches switch to the main dispatcher on the view model scope, because this
		// callback may arrive off the UI thread.
		super.onPromotionalCodeValidated(promotionalCode, result)

		if (result is Success) {
			viewModel.viewModelScope.launch(Dispatchers.Main) {
				val promoCodeInfo = result.value
				// A promo that includes a free RFID card sets consentChecked to false, otherwise
				// true.
				consentChecked = !promoCodeInfo.promoCode.isFreeRfidCardIncluded
				try {
					val alertDialogBuilder = AlertDialog.Builder(requireContext())
					alertDialogBuilder.setMessage(promoCodeInfo.description)
					// The screen is refreshed and the button shows the validated code only once
					// the user acknowledges the description.
					alertDialogBuilder.setNeutralButton(R.string.GENERAL__OK) { dialog, id ->
						updateSubscriptionView()
						binding.promoCodeButton.text = promotionalCode
					}
					val alertDialog = alertDialogBuilder.create()
					alertDialog.show()
				} catch (e: IllegalStateException) {
					Log.e(tag, "Null context in didValidatePromotionalCode", e)
				}
			}
		} else if (result is Failure) {
			// On failure, the button and controller are left alone. consentChecked is true only
			// when a plan is chosen and it includes 0 free cards.
			viewModel.viewModelScope.launch(Dispatchers.Main) {
				val plan = viewModel.controller.plan
				consentChecked = plan !=null && plan.nbFreeRfidCardIncluded==0
			}
		}

	}
	// RegistrationListener
	override fun onSubscriptionsLoaded(result: Result<List<SubscriptionPlan?>, Throwable?>) {
		// A failed plan load ends the step through the unavailable dialog. On success, nothing
		// here reacts beyond the superclass.
		super.onSubscriptionsLoaded(result)
		if (result is Failure) {
			showRegistrationUnavailable()
		}
	}
	// RegistrationListener
	override fun onAccountResult(result: Result<PaymentParameters?, Throwable?>?) {
		super.onAccountResult(result)
	}


	// BASE FRAGMENT
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// Not attached to the container (false) because the fragment manager attaches the returned
		// root itself.
		bindingOrNull = RegistrationSubscriptionBinding.inflate(inflater, container, false)
		markRequiredLabel()
		binding.subscriptionTypeButton.setOnClickListener { view -> onSubscriptionTypeClick(view) }
		binding.rfidView.setOnClickListener { view -> onRfidSwitchClick(view) }
		binding.promoCodeButton.setOnClickListener { view -> onPromoClick(view) }
		binding.subscriptionTypeButton.setOnFocusChangeListener { view, hasFocus -> onSubscriptionFocusChange(view, hasFocus) }
		binding.rfidSwitch.setOnFocusChangeListener { view, hasFocus -> onRfidFocusChange(view, hasFocus) }
		// The lambda's second argument is the new checked state, passed on as isChecked.
		binding.rfidSwitch.setOnCheckedChangeListener { view, hasFocus -> onConsentCheckedChange(view, hasFocus) }
		binding.promoCodeButton.setOnFocusChangeListener { view, hasFocus -> onPromoFocusChange(view, hasFocus) }
		return binding.root
	}

	// BASE FRAGMENT
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Dismisses the keyboard before onSaveClick so that an error dialog or the next page is
		// not covered.
		if (item.itemId == R.id.next) {
			baseActivity.dismissKeyboard()
			onSaveClick()
			return true
		}
		return super.onOptionsItemSelected(item)
	}


	/**
	 * Registers the receiver and listener, then loads the plans, whose failure shows the
	 * unavailable dialog. focusCatcher takes focus so that no field starts focused, since focusing
	 * the plan or promo button would open its chooser or dialog.
	 */
	override fun onStart() {
		super.onStart()
		try {
			LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, IntentFilter("SAVE_ITEM_READY"))
		} catch (e: IllegalStateException) {Log.e(tag, "Null context in onStart", e)}
		viewModel.addListener(this)
		viewModel.loadSubscriptions()
		updateSubscriptionView()
		binding.focusCatcher.requestFocus()
	}

	/**
	 * Unregisters only the broadcast receiver. The view model listener stays until onClose.
	 */
	override fun onStop() {
		super.onStop()
		try {
			LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver)
		} catch (e: IllegalStateException) {Log.e(tag, "Null context in onStop", e)}
	}

	/**
	 * Refreshes as soon as the view exists, before onStart runs the same refresh again.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		updateSubscriptionView()
		binding.focusCatcher.requestFocus()
	}

	/**
	 * Logs out an open session, removes the listener and returns true.
	 */
	fun onClose(): Boolean {
		// close → fermeture de la session si connecté
		if (AccountManager.isLoggedIn) SessionManager.getInstance().logout(null)
		viewModel.removeListener(viewModel)
		viewModel.removeListener(this)
		return true
	}

	// Shown again when the plan chooser above it closes.
	override fun onShow() {
		super.onShow()
		updateSubscriptionView()
		updateSaveButtonState()
	}

}
