/*
 * Parses a property-list reply into the payment page address, its success, fail and abort return
 * URLs, and two lists holding error codes and messages, along with the shared session and error
 * fields. fromMap reads each key on its own, so a reply may fill the URLs, the lists, both or
 * neither. Nothing checks that the lists have the same length or match the single errorCode and
 * messageToDisplay.
 */
package api;

import app.charging.model.ErrorResponse;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

/**
 * Reply to registerUser: the payment page to open and its three return URLs, or, when the
 * registration fails, one error code and one message per failed check.
 */
public class PaymentInitResponse extends ErrorResponse {
    /**
     * Each of the four URLs stays null when its key is absent.
     */
    protected String urlToCall;
    protected String successReturnUrl;
    protected String failReturnUrl;
    protected String abortReturnUrl;
    /**
     * Both lists start empty rather than null, so their getters never return null.
     */
    protected List<Integer> errorCodes = new ArrayList<>();
    protected List<String> messagesToDisplay = new ArrayList<>();

    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException. A null list element stays null.
     */
    public static PaymentInitResponse fromMap(NSDictionary map){
        PaymentInitResponse response = new PaymentInitResponse();
        if(map.objectForKey("urlToCall") != null){
            response.urlToCall = ((NSString) map.objectForKey("urlToCall")).toString();
        }
        if(map.objectForKey("successReturnUrl") != null){
            response.successReturnUrl = ((NSString) map.objectForKey("successReturnUrl")).toString();
        }
        if(map.objectForKey("failReturnUrl") != null){
            response.failReturnUrl = ((NSString) map.objectForKey("failReturnUrl")).toString();
        }
        if(map.objectForKey("abortReturnUrl") != null){
            response.abortReturnUrl = ((NSString) map.objectForKey("abortReturnUrl")).toString();
        }
        if(map.objectForKey("errorCodes") != null){
            for(NSObject item : ((NSArray) map.objectForKey("errorCodes")).getArray()){
                // Each element must be an NSNumber. A null element is kept as a null entry, so [3,
                // null] becomes [3, null] and positions follow the array.
                response.errorCodes.add(item == null ? null : ((NSNumber) item).intValue());
            }
        }
        if(map.objectForKey("messagesToDisplay") != null){
            for(NSObject item : ((NSArray) map.objectForKey("messagesToDisplay")).getArray()){
                // Takes any element type through toString without a cast, unlike errorCodes, which
                // throws on anything but a number.
                response.messagesToDisplay.add(item == null ? null : item.toString());
            }
        }
        if(map.objectForKey("sessionId") != null){
            response.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            response.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            response.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            response.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return response;
    }

    public String getUrlToCall() {
        return urlToCall;
    }

    public String getSuccessReturnUrl() {
        return successReturnUrl;
    }

    public String getFailReturnUrl() {
        return failReturnUrl;
    }

    public String getAbortReturnUrl() {
        return abortReturnUrl;
    }

    /**
     * Returns the live list, so a caller's changes show up in this response.
     */
    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public List<String> getMessagesToDisplay() {
        return messagesToDisplay;
    }
}
