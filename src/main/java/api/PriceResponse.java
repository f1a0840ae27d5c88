package api;

import app.charging.model.ErrorResponse;
import app.account2.Tariff;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * This carries a Tariff plus the common error and session fields.
 */
public class PriceResponse extends ErrorResponse {
    protected Tariff price;

    public PriceResponse() {
    }

    public Tariff getPrice() {
        return price;
    }

    public void setPrice(Tariff price) {
        this.price = price;
    }

    /**
     * Every key is optional, and absent keys leave the field null or at its default. A value of
     * the wrong type makes its cast throw ClassCastException. "price" must be a dictionary.
     */
    public static PriceResponse fromMap(ProtoReader map){
        PriceResponse priceResponse = new PriceResponse();
        if(map.getObject("price") != null){
            priceResponse.setPrice(Tariff.fromMap((ProtoReader) map.getObject("price")));
        }
        if(map.getObject("sessionId") != null){
            priceResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            priceResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            priceResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            priceResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        return priceResponse;
    }
}
