/*
 * Builds the dictionary for a promo code request: the promo code plus the inherited session
 * fields, each added only when non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

public class PromoCodeRequest extends SessionRequest {
    /**
     * Set through setPromoCode; if it is never set, fetch omits the promoCode key.
     */
    protected String promoCode;

    @Override
    public NSDictionary fetch() {
        NSDictionary result = new NSDictionary();
        if(promoCode != null) {
            result.put("promoCode", promoCode);
        }
        if(applicationVersionId != null) {
            result.put("applicationVersionId", applicationVersionId);
        }
        if(username != null) {
            result.put("username", username);
        }
        if(password != null) {
            result.put("password", password);
        }
        if(language != null) {
            result.put("language", language);
        }
        if(sessionId != null) {
            result.put("sessionId", sessionId);
        }
        return result;
    }

    /**
     * Replaces any earlier value; passing null drops the key from the next fetch.
     */
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

}
