/*
 * Walks the registration wizard of RegistrationSubscriptionActivity through its screens, each told
 * apart by the navigator's current tag, against a BackendServer started by StandInSupport. The
 * CheckoutSession singleton carries plan, promo code, profile and payment choices from screen to
 * screen. Each test therefore resets it first and may fill it directly to skip earlier screens.
 * Asynchronous results are polled with await, and dialog buttons go through press, which idles the
 * main looper. Teardown destroys the activity, clears the session and stops the server.
 */
package registration;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import account.StandInApplication;
import account.StandInSupport;
import app.account.AccountManager;
import app.payment.PaymentType;
import app.session.SessionManager;
import app.subscription.CheckoutSession;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity;
import kotlinx.coroutines.Deferred;
import standin.BackendServer;

/** The registration wizard against the back-end and payment stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class RegistrationWizardTest {
    private final CheckoutSession session = CheckoutSession.getInstance();
    private BackendServer server;
    private ActivityController<RegistrationSubscriptionActivity> controller;
    private RegistrationSubscriptionActivity activity;

    @Before
    public void start() {
        server = StandInSupport.start();
        session.reset();
        controller = Robolectric.buildActivity(RegistrationSubscriptionActivity.class).setup();
        activity = controller.get();
        // Plans arrive asynchronously after setup, and every test reads getPlans(), so the wait
        // must end before any test body runs.
        await(() -> session.getPlans() != null);
    }

    @After
    public void stop() {
        controller.pause().stop().destroy(); // its screens' receivers go with it
        SessionManager.getInstance().clearSession(); // a new account's login ends here
        StandInSupport.stop(server);
    }

    private String screen() {
        return activity.getContentNavigator().getCurrent().getTagName();
    }

    private View view(int id) {
        return activity.getContentNavigator().getCurrent().requireView().findViewById(id);
    }

    private AlertDialog dialog() {
        // ShadowDialog gives the latest dialog shown, or null before any, which the payment test
        // checks for.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        // Idling runs what the click posted to the main thread before the test reads the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void step1PlansPromoCodeRfidCardAndNext() {
        assertEquals(3, session.getPlans().size());
        shadowOf(activity).clickMenuItem(R.id.next);
        assertEquals("REGISTER_SUB", screen());
        // With no plan chosen after the reset, next is expected to stay on REGISTER_SUB and open a
        // dialog.
        assertTrue(dialog().isShowing());

        view(R.id.promoCodeButton).performClick();
        ((EditText) dialog().findViewById(R.id.editText)).setText("WELCOME");
        press(AlertDialog.BUTTON_POSITIVE);
        // The code is applied asynchronously. The wait needs both the stored code and a showing
        // dialog, whose neutral button is pressed next.
        await(() -> session.getPromotionalCode() != null && dialog().isShowing());
        assertEquals("WELCOME", session.getPromotionalCode().getCode());
        // After this neutral press the code stays and becomes the promo button's label.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("WELCOME", ((android.widget.Button) view(R.id.promoCodeButton)).getText().toString());
        view(R.id.promoCodeButton).performClick();
        // From a dialog opened again by the promo button, the neutral press now removes the code.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertNull(session.getPromotionalCode());

        view(R.id.subscriptionTypeButton).performClick();
        await(() -> screen().equals("REGISTER_CHOOSE_SUB"));
        ViewPager pager = (ViewPager) view(R.id.viewPager);
        // The select button in the pager's first child view is expected to pick PAY_AS_YOU_GO.
        pager.getChildAt(0).findViewById(R.id.selectButton).performClick();
        await(() -> screen().equals("REGISTER_SUB"));
        assertEquals("PAY_AS_YOU_GO", session.getPlan().getKey());
        assertEquals(View.VISIBLE, view(R.id.rfidView).getVisibility());
        // That plan shows the RFID option; switching it on makes fees applicable.
        view(R.id.rfidSwitch).performClick();
        assertTrue(session.isFeesApplicable());

        shadowOf(activity).clickMenuItem(R.id.next);
        await(() -> screen().equals("REGISTER_INFOS"));

        // a chooser that the system recreates, as on a rotation, shows the plans again
        activity.getContentNavigator().goBack();
        view(R.id.subscriptionTypeButton).performClick();
        await(() -> screen().equals("REGISTER_CHOOSE_SUB"));
        // recreate rebuilds the activity from saved state, so the field must be refreshed and the
        // restored chooser found again by its tag.
        activity = controller.recreate().get();
        SubscriptionChooserFragment chooser = (SubscriptionChooserFragment) activity.getSupportFragmentManager().findFragmentByTag("REGISTER_CHOOSE_SUB");
        assertEquals(3, ((ViewPager) chooser.requireView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    private void fill(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    @Test
    public void step2FormRefusesMissingFieldsAndMismatchedPasswords() {
        // Setting the plan on the session lets next leave the first screen, unlike the plan-less
        // press in the first test.
        session.setPlan(session.getPlans().get(0));
        shadowOf(activity).clickMenuItem(R.id.next);
        // The add-ons must be loaded too, because the last assertion compares the chosen country
        // with the first add-on's code.
        await(() -> screen().equals("REGISTER_INFOS") && session.getAddOns() != null);
        AutoCompleteTextView country = (AutoCompleteTextView) view(R.id.countrySpinner);
        await(() -> country.getAdapter() != null);
        // The listener is called directly as if entry 1 were tapped; parent and view are null, so
        // only position and id reach it.
        country.getOnItemClickListener().onItemClick(null, null, 1, 1);
        fill(R.id.usernameEditText, "anna");
        fill(R.id.firstNameEditText, "Anna");
        fill(R.id.lastNameEditText, "Muster");
        fill(R.id.emailEditText, "anna@example.ch");
        fill(R.id.streetEditText, "Hauptstrasse 1");
        fill(R.id.cityEditText, "Bern");
        fill(R.id.zipEditText, "3000");
        fill(R.id.passwordEditText, "Zebra123!");
        // The confirmation differs in its last character, and the mobile phone is still empty, so
        // next is refused.
        fill(R.id.passwordConfirmEditText, "Zebra123?");
        shadowOf(activity).clickMenuItem(R.id.next);
        assertEquals("REGISTER_INFOS", screen());

        fill(R.id.mobilePhoneEditText, "0791234567");
        shadowOf(activity).clickMenuItem(R.id.next);
        assertEquals("REGISTER_INFOS", screen());
        // With the phone filled, the mismatch alone keeps the form, and the error sits on the
        // confirmation field's layout.
        assertNotNull(((com.google.android.material.textfield.TextInputLayout) view(R.id.passwordConfirmTextView)).getError());

        fill(R.id.passwordConfirmEditText, "Zebra123!");
        shadowOf(activity).clickMenuItem(R.id.next);
        await(() -> screen().equals("REGISTER_PAYMENT"));
        // Entry 1 of the country list must give add-on 0's country code for this to pass.
        assertEquals(session.getAddOns().get(0).getCountryCode(), session.getUserProfile().getCountry());
    }

    @Test
    public void step3FreePlanCreatesTheAccountAtOnceAndLogsItIn() {
        session.setPlan(session.getPlans().get(0)); // pay as you go without a card: nothing to pay
        session.getUserProfile().setEmailAddress("free@example.ch");
        session.setPlanName("Zebra123!");
        // Starting logged out lets the assertions below show that creating the account logged it
        // in.
        AccountManager.INSTANCE.setLoggedIn(false);
        RegistrationPaymentFragment payment = new RegistrationPaymentFragment();
        activity.getContentNavigator().pushLocked(payment, payment.getTagName());
        // The save item must exist and be enabled before it is clicked, so the test waits for the
        // payment screen to set it up.
        await(() -> activity.getSaveMenuItem() != null && activity.getSaveMenuItem().isEnabled());
        shadowOf(activity).clickMenuItem(R.id.save);
        // Account creation runs asynchronously and ends with the activity finishing, here with
        // RESULT_OK.
        await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(AccountManager.INSTANCE.isLoggedIn());
        assertEquals("free@example.ch", AccountManager.INSTANCE.getCurrentUser().getEmailAddress());
    }

    @Test
    public void step3CreatesTheAccountThroughTheUnpaidPaymentPage() {
        session.setPlan(session.getPlans().get(1));
        session.getUserProfile().setEmailAddress("new@example.ch");
        session.getUserProfile().setFirstname("New");
        session.getUserProfile().setLastname("User");
        // setPlanName takes the same string that loginAsync below is given as the password.
        session.setPlanName("Zebra123!");
        session.setPaymentType(PaymentType.DIRECT_DEBIT);
        RegistrationPaymentFragment payment = new RegistrationPaymentFragment();
        activity.getContentNavigator().pushLocked(payment, payment.getTagName());
        await(() -> screen().equals("REGISTER_PAYMENT"));
        shadowOf(activity).clickMenuItem(R.id.save);
        view(R.id.regularPaymentButton).performClick();
        await(() -> screen().equals("WEB_PAYMENT"));
        await(() -> dialog() != null && dialog().isShowing());
        // The last URL loaded into the page is kept. Cut at its final slash, it gives the key that
        // markPaid takes, e.g. .../a/b becomes .../a.
        String returnUrl = shadowOf((WebView) view(R.id.webview)).getLastLoadedUrl();
        // The positive button of the dialog over the unpaid page ends the wizard with
        // RESULT_CANCELED.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // While its payment is open the account can't log in; once paid it can, with the direct debit chosen.
        Deferred<?> unpaid = AccountManager.INSTANCE.loginAsync(LifecycleOwnerKt.getLifecycleScope(ProcessLifecycleOwner.get()), "new@example.ch", "Zebra123!", null);
        // This waits only for the attempt to complete, whatever its result, since the next line
        // expects it to have failed.
        await(unpaid::isCompleted);
        assertFalse(AccountManager.INSTANCE.isLoggedIn());
        // markPaid must return true for the URL minus its last path segment before the second
        // login can succeed.
        assertTrue(server.markPaid(returnUrl.substring(0, returnUrl.lastIndexOf('/'))));
        AccountManager.INSTANCE.loginAsync(LifecycleOwnerKt.getLifecycleScope(ProcessLifecycleOwner.get()), "new@example.ch", "Zebra123!", null);
        await(() -> AccountManager.INSTANCE.isLoggedIn());
        assertTrue(AccountManager.INSTANCE.getCurrentUser().isDirectDebitEnabled());
    }
}
