/*
 * Builds the dictionary for a credit request: the amount to credit and a payment type code, then
 * the inherited session fields, each optional one added only when set.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class CreditRequest extends SessionRequest {
    protected double amountToCredit;
    protected int paymentType;

    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();
        // The amount goes out as a real-valued NSNumber and the payment type as an integer one.
        // Both are always present and default to 0.0 and 0 if never set.
        info.put("amountToCredit", new NSNumber(amountToCredit));
        info.put("paymentType", new NSNumber(paymentType));

        if (applicationVersionId != null)
            info.put("applicationVersionId", applicationVersionId);

        if (username != null)
            info.put("username", username);

        if (password != null)
            info.put("password", password);

        if (language != null)
            info.put("language", language);

        if (sessionId != null)
            info.put("sessionId", sessionId);

        return info;
    }

    public void setAmountToCredit(double amountToCredit) {
        this.amountToCredit = amountToCredit;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
