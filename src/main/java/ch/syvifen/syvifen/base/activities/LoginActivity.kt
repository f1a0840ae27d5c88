/*
 * Runs the login screen: it applies a stored brand theme, builds the email/password form, and
 * sends the user to MainActivity, registration or a password change. onCreate must call
 * applyAppBranding before inflating views, because setTheme only affects views inflated
 * afterwards; applyBranding and setupAnimation then read that theme and its animation. The form
 * stays hidden until the shared-element enter transition ends, or appears at once when another
 * activity started this one for a result. Login results come back through the AuthCallbacks
 * methods, but only while the view model holds this activity as an observer between onStart and
 * onStop. A one-shot broadcast receiver starts the app version check.
 */
package ch.syvifen.syvifen.base.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import account.AuthCallbacks
import app.account2.Brand
import app.account2.User
import app.account2.UserPreferences
import app.config.AppVersion
import app.config.SettingsRepository
import app.config.UpdateChecker
import app.account.PaymentInformation
import app.result.Result
import app.result.StringValidator
import app.result.Success
import app.snackbar.SnackbarShower
import app.ui.BaseActivity
import app.ui.drawer.TintedButtonBackground
import app.ui.station.StationResourcesKt
import binding.LoginActivityBinding
import constants.EventFlags
import ch.syvifen.syvifen.R
import ch.syvifen.syvifen.base.SyvifenApplication
import flavor.AppFlavor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import viewmodels.LoginViewModel

/**
 * Acts as the AuthCallbacks target that the view model calls with login, session and credential
 * results.
 */
class LoginActivity : BaseActivity(), AuthCallbacks {

    companion object {
        private const val logTag = "LoginActivity"
    }

    private lateinit var viewBinding: LoginActivityBinding

    private val viewModel: LoginViewModel by viewModels()

    /**
     * Set in onCreate from callingActivity. When true, a successful login returns RESULT_OK
     * instead of opening MainActivity, and neither back nor launchMainActivity finishes this
     * activity.
     */
    private var launchedForResult = false

    /**
     * Both registration and password change use this launcher. It is registered in a field
     * initializer because registerForActivityResult must run before the activity reaches STARTED.
     * A non-OK result calls setRegisterButtonLoading(true), which restores the register button's
     * label after launchRegistration cleared it.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { it ->
            if (it.resultCode == Activity.RESULT_OK) {
                launchMainActivity()
            } else {
                setRegisterButtonLoading(true)
            }
        }

    /**
     * Filled by applyAppBranding. A value of 0 or less makes setupAnimation fall back to
     * R.raw.lottie.
     */
    private var animationRes: Int = 0

    private fun applyBranding() {
        // The numeric arguments below are indexes into the BrandingStyle attribute array. Each
        // read falls back to white, except the input icon tint, which falls back to colorBrand.
        // The finally block recycles the array even when a cast below throws.
        val ta = theme.obtainStyledAttributes(R.styleable.BrandingStyle)

        val defaultWhite = resources.getColor(R.color.colorWhite)

        try {
            // The register button and both text fields must have GradientDrawable backgrounds, or
            // these casts throw ClassCastException.
            viewBinding.registerButton.setTextColor(ta.getColor(8, defaultWhite))
            (viewBinding.registerButton.background as GradientDrawable).setStroke(
                4,
                ta.getColor(7, defaultWhite)
            )
            viewBinding.skipButton.setTextColor(ta.getColor(8, defaultWhite))

            viewBinding.scrollView.background = ta.getDrawable(0)

            viewBinding.loginProgressBar.indeterminateDrawable.setColorFilter(
                ta.getColor(5, defaultWhite),
                PorterDuff.Mode.SRC_ATOP
            )

            val buttonProgressColor = ta.getColor(9, defaultWhite)
            viewBinding.registerProgressBar.indeterminateDrawable.setColorFilter(
                buttonProgressColor,
                PorterDuff.Mode.SRC_ATOP
            )
            viewBinding.skipProgressBar.indeterminateDrawable.setColorFilter(
                buttonProgressColor,
                PorterDuff.Mode.SRC_ATOP
            )

            val emailBackground = viewBinding.emailEditText.background as GradientDrawable
            val passwordBackground = viewBinding.passwordEditText.background as GradientDrawable
            val fieldStandardColor = ta.getColor(10, defaultWhite)
            emailBackground.setStroke(4, fieldStandardColor)
            passwordBackground.setStroke(4, fieldStandardColor)

            val inputBrandColor = ColorStateList.valueOf(ta.getColor(11, resources.getColor(R.color.colorBrand)))
            viewBinding.emailLayout.setStartIconTintList(inputBrandColor)
            viewBinding.passwordLayout.setStartIconTintList(inputBrandColor)
            viewBinding.passwordLayout.setEndIconTintList(inputBrandColor)

            // Builds the login button's background and text color states from four theme colors,
            // so the disabled state set by refreshLoginButtonState gets its own look.
            val tintedButtonBackground = TintedButtonBackground(
                this,
                ta.getColor(1, defaultWhite),
                ta.getColor(2, defaultWhite),
                ta.getColor(3, defaultWhite),
                ta.getColor(4, defaultWhite)
            )
            viewBinding.loginButton.background = tintedButtonBackground.background
            viewBinding.loginButton.setTextColor(tintedButtonBackground.textColors)

        } finally {
            ta.recycle()
        }
    }

    /**
     * Enables login only when both fields are non-blank. The values are not trimmed here, and
     * submitLogin trims them later. It runs after every edit in either field and again in
     * onResume.
     */
    private fun refreshLoginButtonState() {
        val inputEmail = viewBinding.emailEditText.text.toString()
        val inputPassword = viewBinding.passwordEditText.text.toString()
        val isInputPresent =
            StringValidator.isNotBlank(inputEmail) && StringValidator.isNotBlank(inputPassword)
        viewBinding.loginButton.isEnabled = isInputPresent
    }

    /**
     * Fires at most once. After a matching broadcast it runs the version check and unregisters
     * itself, so launchMainActivity may later find it already unregistered.
     */
    private val readyToCheckVersionReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            if (intent.action == "syvifen_readyToCheckVersion") {
                checkAppVersion()
                unregisterReceiver(this)
            }
        }
    }

    /**
     * The flag works in reverse to its name. true shows the label, hides the spinner and enables
     * the button; false clears the label, shows the spinner and disables the button. submitLogin
     * passes false and deliverLogin passes true.
     */
    private fun setLoginButtonLoading(loading: Boolean) {
        viewBinding.loginProgressBar.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        viewBinding.loginButton.text = if (loading) getText(R.string.ACCOUNT__LOGIN) else ""
        viewBinding.loginButton.isClickable = loading
        viewBinding.loginButton.isEnabled = loading
    }

    /**
     * Same reversed flag as setLoginButtonLoading: true restores the register button and false
     * shows its spinner.
     */
    private fun setRegisterButtonLoading(loading: Boolean) {
        viewBinding.registerProgressBar.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        viewBinding.registerButton.text = if (loading) getText(R.string.ACCOUNT__REGISTER) else ""
        viewBinding.registerButton.isClickable = loading
        viewBinding.registerButton.isEnabled = loading
    }

    /**
     * false shows the skip spinner and hides and disables the skip button; true does the opposite.
     */
    private fun setProgressVisible(visible: Boolean) {
        viewBinding.skipProgressBar.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        viewBinding.skipButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        viewBinding.skipButton.isClickable = visible
        viewBinding.skipButton.isEnabled = visible
    }

    /**
     * Calls super first, then switches to the main thread to restore the login button for any
     * result, including failures. For example, a Success whose third value is true opens
     * registration even when the user also must change the password.
     */
    override fun deliverLogin(
        credentials: Pair<String, String>,
        result: Result<Triple<User, UserPreferences?, Boolean>, Throwable>
    ) {
        super.deliverLogin(credentials, result)
        lifecycleScope.launch(Dispatchers.Main) {
            setLoginButtonLoading(true)
            // Navigation happens only after a successful login, once logged in. Branch order
            // matters: card import wins over a forced password change, and both win over returning
            // to a caller.
            if (result is Success && viewModel.isLoggedIn) {
                val data = result.value
                val isCardImportAvailable = data.third
                when {
                    isCardImportAvailable -> launchRegistration()
                    data.first.mustChangePassword -> launchChangePassword()
                    launchedForResult -> finishWithResult(Activity.RESULT_OK)
                    else -> launchMainActivity()
                }
            }
        }
    }

    override fun deliverUserSession(result: Result<PaymentInformation, Throwable>) {
        super.deliverUserSession(result)
    }

    /**
     * Reveals the form, which starts hidden in the layout. The register button stays hidden for
     * the VALT flavor.
     */
    private fun showLoginFields() {
        viewBinding.emailLayout.visibility = View.VISIBLE
        viewBinding.passwordLayout.visibility = View.VISIBLE
        viewBinding.loginButton.visibility = View.VISIBLE
        if (AppFlavor.current != EventFlags.VALT) {
            viewBinding.registerButton.visibility = View.VISIBLE
        }
        viewBinding.skipButton.visibility = View.VISIBLE
    }

    /**
     * Shows the no-connection message; with a null presenter nothing happens.
     */
    override fun register(presenter: SnackbarShower?) {
        presenter?.showSnackbar(this, R.string.ERRORS__NO_INTERNET_CONNECTION)
    }

    override fun getActivity(): Activity = this

    override fun getView(): View = requireViewById<View>(android.R.id.content)

    /**
     * Puts the button into its busy state before calling the view model. The outcome returns
     * asynchronously through deliverLogin.
     */
    private fun submitLogin() {
        dismissKeyboard()
        setLoginButtonLoading(false)

        val emailInput = viewBinding.emailEditText.text.toString().trim()
        val passwordInput = viewBinding.passwordEditText.text.toString().trim()
        viewModel.login(emailInput, passwordInput)
    }

    /**
     * After the default back handling, finish is called again only when this activity was not
     * started for a result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!launchedForResult) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before inflation so the chosen theme applies to the inflated views. It also
        // sets animationRes, which setupAnimation reads further down.
        applyAppBranding()

        viewBinding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Must be set before the listeners and the showLoginFields check below can depend on it.
        launchedForResult = callingActivity != null

        viewBinding.lottieView.setIgnoreDisabledSystemAnimations(true)
        viewBinding.loginButton.setOnClickListener { submitLogin() }
        viewBinding.skipButton.setOnClickListener {
            // Shows the skip spinner before leaving, in case MainActivity takes a moment to
            // appear.
            setProgressVisible(false)
            launchMainActivity()
        }
        viewBinding.registerButton.setOnClickListener { launchRegistration() }
        viewBinding.emailEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                refreshLoginButtonState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        viewBinding.passwordEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                refreshLoginButtonState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        // When the shared logo transition completes, this reveals the form and broadcasts the
        // request that finishes the splash screen.
        window.sharedElementEnterTransition.addListener(object : Transition.TransitionListener {
            override fun onTransitionStart(transition: Transition) {}
            override fun onTransitionEnd(transition: Transition) {
                showLoginFields()
                val finishIntent = Intent("syvifen_finish_splash")
                sendBroadcast(finishIntent)
            }

            override fun onTransitionCancel(transition: Transition) {}
            override fun onTransitionPause(transition: Transition) {}
            override fun onTransitionResume(transition: Transition) {}
        })

        // Clears the default enter transition so only the shared-element transition animates this
        // screen.
        window.enterTransition = null

        // The shared-element transition looks up the logo by this transition name.
        ViewCompat.setTransitionName(viewBinding.lottieView, "logo_view")

        // All spinners start hidden. The loading helpers switch them on and off from here.
        viewBinding.loginProgressBar.visibility = View.INVISIBLE
        viewBinding.registerProgressBar.visibility = View.INVISIBLE
        viewBinding.skipProgressBar.visibility = View.INVISIBLE
        ViewCompat.setElevation(viewBinding.loginProgressBar, 30f)
        ViewCompat.setElevation(viewBinding.registerProgressBar, 30f)

        // setAutofillHints exists from API 26; here the hints are applied from that level on.
        if (Build.VERSION.SDK_INT >= 26) {
            viewBinding.emailEditText.setAutofillHints("username")
            viewBinding.passwordEditText.setAutofillHints("password")
        }
        applyBranding()
        setupAnimation()

        // Plays only the last tenth of the animation, from 0.9 to 1.0 of its progress.
        viewBinding.lottieView.setMinAndMaxProgress(0.9f, 1.0f)
        viewBinding.lottieView.playAnimation()

        // Set status bar color to white for Android 5.0 (API level 21)
        // and Android 5.1 (API level 22)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
        }

        // Don't display Register Button if the flavor is Valt
        if (AppFlavor.current == EventFlags.VALT) {
            // INVISIBLE rather than GONE, so the register area keeps its space in the layout.
            viewBinding.registerLayout.visibility = View.INVISIBLE
        }

        // No shared transition runs in this case, so the form is shown immediately.
        if (launchedForResult) {
            showLoginFields()
        }

        // Unregistered either by the receiver itself after one matching broadcast or by
        // launchMainActivity.
        registerReceiver(readyToCheckVersionReceiver, IntentFilter("syvifen_readyToCheckVersion"))
    }

    override fun onResume() {
        super.onResume()
        refreshLoginButtonState()
    }

    /**
     * Finishes this activity only when it was not started for a result, so a caller waiting for a
     * result still gets one.
     */
    private fun launchMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        if (!launchedForResult) {
            finish()
        }

        // The receiver may already have unregistered itself in onReceive. A second unregister
        // throws, so the exception is caught and logged here.
        try {
            if (readyToCheckVersionReceiver != null) {
                unregisterReceiver(readyToCheckVersionReceiver)
            }
        } catch (exception: Exception) {
            Log.e(logTag, "Prevented crash in launchMainActivity while trying to unregister a BroadcastReceiver", exception)
        }
    }

    private fun launchChangePassword() {
        val intent = Intent(this, ChangePasswordActivity::class.java)
        activityResultLauncher.launch(intent)
    }

    /**
     * Clears the register label and shows its spinner. The launcher callback restores the button
     * when registration returns anything other than RESULT_OK.
     */
    private fun launchRegistration() {
        setRegisterButtonLoading(false)
        val intent = Intent(this, RegistrationSubscriptionActivity::class.java)
        activityResultLauncher.launch(intent)
    }

    /**
     * Uses the brand's animation when applyAppBranding supplied a positive resource ID, and the
     * bundled default otherwise.
     */
    private fun setupAnimation() {
        if (animationRes > 0) {
            viewBinding.lottieView.setAnimation(animationRes)
        } else {
            viewBinding.lottieView.setAnimation(R.raw.lottie)
        }
    }

    /**
     * The observer is added before the session check, so results that arrive while the activity is
     * visible reach deliverLogin.
     */
    override fun onStart() {
        super.onStart()
        viewModel.addObserver(this)

        // A logged-in session skips the form and goes straight to MainActivity.
        if (viewModel.isLoggedIn) {
            launchMainActivity()
        }
    }

    /**
     * After this call, results no longer reach this activity until onStart adds the observer
     * again.
     */
    override fun onStop() {
        super.onStop()
        viewModel.removeObserver(this)
    }

    override fun deliverCredentials(result: Result<Pair<String, String>, Throwable>) {
        super.deliverCredentials(result)
    }

    /**
     * Returns an empty Intent along with the result code to the caller.
     */
    private fun finishWithResult(result: Int) {
        setResult(result, Intent())
        finish()
    }

    /**
     * The returned pair holds a theme resource first and an animation resource second. With no
     * stored branding name, it uses the theme looked up for ID 0.
     */
    private fun applyAppBranding() {
        val currentBrandingName =
            SettingsRepository.getInstance().settings?.getAppBranding()
        val appBranding: Pair<Int, Int> = if (currentBrandingName != null) {
            StationResourcesKt.getTheme(currentBrandingName)
        } else {
            StationResourcesKt.getThemeForId(Brand.Companion, 0)
        }
        setTheme(appBranding.first)
        animationRes = appBranding.second
    }

    /**
     * If either version string fails to parse, AppVersion throws IllegalArgumentException, which
     * is logged here, and the checker receives null for that version. A missing config makes both
     * the minimum version source and the limit date absent.
     */
    private fun checkAppVersion() {
        val appConfig = SettingsRepository.getInstance().fallbackResult
        var appVersion: AppVersion? = null
        try {
            appVersion = AppVersion(SyvifenApplication.getVersionName())
        } catch (exc: IllegalArgumentException) {
            Log.e(logTag, "Could not get the appVersion", exc)
        }
        var minimumSupportedAndroidAppVersion: AppVersion? = null
        try {
            val minVersion = appConfig?.minimumSupportedAndroidAppVersion ?: ""
            minimumSupportedAndroidAppVersion = AppVersion(minVersion)
        } catch (exc: IllegalArgumentException) {
            Log.e(logTag, "Could not get the minimumSupportedAndroidAppVersion", exc)
        }
        val appUpdateLimitDate: String? = appConfig?.appUpdateLimitDate

        // Passes an empty callback, so nothing runs here after the check completes.
        val appUpdateChecker = UpdateChecker(
            activity,
            appVersion,
            minimumSupportedAndroidAppVersion,
            appUpdateLimitDate,
            { }
        )
        appUpdateChecker.checkForUpdate()
    }
}
