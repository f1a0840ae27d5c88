/*
 * Hosts a payment page in a WebView and turns the URL of each finished page into one of three
 * outcomes for a listener. Callers set the initial URL, the three prefixes and the listener before
 * the view exists. onCreate builds the page client, onCreateView inflates the layout and adds the
 * dialog and progress handling, and onViewCreated attaches the client and loads the initial URL.
 * The finished flag is shared between the page client and onDestroy, which reports an abort when
 * no outcome was delivered.
 */
package payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.widget.ContentLoadingProgressBar;

import app.navigation.StackEntry;
import ch.syvifen.syvifen.R;
import ch.syvifen.syvifen.base.SyvifenApplication;
import fragments.BaseFragment;

public class PaymentFragment extends BaseFragment {

    /**
     * The prefixes and the initial URL must be set before the view is created. The page loads in
     * onViewCreated; an unset prefix matches no page.
     */
    public void setAbortPrefix(String abortPrefix) {
        this.abortPrefix = abortPrefix;
    }

    public void setFailurePrefix(String failurePrefix) {
        this.failurePrefix = failurePrefix;
    }

    public void setInitialUrl(String initialUrl) {
        this.initialUrl = initialUrl;
    }

    public void setSuccessPrefix(String successPrefix) {
        this.successPrefix = successPrefix;
    }

    public void setListener(PaymentCallback listener) {
        this.listener = listener;
    }

    public interface PaymentCallback {
        void onSuccess();
        void onFailure();
        void onAbort();
    }

    private String initialUrl = null;
    private String successPrefix = null;
    private String failurePrefix = null;
    private String abortPrefix = null;
    private PaymentCallback listener;

    private WebView webView;
    private ContentLoadingProgressBar progressBar;

    private WebViewClient webViewClient;

    /**
     * Set only when a listener actually received an outcome; onDestroy reads it to decide whether
     * to report an abort.
     */
    private boolean finished = false;

    public PaymentFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webViewClient = (new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                Log.d("WEB_PAY", "onPageFinished : " + url);
                // Both sides are lowercased, so the match ignores case: a prefix abc matches
                // ABCdef. Prefixes are tried in the order success, failure, abort and only the
                // first match fires; a page that matches none does nothing.
                String lowerUrl = url.toLowerCase();

                if (successPrefix != null && lowerUrl.startsWith(successPrefix.toLowerCase())) {
                    if (listener != null) {
                        listener.onSuccess();
                        finished = true;
                    }
                    // Logs the fragment class and tag of each back stack entry.
                    for (StackEntry stackEntry : getBaseActivity().getContentNavigator().getStack().getEntries()) {
                        Log.d("LOG_BACKSTACK", "custom : " + stackEntry.getFragment().getClass().getSimpleName() + " tag: " + stackEntry.getTag());
                    }
                }
                else if (failurePrefix != null && lowerUrl.startsWith(failurePrefix.toLowerCase())) {
                    if (listener != null) {
                        listener.onFailure();
                        finished = true;
                    }
                }
                else if (abortPrefix != null && lowerUrl.startsWith(abortPrefix.toLowerCase())) {
                    if (listener != null) {
                        listener.onAbort();
                        finished = true;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webpayment, parent, false);
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.loadProgressBar);
        progressBar.setMax(100);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Replaces the page's JavaScript confirm with a native dialog; returning true
                // tells the WebView the dialog is handled here. OK confirms, while Cancel or
                // dismissing the dialog cancels the confirm and reloads the initial URL.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.GENERAL__OK), (dialog, which) -> result.confirm());
                builder.setNegativeButton(getString(R.string.GENERAL__CANCEL), (dialog, which) -> getActivity().runOnUiThread(() -> {
                    result.cancel();
                    // Go back to the initial payment page
                    view.loadUrl(initialUrl);
                }));
                builder.setOnCancelListener(dialog -> {
                    result.cancel();
                    view.loadUrl(initialUrl);
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is shown on every progress step; at 100 it is hidden after 500 ms and
                // reset to 0 so the next load starts from empty.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.postDelayed(() -> {
                        progressBar.setVisibility(View.GONE);
                        progressBar.setProgress(0);
                    }, 500);
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the fragment is destroyed before any outcome was delivered, the listener is told of
        // an abort.
        if (!finished && listener != null) listener.onAbort();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webView is only assigned in onCreateView, so this skips setup when no view was inflated.
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            // JavaScript is enabled so page scripts, including the confirm dialogs handled above,
            // can run; file URLs get no universal access, and zoom works by gestures with the
            // on-screen controls hidden.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl(initialUrl);
        }
    }

    @Override
    public String getTagName() {
        return "WEB_PAYMENT";
    }

    @Override
    public String getTitle() {
        return SyvifenApplication.getAppContext().getString(R.string.PAYMENT__PAYMENT);
    }
}
