/*
 * Reads a card-details response dictionary into a CreditCardResponse that holds the card number
 * and the expiry month and year as strings, plus the shared session and error fields. fromParams
 * maps the payload keys numcarte, expmois and expannee onto the card number, expiry month and
 * expiry year setters.
 */
package api;

import app.charging.model.ErrorResponse;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class CreditCardResponse extends ErrorResponse {
    protected String expiryYear;
    protected String expiryMonth;
    protected String cardNumber;

    public static CreditCardResponse fromParams(NSDictionary params) {
        CreditCardResponse result = new CreditCardResponse();
        // brandName is still read and cast, so a non-string value throws ClassCastException even
        // though setBrandName discards it.
        if(params.objectForKey("brandName") != null) {
            result.setBrandName(((NSString)params.objectForKey("brandName")).toString());
        }
        // Each key is optional: an absent key leaves its field null, and a present value of any
        // type other than NSString throws ClassCastException.
        if(params.objectForKey("numcarte") != null) {
            result.setCardNumber(((NSString)params.objectForKey("numcarte")).toString());
        }
        if(params.objectForKey("expmois") != null) {
            result.setExpiryMonth(((NSString)params.objectForKey("expmois")).toString());
        }
        if(params.objectForKey("expannee") != null) {
            result.setExpiryYear(((NSString)params.objectForKey("expannee")).toString());
        }
        if(params.objectForKey("sessionId") != null) {
            result.setSessionId(((NSString)params.objectForKey("sessionId")).toString());
        }
        if(params.objectForKey("errorMessage") != null) {
            result.setErrorMessage(((NSString)params.objectForKey("errorMessage")).toString());
        }
        if(params.objectForKey("errorCode") != null) {
            // errorCode must be an NSNumber; it is narrowed to int with intValue.
            result.setErrorCode(((NSNumber)params.objectForKey("errorCode")).intValue());
        }
        if(params.objectForKey("messageToDisplay") != null) {
            result.setMessageToDisplay(((NSString)params.objectForKey("messageToDisplay")).toString());
        }
        return result;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setBrandName(String brandName) {
        //Card brand name is not stored
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
