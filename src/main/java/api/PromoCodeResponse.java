/*
 * Reads a promo code response into a description, a has-to-pay flag and a promo code parsed as a
 * Subscription, plus the shared session and error fields. fromParams sets each field only when its
 * key is present.
 */
package api;

import app.account2.Subscription;
import app.charging.model.ErrorResponse;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class PromoCodeResponse extends ErrorResponse {
    protected String promoCodeDescription;
    /**
     * Defaults to false, so an absent promoCodeHasToPay key reads the same as an explicit false.
     */
    protected boolean promoCodeHasToPay;
    protected Subscription promoCode;

    public static PromoCodeResponse fromParams(NSDictionary params) {
        PromoCodeResponse result = new PromoCodeResponse();
        if(params.objectForKey("promoCodeDescription") != null) {
            result.setPromoCodeDescription(((NSString)params.objectForKey("promoCodeDescription")).toString());
        }
        // The flag must arrive as an NSNumber and is converted with boolValue; a string value
        // throws ClassCastException.
        if(params.objectForKey("promoCodeHasToPay") != null) {
            result.setPromoCodeHasToPay(((NSNumber)params.objectForKey("promoCodeHasToPay")).boolValue());
        }
        // The nested dictionary is handed to Subscription.fromMap; an absent key leaves
        // getPromoCode returning null.
        if(params.objectForKey("promoCode") != null) {
            result.setPromoCode(Subscription.fromMap((NSDictionary)params.objectForKey("promoCode")));
        }
        if(params.objectForKey("sessionId") != null) {
            result.setSessionId(((NSString)params.objectForKey("sessionId")).toString());
        }
        if(params.objectForKey("errorMessage") != null) {
            result.setErrorMessage(((NSString)params.objectForKey("errorMessage")).toString());
        }
        if(params.objectForKey("errorCode") != null) {
            // errorCode is narrowed with intValue; the other shared fields are copied as plain
            // strings.
            result.setErrorCode(((NSNumber)params.objectForKey("errorCode")).intValue());
        }
        if(params.objectForKey("messageToDisplay") != null) {
            result.setMessageToDisplay(((NSString)params.objectForKey("messageToDisplay")).toString());
        }
        return result;
    }

    public Subscription getPromoCode() {
        return promoCode;
    }

    public String getPromoCodeDescription() {
        return promoCodeDescription;
    }

    public boolean getPromoCodeHasToPay() {
        return promoCodeHasToPay;
    }

    public void setPromoCode(Subscription promoCode) {
        this.promoCode = promoCode;
    }

    public void setPromoCodeDescription(String promoCodeDescription) {
        this.promoCodeDescription = promoCodeDescription;
    }

    public void setPromoCodeHasToPay(boolean promoCodeHasToPay) {
        this.promoCodeHasToPay = promoCodeHasToPay;
    }
}
