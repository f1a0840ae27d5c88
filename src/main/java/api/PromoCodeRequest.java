package api;

import app.charging.model.SessionRequest;
import r5.g_2;

/**
 * Session request that also sends a promo code.
 */
public class PromoCodeRequest extends SessionRequest {
    protected String promoCode;

    /**
     * promoCode is added first and, like every other field, only when non-null. Without
     * setPromoCode the key is absent.
     */
    @Override
    public g_2 fetch() {
        g_2 result = new g_2();
        if(promoCode != null) {
            result.r("promoCode", promoCode);
        }
        if(applicationVersionId != null) {
            result.r("applicationVersionId", applicationVersionId);
        }
        if(username != null) {
            result.r("username", username);
        }
        if(password != null) {
            result.r("password", password);
        }
        if(language != null) {
            result.r("language", language);
        }
        if(sessionId != null) {
            result.r("sessionId", sessionId);
        }
        return result;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

}
