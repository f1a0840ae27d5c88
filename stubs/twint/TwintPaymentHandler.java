// Stand-in for the TWINT merchant SDK's payment hand-off (billing is not rebuilt): starts no app and answers not paid unless a test sets the answer.
package twint;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

/**
 * Hands a payment token to the TWINT app. No TWINT app is installed here, so a payment ends as
 * {@link TwintResult#TW_B_APP_NOT_INSTALLED}; a test may set another answer with
 * {@link #setNextResult(TwintResult)}.
 */
public class TwintPaymentHandler {
    private static TwintResult nextResult = TwintResult.TW_B_APP_NOT_INSTALLED;

    /** Test call: the answer of the following payments; null puts back "app not installed". */
    public static void setNextResult(TwintResult result) {
        nextResult = result == null ? TwintResult.TW_B_APP_NOT_INSTALLED : result;
    }

    /**
     * The answer comes back on the main thread, as the TWINT app's result comes back to the activity.
     */
    public void startPayment(String tokenMessage, Consumer<TwintResult> callback, Activity activity) {
        if (callback == null) {
            return;
        }
        TwintResult result = tokenMessage == null || tokenMessage.isEmpty() ? TwintResult.TW_T_CODE_FORMAT_INVALID : nextResult;
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(result));
    }
}
