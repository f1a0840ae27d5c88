/*
 * Parses a payment-redirect reply: the URL to call and the success, fail and abort return URLs,
 * plus the common session and error fields. Each key is read only when present and must hold the
 * expected plist type. An absent key leaves its property null, or at the int default for
 * errorCode.
 */
package api;

import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PaymentRedirectResponse2 extends ErrorResponse {
    /**
     * Null when the reply omits urlToCall. Neither parse nor the getters check the form of any of
     * the four URLs.
     */
    protected String urlToCall;
    protected String successReturnUrl;
    protected String failReturnUrl;
    protected String abortReturnUrl;

    public static PaymentRedirectResponse2 parse(NSDictionary root) {
        PaymentRedirectResponse2 response = new PaymentRedirectResponse2();
        // NSString.toString returns the string's content, so the stored value is the raw text from
        // the reply.
        if (root.get("urlToCall") != null) {
            response.setUrlToCall(((NSString) root.get("urlToCall")).toString());
        }
        if (root.get("successReturnUrl") != null) {
            response.setSuccessReturnUrl(((NSString) root.get("successReturnUrl")).toString());
        }
        if (root.get("failReturnUrl") != null) {
            response.setFailReturnUrl(((NSString) root.get("failReturnUrl")).toString());
        }
        if (root.get("abortReturnUrl") != null) {
            response.setAbortReturnUrl(((NSString) root.get("abortReturnUrl")).toString());
        }
        if (root.get("sessionId") != null) {
            response.setSessionId(((NSString) root.get("sessionId")).toString());
        }
        if (root.get("errorMessage") != null) {
            response.setErrorMessage(((NSString) root.get("errorMessage")).toString());
        }
        // Must be a plist number. A string-typed errorCode throws ClassCastException rather than
        // being converted.
        if (root.get("errorCode") != null) {
            response.setErrorCode(((NSNumber) root.get("errorCode")).intValue());
        }
        if (root.get("messageToDisplay") != null) {
            response.setMessageToDisplay(((NSString) root.get("messageToDisplay")).toString());
        }
        return response;
    }

    public String getAbortReturnUrl() {
        return this.abortReturnUrl;
    }

    public String getFailReturnUrl() {
        return this.failReturnUrl;
    }

    public String getSuccessReturnUrl() {
        return this.successReturnUrl;
    }

    public String getUrlToCall() {
        return this.urlToCall;
    }

    public void setAbortReturnUrl(String abortReturnUrl) {
        this.abortReturnUrl = abortReturnUrl;
    }

    public void setFailReturnUrl(String failReturnUrl) {
        this.failReturnUrl = failReturnUrl;
    }

    public void setSuccessReturnUrl(String successReturnUrl) {
        this.successReturnUrl = successReturnUrl;
    }

    public void setUrlToCall(String urlToCall) {
        this.urlToCall = urlToCall;
    }
}
