package api;

import app.charging.model.ErrorResponse;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * This holds the URL for the client to call and the success, fail and abort return URLs, plus a
 * token message and the common error fields.
 */
public class PaymentRedirectResponse extends ErrorResponse {
    protected String abortReturnUrl;
    protected String failReturnUrl;
    protected String successReturnUrl;
    protected String tokenMessage;
    protected String urlToCall;

    public PaymentRedirectResponse() {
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
     * check each one before opening or comparing it. Every present value must be a ProtoString,
     * except errorCode, which must be a ProtoNumber. Otherwise the cast throws ClassCastException.
     * The order of the reads does not matter because each key fills a separate field.
     */
    public static PaymentRedirectResponse fromMap(ProtoReader map){
        PaymentRedirectResponse paymentRedirectResponse = new PaymentRedirectResponse();
        if(map.getObject("urlToCall") != null){
            paymentRedirectResponse.setUrlToCall(((ProtoString) map.getObject("urlToCall")).toString());
        }
        if(map.getObject("successReturnUrl") != null){
            paymentRedirectResponse.setSuccessReturnUrl(((ProtoString) map.getObject("successReturnUrl")).toString());
        }
        if(map.getObject("failReturnUrl") != null){
            paymentRedirectResponse.setFailReturnUrl(((ProtoString) map.getObject("failReturnUrl")).toString());
        }
        if(map.getObject("abortReturnUrl") != null){
            paymentRedirectResponse.setAbortReturnUrl(((ProtoString) map.getObject("abortReturnUrl")).toString());
        }
        if(map.getObject("tokenMessage") != null){
            paymentRedirectResponse.setTokenMessage(((ProtoString) map.getObject("tokenMessage")).toString());
        }
        if(map.getObject("sessionId") != null){
            paymentRedirectResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            paymentRedirectResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            paymentRedirectResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            paymentRedirectResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        return paymentRedirectResponse;
    }
}
