package account.fragments;

import static account.StandInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import account.AuthCallbacks;
import account.StandInApplication;
import account.StandInSupport;
import api.BaseRequest;
import api.ChangeSubscriptionRequest;
import app.account.AccountManager;
import app.account.CredentialStore;
import app.account.PaymentRequest;
import app.result.Result;
import app.result.Success;
import app.charging.model.WebServiceClient;
import app.session.SessionManager;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.ChangePasswordActivity;
import ch.syvifen.syvifen.base.activities.MainActivity;
import standin.BackendServer;

/** The account pages in the main screen, against the back-end, payment and TWINT stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class AccountPagesTest {
    private BackendServer server;
    /**
     * Kept to drive the activity's lifecycle (restart, recreate, destroy); activity is reassigned
     * from it after a recreate.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        server = StandInSupport.start();
        // Waits for both the account creation and the login to complete, so the activity is built
        // for a logged-in user.
        StandInSupport.registerAndLogIn("anna@example.ch", "Zebra123!");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.getContentNavigator().switchTo(new AccountHomeFragment(), "ACCOUNT_HOME");
        // Runs the pending fragment switch, so the home list's rows exist before a test clicks
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        // Lets queued requests end while the server still answers them.
        StandInSupport.awaitBackground();
        controller.pause().stop().destroy(); // its screens' receivers go with it
        server.stop();
    }

    private String screen() {
        // The tag of the page now on top of the content navigator, used to check where a click
        // led.
        return activity.getContentNavigator().getCurrent().getTagName();
    }

    /**
     * Row positions follow the list as it is now: the five rows are subscription, edit account,
     * password, recharge and payment method, but once direct debit is on, row 3 opens the payment
     * method page. Waits for the tag, then returns that page's root view.
     */
    private View open(int row, String tag) {
        ListView list = activity.findViewById(R.id.listView);
        list.getChildAt(row).performClick();
        await(() -> screen().equals(tag));
        return activity.getContentNavigator().getCurrent().requireView();
    }

    private static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String message(Dialog dialog) {
        // Reads the platform message view of a dialog; a dialog without that view throws here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void accountHomeListsThePagesAndOpensThem() {
        ListView list = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText().toString());
        }
        assertEquals(List.of("My subscription", "Edit account", "Change password", "Recharge prepaid credit", "Payment method"), rows);
        // Row 3 is the recharge row in the list checked above.
        list.getChildAt(3).performClick();
        await(() -> screen().equals("ACCOUNT_BUY_CREDIT"));
    }

    @Test
    public void profileIsFilledFromTheServerCheckedAndSaved() {
        View page = open(1, "ACCOUNT_EDIT");
        EditText firstName = page.findViewById(R.id.firstNameEditText);
        // The page fills itself from the server answer, so the test waits for the first name
        // before pressing save.
        await(() -> firstName.getText().toString().equals("Anna"));
        shadowOf(activity).clickMenuItem(R.id.save);
        // Saving with mandatory fields still empty only shows this dialog and stays on the page.
        assertEquals("Fields with an asterisk are mandatory.", message(ShadowDialog.getLatestDialog()));
        fill(page, R.id.mobilePhoneEditText, "0791234567");
        fill(page, R.id.streetEditText, "Hauptstrasse 1");
        fill(page, R.id.cityEditText, "Bern");
        fill(page, R.id.zipEditText, "3000");
        fill(page, R.id.emailEditText, "anna.meier@example.ch");
        // leaving the app and coming back keeps what is not saved yet
        controller.pause().stop().restart().resume();
        // Lets delayed main-looper tasks of the resumed activity run before the field is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandInSupport.awaitBackground();
        assertEquals("Bern", ((EditText) page.findViewById(R.id.cityEditText)).getText().toString());
        shadowOf(activity).clickMenuItem(R.id.save);
        await(() -> screen().equals("ACCOUNT_HOME"));
        // The stored login name follows the e-mail address that was just saved.
        assertEquals("anna.meier@example.ch", CredentialStore.instance.loadCredentials().getFirst());
        assertEquals("Bern", AccountManager.INSTANCE.getCurrentUser().getCity());
    }

    @Test
    public void passwordChangeChecksTheRulesAndStoresTheNewPassword() {
        View page = open(2, "ACCOUNT_PASSWORD_EDIT");
        fill(page, R.id.newPasswordEditText, "Giraffe77?");
        fill(page, R.id.newPasswordConfirmationEditText, "Giraffe77!");
        // A confirmation that differs from the new password sets an error on its layout while
        // typing; a matching one clears it again.
        assertNotNull(((TextInputLayout) page.findViewById(R.id.newPasswordConfirmationLayout)).getError());
        fill(page, R.id.newPasswordConfirmationEditText, "Giraffe77?");
        assertNull(((TextInputLayout) page.findViewById(R.id.newPasswordConfirmationLayout)).getError());
        // OK asks for the current password, which the confirm button then sends.
        shadowOf(activity).clickMenuItem(R.id.ok);
        fill(page, R.id.confirmPasswordEditText, "Zebra123!");
        page.findViewById(R.id.confirmPasswordButton).performClick();
        // Passes only once the stored password has been replaced by the new one.
        await(() -> "Giraffe77?".equals(CredentialStore.instance.loadCredentials().getSecond()));
    }

    @Test
    public void prepaidRechargeByCardAndTwintEndsUnpaid() {
        View page = open(3, "ACCOUNT_BUY_CREDIT");
        AutoCompleteTextView amounts = page.findViewById(R.id.amountToCreditSpinner);
        // Three amounts are offered; position 1 is 50.00.
        assertEquals(3, amounts.getAdapter().getCount());
        assertEquals("CHF 50.00", amounts.getAdapter().getItem(1));
        // The listener is called directly with no parent or view, choosing position 1.
        amounts.getOnItemClickListener().onItemClick(null, null, 1, 1);
        shadowOf(activity).clickMenuItem(R.id.save);
        page.findViewById(R.id.regularPayment).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // A failed card payment leaves the user on the recharge page with an error dialog.
        assertEquals("ACCOUNT_BUY_CREDIT", screen());
        assertEquals("The payment failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears the latest dialog so the next wait cannot be satisfied by the old one.
        ShadowAlertDialog.reset();
        page.findViewById(R.id.twintPayment).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The TWINT app is not installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void directDebitGoesThroughThePaymentPage() {
        View page = open(4, "ACCOUNT_CHANGE_PAYMENT");
        ((CompoundButton) page.findViewById(R.id.directDebitSwitch)).setChecked(true);
        page.findViewById(R.id.addNewCreditCardButton).performClick();
        // The add-card dialog states a charge of 1.00 before the payment page opens.
        await(() -> ShadowDialog.getLatestDialog() != null && message(ShadowDialog.getLatestDialog()).contains("CHF 1.00"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming without completing the payment page leaves the method as it was.
        await(() -> message(ShadowDialog.getLatestDialog()).equals("Your payment method is not changed."));
        assertFalse(AccountManager.INSTANCE.getCurrentUser().isDirectDebitEnabled());

        String returnUrl = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
        server.markPaid(returnUrl.substring(0, returnUrl.lastIndexOf('/')));
        activity.getContentNavigator().popToTag("ACCOUNT_HOME");
        // After a token refresh the test waits until the current user reports direct debit as on.
        SessionManager.getInstance().refreshToken(null);
        await(() -> AccountManager.INSTANCE.getCurrentUser().isDirectDebitEnabled());
        page = open(3, "ACCOUNT_CHANGE_PAYMENT");
        List<Object> turnedOff = new ArrayList<>();
        // Catches the result that turning direct debit off delivers to AccountManager's observers.
        AccountManager.INSTANCE.addObserver(new AuthCallbacks() {
            public void deliverAuthToken(Result<PaymentRequest, ? extends Throwable> result) {
                turnedOff.add(result);
            }
        });
        page.findViewById(R.id.deleteCreditCardButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !turnedOff.isEmpty());
        // Casts to Success, so a failure result fails the test with a ClassCastException.
        assertTrue(((Success<PaymentRequest>) turnedOff.get(0)).getValue().getPayAsYouGo());
    }

    @Test
    public void mySubscriptionAndAPlanChangePaidThroughThePaymentPageOrFreeAtOnce() {
        View upgrade = null;
        // The first pass starts on Pay as you go and pays an upgrade to plan 2, so the second pass
        // starts on Monthly and downgrades for free.
        for (String own : List.of("Pay as you go", "Monthly")) {
            activity.getContentNavigator().switchTo(new AccountHomeFragment(), "ACCOUNT_HOME");
            shadowOf(Looper.getMainLooper()).idle();
            View page = open(0, "ACCOUNT_MY_SUB");
            TextView name = page.findViewById(R.id.subscriptionPlanViewLight).findViewById(R.id.subscriptionName);
            View change = page.findViewById(R.id.changeSubscriptionButton);
            AtomicBoolean loaded = new AtomicBoolean();
            // The flag is set once this task has run in the background queue, so earlier queued
            // loads have ended.
            WebServiceClient.runInBackground(() -> loaded.set(true));
            await(() -> loaded.get() && name.getText().toString().equals(own) && change.getVisibility() == View.VISIBLE);
            change.performClick();
            await(() -> screen().equals("SUB_UPGRADE_PATH_SELECT"));
            upgrade = activity.getContentNavigator().getCurrent().requireView();
            ViewPager plans = upgrade.findViewById(R.id.viewPager);
            await(() -> plans.getChildCount() > 0);
            // Selects the first plan the pager shows.
            plans.getChildAt(0).findViewById(R.id.selectButton).performClick();
            // Cleared before saving, so the waits below see only dialogs raised by this save.
            ShadowAlertDialog.reset();
            shadowOf(activity).clickMenuItem(R.id.save);
            // On Monthly the save alone completes the change; the success is checked after the
            // loop.
            if (own.equals("Monthly")) break;
            upgrade.findViewById(R.id.regularPayment).performClick();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("The payment failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            ChangeSubscriptionRequest monthly = new ChangeSubscriptionRequest();
            monthly.setTargetSubscriptionPlanId(2);
            assertTrue(server.markPaid(new WebServiceClient().upgrade(monthly).getUrlToCall()));
        }
        // Pay as you go is free: it is taken at once, with no payment card or page.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("The payment succeeded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.INVISIBLE, upgrade.findViewById(R.id.paymentTypeChooserView).getVisibility());
        // Asks the server directly which plan the first subscription user now has.
        assertEquals("PAY_AS_YOU_GO", new WebServiceClient().getSubscriptionPlan(new BaseRequest()).getSubscriptionUsers().get(0).getSubscriptionPlan().getKey());

        // on a rotation the system recreates the screens: the plan choice shows the plans again
        activity.getContentNavigator().switchTo(new AccountHomeFragment(), "ACCOUNT_HOME");
        shadowOf(Looper.getMainLooper()).idle();
        View change = open(0, "ACCOUNT_MY_SUB").findViewById(R.id.changeSubscriptionButton);
        // Waits for the page's loads before checking the change button.
        StandInSupport.awaitBackground();
        await(() -> change.getVisibility() == View.VISIBLE);
        change.performClick();
        await(() -> screen().equals("SUB_UPGRADE_PATH_SELECT"));
        // Recreating returns a new activity, so the old views are gone and the page is looked up
        // by its tag.
        activity = controller.recreate().get();
        View restored = activity.getSupportFragmentManager().findFragmentByTag("SUB_UPGRADE_PATH_SELECT").requireView();
        assertTrue(((ViewPager) restored.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
    }

    @Test
    public void forcedPasswordChangeReturnsOk() {
        // The forced change screen is built on its own, outside the main screen.
        ChangePasswordActivity forced = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fill(forced.getWindow().getDecorView(), R.id.newPasswordEditText, "Giraffe77?");
        fill(forced.getWindow().getDecorView(), R.id.newPasswordConfirmationEditText, "Giraffe77?");
        fill(forced.getWindow().getDecorView(), R.id.confirmPasswordEditText, "Zebra123!");
        forced.findViewById(R.id.confirmPasswordButton).performClick();
        // Finishing with RESULT_OK is how this screen reports the change.
        await(forced::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forced).getResultCode());
    }
}
