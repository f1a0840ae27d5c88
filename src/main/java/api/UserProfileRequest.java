package api;

import app.account2.User;
import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;

/**
 * Request saving the user's profile under "userProfileInformation".
 */
public class UserProfileRequest extends SessionRequest {
    protected User userProfileInformation;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        if (userProfileInformation != null) {
            root.put("userProfileInformation", userProfileInformation.toDictionary());
        }
        return root;
    }

    public void setUserProfileInformation(User userProfileInformation) {
        this.userProfileInformation = userProfileInformation;
    }
}
