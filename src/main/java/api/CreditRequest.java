package api;

import base.SessionRequest;
import plist.ProtoNumber;
import plist.ProtoReader;

/**
 * amountToCredit and paymentType are always sent. If left unset they go out as 0.0 and 0, the Java
 * field defaults. The session fields are added only when non-null.
 */
public class CreditRequest extends SessionRequest {
    protected double amountToCredit;
    protected int paymentType;

    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();
        info.put("amountToCredit", new ProtoNumber(amountToCredit));
        info.put("paymentType", new ProtoNumber(paymentType));

        if (applicationVersionId != null)
            info.putString("applicationVersionId", applicationVersionId);

        if (username != null)
            info.putString("username", username);

        if (password != null)
            info.putString("password", password);

        if (language != null)
            info.putString("language", language);

        if (sessionId != null)
            info.putString("sessionId", sessionId);

        return info;
    }

    public void setAmountToCredit(double amountToCredit) {
        this.amountToCredit = amountToCredit;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
