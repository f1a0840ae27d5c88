/*
 * Builds the request dictionary that switches direct debit on or off. The flag is always written
 * as a boolean under isDirectDebitEnabled, then the inherited session fields are added when
 * non-null.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class DirectDebitRequest extends SessionRequest {
    /**
     * Defaults to false, so fetch sends false unless setDirectDebitEnabled(true) was called before
     * it.
     */
    protected boolean directDebitEnabled;

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();
        // The key carries an "is" prefix that the field lacks. NSNumber(boolean) stores the flag
        // as a plist boolean, not as 0 or 1.
        root.put("isDirectDebitEnabled", new NSNumber(this.directDebitEnabled));
        String pValue = this.applicationVersionId;
        if (pValue != null) {
            root.put("applicationVersionId", pValue);
        }
        pValue = this.username;
        if (pValue != null) {
            root.put("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.put("password", pValue);
        }
        pValue = this.language;
        if (pValue != null) {
            root.put("language", pValue);
        }
        pValue = this.sessionId;
        if (pValue != null) {
            root.put("sessionId", pValue);
        }

        return root;
    }

    public void setDirectDebitEnabled(boolean directDebitEnabled) {
        this.directDebitEnabled = directDebitEnabled;
    }
}
