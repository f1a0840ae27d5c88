package api;

import app.charging.model.SessionRequest;
import plist.ProtoPrimitive;
import plist.ProtoReader;

/**
 * Request that sends the direct-debit flag with the shared session fields.
 */
public class DirectDebitRequest extends SessionRequest {
    protected boolean directDebitEnabled;

    @Override
    public ProtoReader fetch() {
        ProtoReader root = new ProtoReader();
        // The flag is always sent, and it goes out as false if the setter was never called. The
        // key has an "is" prefix that the field lacks.
        root.put("isDirectDebitEnabled", new ProtoPrimitive(this.directDebitEnabled));
        String pValue = this.applicationVersionId;
        if (pValue != null) {
            root.putString("applicationVersionId", pValue);
        }
        pValue = this.username;
        if (pValue != null) {
            root.putString("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.putString("password", pValue);
        }
        pValue = this.language;
        if (pValue != null) {
            root.putString("language", pValue);
        }
        pValue = this.sessionId;
        if (pValue != null) {
            root.putString("sessionId", pValue);
        }

        return root;
    }

    public void setDirectDebitEnabled(boolean directDebitEnabled) {
        this.directDebitEnabled = directDebitEnabled;
    }
}
