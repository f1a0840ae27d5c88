/*
 * Reads a payment response dictionary into four URL strings, one to call and three return URLs for
 * success, failure and abort, plus the shared session and error fields. fromParams copies each key
 * that is present through its setter; the getters only return what was stored.
 */
package api;

import app.charging.model.ErrorResponse;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class PaymentUrlsResponse extends ErrorResponse {
    /**
     * Each URL field stays null when its key is absent from the payload, so a null getter result
     * means the response carried no such URL.
     */
    protected String urlToCall;
    protected String successReturnUrl;
    protected String failReturnUrl;
    protected String abortReturnUrl;

    public static PaymentUrlsResponse fromParams(NSDictionary params) {
        PaymentUrlsResponse result = new PaymentUrlsResponse();
        // Values are copied with toString on the NSString; a present key holding any other type
        // throws ClassCastException, and the caller then gets no partially built response.
        if(params.objectForKey("urlToCall") != null) {
            result.setUrlToCall(((NSString)params.objectForKey("urlToCall")).toString());
        }
        if(params.objectForKey("successReturnUrl") != null) {
            result.setSuccessReturnUrl(((NSString)params.objectForKey("successReturnUrl")).toString());
        }
        if(params.objectForKey("failReturnUrl") != null) {
            result.setFailReturnUrl(((NSString)params.objectForKey("failReturnUrl")).toString());
        }
        if(params.objectForKey("abortReturnUrl") != null) {
            result.setAbortReturnUrl(((NSString)params.objectForKey("abortReturnUrl")).toString());
        }
        if(params.objectForKey("sessionId") != null) {
            result.setSessionId(((NSString)params.objectForKey("sessionId")).toString());
        }
        if(params.objectForKey("errorMessage") != null) {
            result.setErrorMessage(((NSString)params.objectForKey("errorMessage")).toString());
        }
        // errorCode is the one numeric field here, read through NSNumber.intValue.
        if(params.objectForKey("errorCode") != null) {
            result.setErrorCode(((NSNumber)params.objectForKey("errorCode")).intValue());
        }
        if(params.objectForKey("messageToDisplay") != null) {
            result.setMessageToDisplay(((NSString)params.objectForKey("messageToDisplay")).toString());
        }
        return result;
    }

    public String getAbortReturnUrl() {
        return abortReturnUrl;
    }

    public String getFailReturnUrl() {
        return failReturnUrl;
    }

    public String getSuccessReturnUrl() {
        return successReturnUrl;
    }

    /**
     * Getters and setters do no validation; any string, including an empty one, is kept as given.
     */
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

    public void setUrlToCall(String urlToCall) {
        this.urlToCall = urlToCall;
    }
}
