package api;

import app.charging.model.ErrorResponse;
import app.account2.CurrentChargeStatus;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;

/**
 * This wraps the current charge status together with the common error and session fields.
 */
public class CurrentChargeResponse extends ErrorResponse {
    protected CurrentChargeStatus currentCharge;

    public CurrentChargeResponse() {
    }

    public CurrentChargeStatus getCurrentCharge() {
        return currentCharge;
    }

    public void setCurrentCharge(CurrentChargeStatus currentCharge) {
        this.currentCharge = currentCharge;
    }

    /**
     * Absent keys leave fields null or at their defaults. "currentCharge" must be a dictionary,
     * which is parsed by CurrentChargeStatus. Wrongly typed values make their casts throw
     * ClassCastException.
     */
    public static CurrentChargeResponse fromMap(ProtoReader map){
        CurrentChargeResponse currentChargeResponse = new CurrentChargeResponse();
        if(map.getObject("currentCharge") != null){
            currentChargeResponse.setCurrentCharge(CurrentChargeStatus.fromMap((ProtoReader) map.getObject("currentCharge")));
        }
        if(map.getObject("sessionId") != null){
            currentChargeResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            currentChargeResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            currentChargeResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            currentChargeResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        return currentChargeResponse;
    }
}
