// Stand-in for the payment provider's hosted payment page (billing is not rebuilt): ends unpaid unless a test says paid.
package psp;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * The WebView of the payment screen. A payment page URL given by the server carries its return
 * URLs as query parameters (named success..., fail... and abort...). Instead of a provider's
 * page, the view first finishes the payment page itself and then ends on the fail return URL (the
 * abort one when no fail URL is given), as a payer who does not pay; it ends on the success return
 * URL only after a test's own call to {@link #setPaid(boolean)}. Other URLs load as usual.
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
        String returnUrl = returnUrl(url);
        if (returnUrl == null || client == null) {
            return;
        }
        post(() -> {
            client.onPageFinished(this, url);
            super.loadUrl(returnUrl);
            client.onPageFinished(this, returnUrl);
        });
    }

    private static String returnUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return null;
        }
        String success = null, fail = null, abort = null;
        for (String name : uri.getQueryParameterNames()) {
            String key = name.toLowerCase(Locale.ROOT);
            if (key.startsWith("success")) {
                success = uri.getQueryParameter(name);
            } else if (key.startsWith("fail")) {
                fail = uri.getQueryParameter(name);
            } else if (key.startsWith("abort")) {
                abort = uri.getQueryParameter(name);
            }
        }
        if (paid) {
            return success;
        }
        return fail != null ? fail : abort;
    }
}
