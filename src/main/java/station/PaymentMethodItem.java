package station;

import app.payment.PaymentMethod;
import listview.ListItem;

/**
 * A payment method row of the authentication-types settings.
 */
public class PaymentMethodItem implements ListItem {
    private final PaymentMethod paymentMethod;

    public PaymentMethodItem(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }
}
