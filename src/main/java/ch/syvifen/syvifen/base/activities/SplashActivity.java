/*
 * Shows a branded splash animation while a login with stored credentials starts, then sends the
 * user to login, registration, password change or the main screen. onCreate applies the theme
 * before inflating the layout, registers a receiver for two broadcasts, and starts nothing else
 * until the animation ends. One broadcast finishes the splash. The other sets versionCheckReady.
 * That flag decides whether the end-of-animation listener runs an UpdateChecker before
 * routeToNextScreen, or routes at once. Results from the registration and password screens come
 * back through the launcher, and RESULT_OK opens the main screen.
 */
package ch.syvifen.syvifen.base.activities;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelLazy;

import app.account.AccountManager;
import binding.SplashActivityBinding;
import app.config.AppVersion;
import app.config.SettingsRepository;
import app.config.UpdateChecker;
import app.account2.AppConfig;
import app.account2.Brand;
import app.account2.User;
import app.account2.UserPreferences;
import app.charging.model.WebServiceClient;
import app.snackbar.SnackbarShower;
import app.ui.station.StationResourcesKt;
import app.ui.BaseActivity;
import viewmodels.LoginViewModel;

import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

public final class SplashActivity extends BaseActivity {
    /**
     * Created lazily from this activity's ViewModelStore on the first getValue, so it is not built
     * until onCreate calls getViewModel.
     */
    private final Lazy<LoginViewModel> viewModel;
    private SplashActivityBinding viewBinding;
    private final ActivityResultLauncher<Intent> launcher;
    /**
     * Set by applyBranding. It stays 0 if that never ran, and 0 makes onCreate skip setAnimation.
     */
    private int animationResId;
    private final BroadcastReceiver splashReceiver;
    /**
     * Read only when the animation ends: if the version broadcast arrives after that point,
     * routing has already gone ahead without an update check.
     */
    private boolean versionCheckReady;
    private final String tag;

    public SplashActivity() {
        tag = SplashActivity.class.getSimpleName();
        viewModel = new ViewModelLazy<LoginViewModel>(Reflection.getOrCreateKotlinClass(LoginViewModel.class),
                this::getViewModelStore, this::getDefaultViewModelProviderFactory);
        // Registered in the constructor because activity result launchers must be registered
        // before the activity reaches STARTED. Any result other than RESULT_OK leaves the splash
        // on screen.
        ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK)
                        launchMainActivity();
                });
        launcher = resultLauncher;
        splashReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // unregisterReceiver removes this receiver from both filters, so whichever of the
                // two broadcasts arrives first is the only one handled.
                if ("syvifen_finish_splash".equals(action)) {
                    SplashActivity.this.unregisterReceiver(this);
                    SplashActivity.this.finish();
                } else if ("syvifen_readyToCheckVersion".equals(action)) {
                    versionCheckReady = true;
                    SplashActivity.this.unregisterReceiver(this);
                }
            }
        };
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void register(SnackbarShower presenter) {
        presenter.showSnackbar(this, R.string.ERRORS__NO_INTERNET_CONNECTION);
    }

    @Override
    public View getView() {
        // The content frame holds the layout given to setContentView, so it serves as the anchor
        // view for this activity.
        View view = findViewById(android.R.id.content);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the stored-credential login call on the next line.
        WebServiceClient.loadBaseUrl();
        this.getViewModel().loginWithStoredCredentials();
        // Must come before inflating the layout so the chosen theme applies to the inflated views;
        // it also sets animationResId, which is used below.
        applyBranding();
        SplashActivityBinding binding = SplashActivityBinding.inflate(this.getLayoutInflater());
        viewBinding = binding;
        RelativeLayout layout = viewBinding.getRoot();
        setContentView(layout);
        // Needs viewBinding, so it can only run after the binding is inflated.
        applyBrandingBackground();
        getWindow().setExitTransition(null);
        // Same name as the shared-element transition in launchLogin, which lets the logo animate
        // into the login screen.
        ViewCompat.setTransitionName(this.viewBinding.lottieView, "logo_view");
        if (this.animationResId != 0) {
            this.viewBinding.lottieView.setAnimation(this.animationResId);
        }

        // Plays even when system animations are off, so onAnimationEnd still fires and routing is
        // not blocked.
        this.viewBinding.lottieView.setIgnoreDisabledSystemAnimations(true);
        this.viewBinding.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // For example, if the version broadcast came before the animation reached 90%, the
                // flag is true and the update check decides whether to proceed; otherwise the user
                // is routed directly.
                if (SplashActivity.this.versionCheckReady) {
                    AppConfig config = SettingsRepository.getInstance().getFallbackResult();
                    AppVersion appVersion = null;

                    try {
                        // If the version name cannot be parsed, appVersion stays null and is
                        // passed to UpdateChecker as null.
                        appVersion = new AppVersion(SyvifenApplication.getVersionName());
                    } catch (IllegalArgumentException e) {
                        Log.e(SplashActivity.this.tag, "Could not get the appVersion", e);
                    }

                    AppVersion minimumSupportedAndroidAppVersion = null;
                    try {
                        // A missing config or minimum version becomes an empty string. If that
                        // string fails to parse, the value stays null.
                        String minimumSupportedAndroidAppVersionStr = config != null && config.getMinimumSupportedAndroidAppVersion() != null ? config.getMinimumSupportedAndroidAppVersion() : "";
                        minimumSupportedAndroidAppVersion = new AppVersion(minimumSupportedAndroidAppVersionStr);
                    } catch (IllegalArgumentException e) {
                        Log.e(SplashActivity.this.tag, "Could not get the minimumSupportedAndroidAppVersion", e);
                    }

                    String updateLimitDate = config != null ? config.getAppUpdateLimitDate() : null;
                    // The callback routes only when readyToProceed is true; on false, the splash
                    // stays and nothing else is launched from here.
                    UpdateChecker updateChecker = new UpdateChecker(SplashActivity.this, appVersion, minimumSupportedAndroidAppVersion, updateLimitDate, readyToProceed -> {
                        if (readyToProceed) {
                            SplashActivity.this.routeToNextScreen();
                        }
                        return Unit.INSTANCE;
                    });
                    updateChecker.checkForUpdate();
                } else {
                    SplashActivity.this.routeToNextScreen();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        // Playback stops at 90% of the animation, and the end listener fires from that point.
        this.viewBinding.lottieView.setMaxProgress(0.9F);
        // These receivers are unregistered inside onReceive on the first broadcast received, or in
        // onDestroy if none arrived.
        this.registerReceiver(this.splashReceiver, new IntentFilter("syvifen_finish_splash"));
        this.registerReceiver(this.splashReceiver, new IntentFilter("syvifen_readyToCheckVersion"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this activity replays the animation and its end
        // listener routes again.
        this.viewBinding.lottieView.playAnimation();
    }

    @Override
    protected void onDestroy() {
        try {
            // The exception is expected when onReceive has already unregistered the receiver.
            this.unregisterReceiver(this.splashReceiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered in onReceive.
        }
        super.onDestroy();
    }

    @SuppressLint("ResourceType")
    private void applyBrandingBackground() {
        // Reads from the theme set in applyBranding. Index 0 is the first attribute of the
        // BrandingStyle styleable.
        TypedArray brandingStyle = getTheme().obtainStyledAttributes(R.styleable.BrandingStyle);

        try {
            this.viewBinding.container.setBackground(brandingStyle.getDrawable(0));
        } finally {
            // The TypedArray is recycled even if setBackground throws.
            brandingStyle.recycle();
        }
    }

    private LoginViewModel getViewModel() {
        return viewModel.getValue();
    }

    /**
     * Not logged in leads to login. A logged-in user with a valid session goes to registration. An
     * invalid session with a forced password change goes to change password. Every other logged-in
     * case goes to the main screen.
     */
    private void routeToNextScreen() {
        if (AccountManager.INSTANCE.isLoggedIn()) {
            if (this.getViewModel().isSessionValid()) {
                launchRegistration();
            } else {
                User currentUser = this.getViewModel().getCurrentUser();
                if (currentUser != null && currentUser.getMustChangePassword()) {
                    launchChangePassword();
                } else {
                    launchMainActivity();
                    // Only this branch finishes the splash directly. The others leave it open
                    // until a launcher result or the finish broadcast.
                    finish();
                }
            }
        } else {
            launchLogin();
        }
    }

    private void launchLogin() {
        final Intent intent = new Intent(this, LoginActivity.class);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, this.viewBinding.lottieView, "logo_view");
        this.startActivity(intent, options.toBundle());
    }

    private void launchRegistration() {
        final Intent intent = new Intent(this, RegistrationSubscriptionActivity.class);
        launcher.launch(intent);
    }

    private void launchChangePassword() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);

        launcher.launch(intent);
    }

    private void launchMainActivity() {
        final Intent intent = new Intent(this, MainActivity.class);

        this.startActivity(intent);
    }

    /**
     * Returns no value: it sets the activity theme and stores the animation resource for onCreate.
     */
    private void applyBranding() {
        @Nullable final UserPreferences settings = SettingsRepository.getInstance().getSettings();
        // first: theme resource, second: splash animation resource
        final Pair<Integer, Integer> res;

        if (settings != null && settings.getAppBranding() != null) {
            res = StationResourcesKt.getTheme(settings.getAppBranding());
        } else {
            // Without stored branding, the pair comes from the Brand theme lookup with its default
            // arguments.
            res = StationResourcesKt.getThemeForId$default(Brand.Companion, 0, 1, null);
        }

        // The first value of the pair is the theme and the second is the splash animation
        // resource.
        this.setTheme(res.getFirst());
        this.animationResId = res.getSecond();
    }
}
