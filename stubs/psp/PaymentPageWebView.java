// Stand-in for the payment provider's hosted payment page (billing is not rebuilt): ends unpaid unless a test says paid.
package psp;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;

/**
 * The WebView of the payment screen. A payment page that the back end hands out lives at
 * {@code .../payment/<id>}, and its return pages are that URL plus {@code /success}, {@code /fail}
 * and {@code /abort}. Instead of a provider's page, the view finishes the payment page and then
 * ends on its abort return page, as a payer who leaves without paying; it ends on the success
 * return page only after a test's own call to {@link #setPaid(boolean)}. Other URLs load as usual.
 */
public class PaymentPageWebView extends WebView {
    private static boolean paid = false;

    private WebViewClient client;

    public PaymentPageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Test call: whether the following payments are paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.client = client;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        if (client == null || !isPaymentPage(url)) {
            return;
        }
        String returnUrl = url + (paid ? "/success" : "/abort");
        post(() -> {
            client.onPageFinished(this, url);
            super.loadUrl(returnUrl);
            client.onPageFinished(this, returnUrl);
        });
    }

    private static boolean isPaymentPage(String url) {
        if (url == null) {
            return false;
        }
        List<String> segments = Uri.parse(url).getPathSegments();
        return segments != null && segments.size() == 2 && segments.get(0).equals("payment");
    }
}
