package payment;

import java.util.List;

/**
 * A payment or registration refused by the server: the error codes of the fields at fault and the
 * messages to show for them, in the same order.
 */
public class PaymentException extends Exception {
    private final List<Integer> errorCodes;
    private final List<String> messages;

    public PaymentException(List<Integer> errorCodes, List<String> messages) {
        super(String.valueOf(messages));
        this.errorCodes = errorCodes;
        this.messages = messages;
    }

    public List<Integer> getErrorCodes() {
        return errorCodes;
    }

    public List<String> getMessages() {
        return messages;
    }
}
