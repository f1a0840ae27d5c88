package api;

import app.account2.Subscription;
import app.charging.model.ErrorResponse;
import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * Result of a promo code lookup: description, whether payment is still needed, and the
 * subscription.
 */
public class PromoCodeResponse extends ErrorResponse {
    protected String promoCodeDescription;
    protected boolean promoCodeHasToPay;
    protected Subscription promoCode;

    /**
     * Each key is optional and read independently of the others.
     */
    public static PromoCodeResponse fromParams(g_2 params) {
        PromoCodeResponse result = new PromoCodeResponse();
        if(params.q("promoCodeDescription") != null) {
            result.setPromoCodeDescription(((k_2)params.q("promoCodeDescription")).toString());
        }
        // A missing promoCodeHasToPay leaves the primitive at false, which cannot be told apart
        // from an explicit false.
        if(params.q("promoCodeHasToPay") != null) {
            result.setPromoCodeHasToPay(((h_2)params.q("promoCodeHasToPay")).o());
        }
        // promoCode stays null when absent, so callers must check getPromoCode before using it.
        if(params.q("promoCode") != null) {
            result.setPromoCode(Subscription.fromMap((g_2)params.q("promoCode")));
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
