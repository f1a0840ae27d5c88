package api;

import app.charging.model.ErrorResponse;
import r5.g_2;
import r5.h_2;
import r5.k_2;

/**
 * Card details as received. Number and expiry are kept as strings without parsing.
 */
public class CreditCardResponse extends ErrorResponse {
    protected String expiryYear;
    protected String expiryMonth;
    protected String cardNumber;

    /**
     * The wire keys "numcarte", "expmois" and "expannee" feed cardNumber, expiryMonth and
     * expiryYear. A missing key leaves that field null.
     */
    public static CreditCardResponse fromParams(g_2 params) {
        CreditCardResponse result = new CreditCardResponse();
        // brandName is read and passed on, but setBrandName discards it, so no getter exposes it.
        if(params.q("brandName") != null) {
            result.setBrandName(((k_2)params.q("brandName")).toString());
        }
        if(params.q("numcarte") != null) {
            result.setCardNumber(((k_2)params.q("numcarte")).toString());
        }
        if(params.q("expmois") != null) {
            result.setExpiryMonth(((k_2)params.q("expmois")).toString());
        }
        if(params.q("expannee") != null) {
            result.setExpiryYear(((k_2)params.q("expannee")).toString());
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
