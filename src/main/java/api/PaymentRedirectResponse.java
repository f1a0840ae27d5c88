/*
 * Holds the reply for a payment redirect: the URL to call, return URLs for success, failure and
 * abort, a token message, and the inherited session and error fields. fromMap fills it from a
 * response dictionary, and the getters then expose each value.
 */
package api;

import app.charging.model.ErrorResponse;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PaymentRedirectResponse extends ErrorResponse {
    /**
     * The three return URLs are plain strings copied from the response, and this class never
     * builds or checks them.
     */
    protected String abortReturnUrl;
    protected String failReturnUrl;
    protected String successReturnUrl;
    protected String tokenMessage;
    /**
     * Filled only from the urlToCall key in the response.
     */
    protected String urlToCall;

    public PaymentRedirectResponse() {
    }

    /**
     * Each getter returns null until fromMap or the matching setter has assigned a value.
     */
    public String getAbortReturnUrl() {
        return abortReturnUrl;
    }

    public String getFailReturnUrl() {
        return failReturnUrl;
    }

    public String getSuccessReturnUrl() {
        return successReturnUrl;
    }

    public String getTokenMessage() {
        return tokenMessage;
    }

    public String getUrlToCall() {
        return urlToCall;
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

    public void setTokenMessage(String tokenMessage) {
        this.tokenMessage = tokenMessage;
    }

    public void setUrlToCall(String urlToCall) {
        this.urlToCall = urlToCall;
    }

    /**
     * Every key is optional. Any URL or token missing from the map stays null, so callers must
     * check each one before opening or comparing it. Every present value must be an NSString,
     * except errorCode, which must be an NSNumber. Otherwise the cast throws ClassCastException.
     * The order of the reads does not matter because each key fills a separate field.
     */
    public static PaymentRedirectResponse fromMap(NSDictionary map){
        PaymentRedirectResponse paymentRedirectResponse = new PaymentRedirectResponse();
        // Each block looks the key up once to test that it is present and again to read it. Both
        // lookups hit the same map, so the value that was tested is the one stored.
        if(map.objectForKey("urlToCall") != null){
            paymentRedirectResponse.setUrlToCall(((NSString) map.objectForKey("urlToCall")).toString());
        }
        if(map.objectForKey("successReturnUrl") != null){
            paymentRedirectResponse.setSuccessReturnUrl(((NSString) map.objectForKey("successReturnUrl")).toString());
        }
        if(map.objectForKey("failReturnUrl") != null){
            paymentRedirectResponse.setFailReturnUrl(((NSString) map.objectForKey("failReturnUrl")).toString());
        }
        if(map.objectForKey("abortReturnUrl") != null){
            paymentRedirectResponse.setAbortReturnUrl(((NSString) map.objectForKey("abortReturnUrl")).toString());
        }
        if(map.objectForKey("tokenMessage") != null){
            paymentRedirectResponse.setTokenMessage(((NSString) map.objectForKey("tokenMessage")).toString());
        }
        if(map.objectForKey("sessionId") != null){
            paymentRedirectResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            paymentRedirectResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        // intValue narrows the number to an int, so a real value in the map is cut down, for
        // example 3.7 becomes 3.
        if(map.objectForKey("errorCode") != null){
            paymentRedirectResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            paymentRedirectResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return paymentRedirectResponse;
    }
}
