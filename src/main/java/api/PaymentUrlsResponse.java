package api;

import app.charging.model.ErrorResponse;
import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * Response carrying the URL to call and the three return URLs, plus the session and error fields
 * inherited from ErrorResponse.
 */
public class PaymentUrlsResponse extends ErrorResponse {
    protected String urlToCall;
    protected String successReturnUrl;
    protected String failReturnUrl;
    protected String abortReturnUrl;

    /**
     * Every key is optional. A key for which params.q gives null leaves its field null, and
     * errorCode keeps its default. A value whose type differs from the cast target throws
     * ClassCastException.
     */
    public static PaymentUrlsResponse fromParams(g_2 params) {
        PaymentUrlsResponse result = new PaymentUrlsResponse();
        if(params.q("urlToCall") != null) {
            result.setUrlToCall(((k_2)params.q("urlToCall")).toString());
        }
        if(params.q("successReturnUrl") != null) {
            result.setSuccessReturnUrl(((k_2)params.q("successReturnUrl")).toString());
        }
        if(params.q("failReturnUrl") != null) {
            result.setFailReturnUrl(((k_2)params.q("failReturnUrl")).toString());
        }
        if(params.q("abortReturnUrl") != null) {
            result.setAbortReturnUrl(((k_2)params.q("abortReturnUrl")).toString());
        }
        if(params.q("sessionId") != null) {
            result.setSessionId(((k_2)params.q("sessionId")).toString());
        }
        if(params.q("errorMessage") != null) {
            result.setErrorMessage(((k_2)params.q("errorMessage")).toString());
        }
        if(params.q("errorCode") != null) {
            result.setErrorCode(((h_2)params.q("errorCode")).r());
        }
        if(params.q("messageToDisplay") != null) {
            result.setMessageToDisplay(((k_2)params.q("messageToDisplay")).toString());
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
