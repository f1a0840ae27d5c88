/*
 * A screen for changing the account password: the user types a new password and its confirmation,
 * each field is checked against the view model as it changes, and a confirmation bar slides in
 * from the bottom or out again. The view model keeps the username and the typed text, so the
 * fields can be refilled whenever the view is rebuilt. The fragment observes the view model and
 * gets the outcome of a change through deliverCredentials. On success it goes back to the "CS_MAP"
 * entry; on failure it hides the bar and turns the error type into field errors or a snackbar.
 */
package account.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.Visibility
import app.account.AccountManager
import app.exception.AppException
import app.exception.FormFillException
import app.exception.PasswordInvalidException
import app.exception.PasswordMismatchException
import app.result.Failure
import app.result.Result
import app.result.Success
import app.ui.BaseActivity
import app.util.toSpanned
import app.snackbar.SnackbarPresenter
import account.AuthCallbacks
import binding.PasswordChangeFragmentBinding
import ch.syvifen.syvifen.R
import ch.syvifen.syvifen.base.SyvifenApplication
import fragments.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodels.ChangePasswordViewModel

class ChangePasswordFragment: BaseFragment(), AuthCallbacks {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment holds no views after they
     * are destroyed; requireBinding throws NullPointerException outside that window.
     */
    private var binding: PasswordChangeFragmentBinding? = null
    private val requireBinding get() = binding!!
    /**
     * Scoped to this fragment by viewModels(), so typed text and the username outlive view
     * recreation.
     */
    private val viewModel: ChangePasswordViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The username must be in the view model before onViewCreated reads it back into the
        // username field.
        viewModel.setUsername(AccountManager.username)
        // Paired with removal in onStop; onResume registers again when the fragment returns from
        // being stopped.
        viewModel.addObserver(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PasswordChangeFragmentBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The OK item toggles the confirmation bar: visible becomes hidden, anything else is shown.
     * The keyboard is dismissed first, and true marks the item as consumed; other items go to
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == R.id.ok) {
        val delegate = requireActivity() as BaseActivity?
        delegate?.dismissKeyboard()
        if (requireBinding.passwordConfirmationView.visibility == View.VISIBLE)
            hideContent()
        else
            showContent()
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        viewModel.addObserver(this)
    }

    override fun onStop() {
        super.onStop()
        viewModel.removeObserver(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The confirmation view gets the same view model instance the fragment writes the typed
        // passwords into.
        requireBinding.passwordConfirmationView.setViewModel(this.viewModel)

        // initial content
        requireBinding.usernameEditText.setText(viewModel.getUsername())
        // Text is restored before the doOnTextChanged listeners below are attached, so refilling
        // does not write back into the view model or show validation errors.
        requireBinding.newPasswordEditText.setText(viewModel.getNewPassword())
        requireBinding.newPasswordConfirmationEditText.setText(viewModel.getNewPasswordConfirmation())
        requireBinding.newPasswordLayout.helperText = getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION).toSpanned()

        // hiding password confirmation view bars
        val hideOnFocus = View.OnFocusChangeListener { v: View?, focused: Boolean -> if (focused) hideContent() }
        val hideOnClick = View.OnClickListener { v: View -> hideContent() }
        // A single tap on the scroll view hides the bar and dismisses the keyboard; other gestures
        // are left unhandled.
        val detector = GestureDetector(requireContext(), object : GestureDetector.OnGestureListener {
            // Returning false on down lets the ScrollView's own touch handling take the gesture,
            // so scrolling keeps working; the detector still reports a tap on the following up
            // event.
            override fun onDown(e: MotionEvent): Boolean = false
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
            override fun onLongPress(e: MotionEvent) = Unit
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false
            override fun onShowPress(e: MotionEvent) = Unit
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                hideContent()
                try {
                    (requireActivity() as BaseActivity?)?.dismissKeyboard()
                } catch (ex: IllegalStateException) {
                    // requireActivity throws IllegalStateException when the fragment is detached;
                    // the tap is then only logged.
                    Log.e(tag, "Missing activity on TouchEvent handling", ex)
                }
                // Consumes the up event of a tap.
                return true
            }
        })

        // Runs before the ScrollView's own handling and passes on whatever the detector reports.
        requireBinding.scrollView.setOnTouchListener(fun(view: View, event: MotionEvent): Boolean { return detector.onTouchEvent(event) })

        // Both focus and click hide the bar, because tapping a field that already has focus fires
        // no focus change.
        requireBinding.newPasswordEditText.onFocusChangeListener = hideOnFocus
        requireBinding.newPasswordConfirmationEditText.onFocusChangeListener = hideOnFocus
        requireBinding.newPasswordEditText.setOnClickListener(hideOnClick)
        requireBinding.newPasswordConfirmationEditText.setOnClickListener(hideOnClick)

        // Done on the confirmation field brings the bar back. Returning false lets the default
        // Done handling, such as closing the soft keyboard, still run.
        requireBinding.newPasswordConfirmationEditText.setOnEditorActionListener({ v: TextView?, actionId: Int, event: KeyEvent? -> if (actionId == EditorInfo.IME_ACTION_DONE) { showContent() }; false })


        // Each edit stores the text in the view model and then checks it. Valid clears the error
        // and restores the helper text; invalid shows the same description as the error.
        requireBinding.newPasswordEditText.doOnTextChanged { text, _, _, _ ->
            viewModel.setNewPassword(text?.toString())
            try {
                if (viewModel.isNewPasswordValid()) {
                    requireBinding.newPasswordLayout.error = null
                    requireBinding.newPasswordLayout.helperText = getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION).toSpanned()
                } else {
                    requireBinding.newPasswordLayout.error = getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION).toSpanned()
                }
            } catch (ex: IllegalStateException) {
                // getString throws IllegalStateException when the fragment is not attached to a
                // context.
                Log.e("NullCheck", "[ChangePasswordFragment newPasswordEditText.doOnTextChanged] Cannot access activity for fragment ${this.getTagName()}", ex)
            }

        }
        // Each edit stores the confirmation; the mismatch error shows until isPasswordConfirmed
        // reports a match and is cleared once it does.
        requireBinding.newPasswordConfirmationEditText.doOnTextChanged { text, _, _, _ ->
            viewModel.setNewPasswordConfirmation(text?.toString())
            if (viewModel.isPasswordConfirmed()) {
                requireBinding.newPasswordConfirmationLayout.error = null
            } else {
                requireBinding.newPasswordConfirmationLayout.error = getString(R.string.ACCOUNT__ERROR_MESSAGE_PASSWORD_IS_NOT_EQUAL_TO_PASSWORD_CONFIRMATION)
            }
        }
        // Runs each time the view is created while the view model reports the flag, so the alert
        // comes back after the view is recreated.
        if (viewModel.isMustChangePassword()) {
            showMustChangePasswordAlert()
        }
    }

    /**
     * UI work is posted to the main dispatcher on the activity's lifecycleScope, so it runs on the
     * main thread whichever thread delivers the result. The coroutine belongs to the activity, not
     * the fragment, so requireActivity inside it may throw once the fragment is detached.
     */
    override fun deliverCredentials(result: Result<Pair<String, String>, Throwable>) {
        super.deliverCredentials(result)
        try {
            when (result) {
                is Success -> {
                    requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                        try {
                            (requireActivity() as BaseActivity?)?.contentNavigator?.popToTag("CS_MAP")
                        } catch (exception: IllegalStateException) {
                            Log.e(tag, "Null Activity in didPasswordChange.Success main dispatcher", exception)
                        }
                    }
                }
                is Failure -> {
                    requireActivity().lifecycleScope.launch(Dispatchers.Main) {
                        // The bar is hidden first so the field errors set below are not covered.
                        this@ChangePasswordFragment.hideContent()
                        try {

                            // The first matching branch wins, so the specific types are tested
                            // before AppException. An error matching no branch falls through with
                            // no feedback.
                            when (val error = result.error) {
                                is FormFillException -> {
                                    SnackbarPresenter.INSTANCE.showSnackbar(requireActivity() as BaseActivity, R.string.ACCOUNT__FORM_FILL_ERROR)
                                }
                                is PasswordMismatchException -> {
                                    // A mismatch keeps the plain helper text on the new password
                                    // and puts the error on the confirmation.
                                    requireBinding.newPasswordLayout.helperText = getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION).toSpanned()
                                    requireBinding.newPasswordConfirmationLayout.error = getString(R.string.ACCOUNT__ERROR_MESSAGE_PASSWORD_IS_NOT_EQUAL_TO_PASSWORD_CONFIRMATION)
                                }
                                is PasswordInvalidException  -> {
                                    // An invalid password puts the error on the new password and
                                    // clears any confirmation error.
                                    requireBinding.newPasswordLayout.error = getString(R.string.ACCOUNT__PASSWORD_DESCRIPTION).toSpanned()
                                    requireBinding.newPasswordConfirmationLayout.error = null
                                }
                                is AppException -> {
                                    SnackbarPresenter.INSTANCE.showSnackbar(requireActivity() as BaseActivity, R.string.ACCOUNT__AUTHENTIFICATION_ERROR_MESSAGE)
                                }
                            }
                        } catch (exception: IllegalStateException) {
                            Log.e(tag, "Null Activity in didPasswordChange.Failure main dispatcher", exception)
                        }
                    }
                }
            }
        } catch (exception: IllegalStateException) {
            // Catches requireActivity failing while the coroutine is being launched.
            Log.e(tag, "Null Activity in didPasswordChange", exception)
        }
    }

    /**
     * Also used in the log message of the new-password listener.
     */
    override fun getTagName(): String = "ACCOUNT_PASSWORD_EDIT"

    override fun getMenuId(): Int {
        // This menu supplies the R.id.ok item handled in onOptionsItemSelected.
        return R.menu.menu_ok
    }

    override fun getTitle(): String {
        // Uses the application context, so the title can be read even while the fragment is not
        // attached.
        return SyvifenApplication.getAppContext().getString(R.string.ACCOUNT__EDIT_PASSWORD)
    }

    private fun hideContent() {
        // Acts only while visible, so repeated calls do not restart the animation.
        if (requireBinding.passwordConfirmationView.visibility == View.VISIBLE) {
            // slide the confirmation bar out at the bottom
            val slide = Slide(Gravity.BOTTOM)
            slide.mode = Visibility.MODE_OUT
            slide.setStartDelay(50L)
            slide.setDuration(500L)
            slide.addTarget(requireBinding.passwordConfirmationView)
            // The transition must begin before the visibility change so that change is recorded
            // and animated: 50 ms delay, 500 ms slide, bar only. INVISIBLE keeps the bar's space
            // in the layout.
            TransitionManager.beginDelayedTransition(requireBinding.contentLayout, slide)
            requireBinding.passwordConfirmationView.visibility = View.INVISIBLE
        }
    }

    private fun showContent() {
        // Acts only from INVISIBLE; a bar that is GONE stays hidden.
        if (requireBinding.passwordConfirmationView.visibility == View.INVISIBLE) {
            // slide the confirmation bar back in from the bottom
            val slide = Slide(Gravity.BOTTOM)
            slide.mode = Visibility.MODE_IN
            slide.setStartDelay(50L)
            slide.setDuration(500L)
            slide.addTarget(requireBinding.passwordConfirmationView)
            TransitionManager.beginDelayedTransition(requireBinding.contentLayout, slide)
            requireBinding.passwordConfirmationView.visibility = View.VISIBLE
        }
    }

    private fun showMustChangePasswordAlert() {
        try {
            // requireContext throws IllegalStateException when detached, and that case is only
            // logged. The dialog's OK button calls onAlertOkClicked.
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(R.string.ACCOUNT__MUST_CHANGE_PASSWORD)
                .setPositiveButton(R.string.GENERAL__OK, { dialog, which -> onAlertOkClicked(dialog, which) })
            builder.show()
        } catch (ex: IllegalStateException) {
            Log.e(tag, "Null context in presentAlertDialog", ex)
        }
    }

    private fun onAlertOkClicked(dialog: DialogInterface?, which: Int) {
    }
}
