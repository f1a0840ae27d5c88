/*
 * Runs PaymentFragment inside RegistrationSubscriptionActivity under Robolectric and records which
 * callback fires for the URL a page finishes on. open sets the fragment's start URL and its
 * success, failure and optional abort prefixes. It then pushes the fragment, idles the main looper
 * and returns the fragment's WebView. Each test starts its own BackendServer through
 * StandInSupport, and teardown stops it.
 */
package payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import account.StandInApplication;
import account.StandInSupport;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.activities.RegistrationSubscriptionActivity;
import psp.PaymentPageWebView;
import standin.BackendServer;

/** The web payment page's outcome, told by the return URL the page ends on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PaymentFragmentTest {
    private final List<String> outcomes = new ArrayList<>();
    private BackendServer server;

    @Before
    public void startServer() {
        server = StandInSupport.start();
    }

    @After
    public void stopServer() {
        // The paid flag is static and outlives a test, so a test that set it would otherwise leave
        // later pages paid.
        PaymentPageWebView.setPaid(false);
        StandInSupport.stop(server);
    }

    private WebView open(String page, boolean withAbortUrl) {
        RegistrationSubscriptionActivity activity = Robolectric.buildActivity(RegistrationSubscriptionActivity.class).setup().get();
        PaymentFragment fragment = new PaymentFragment();
        fragment.setInitialUrl(page);
        fragment.setSuccessPrefix(page + "/success");
        fragment.setFailurePrefix(page + "/fail");
        fragment.setAbortPrefix(withAbortUrl ? page + "/abort" : null);
        fragment.setListener(new PaymentFragment.PaymentCallback() {
            public void onSuccess() { outcomes.add("success"); }
            public void onFailure() { outcomes.add("failure"); }
            public void onAbort() { outcomes.add("abort"); }
        });
        activity.getContentNavigator().pushLocked(fragment, "WEB_PAYMENT");
        // Idling lets the fragment transaction and view creation run, so requireView below finds a
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView().findViewById(R.id.webview);
    }

    @Test
    public void thePaymentPageEndsUnpaidUnlessATestPays() {
        open(server.baseUrl() + "/payment/first", true);
        PaymentPageWebView.setPaid(true);
        open(server.baseUrl() + "/payment/second", true);
        // The first page, opened while unpaid, is expected to end in abort; the second, opened
        // after setPaid(true), in success.
        assertEquals(List.of("abort", "success"), outcomes);
    }

    @Test
    public void failureAndAMissingReturnUrl() {
        WebView page = open("https://psp.example/pay", false);
        // With no abort prefix set, this abort URL must fire no callback.
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://psp.example/pay/abort");
        // This URL differs from the failure prefix only in the case of scheme and host and an
        // added query, and must still count as failure.
        shadowOf(page).getWebViewClient().onPageFinished(page, "HTTPS://PSP.EXAMPLE/pay/fail?code=5");
        assertEquals(List.of("failure"), outcomes);
    }
}
