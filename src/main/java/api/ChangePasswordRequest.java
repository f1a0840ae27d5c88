package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

/**
 * Request changing the password. WebServiceClient sends the username with it but not the stored password.
 */
public class ChangePasswordRequest extends SessionRequest {
    protected String currentPassword;
    protected String newPassword;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (currentPassword != null) {
            root.put("currentPassword", currentPassword);
        }
        if (newPassword != null) {
            root.put("newPassword", newPassword);
        }
        return root;
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
