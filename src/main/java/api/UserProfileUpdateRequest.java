/*
 * Builds a profile update request: the edited User under userProfileInformation, an optional new
 * password and promo code, payment and subscription choices, and the inherited session fields.
 * Callers set the values through the setters and then call fetch.
 */
package api;

import app.charging.model.SessionRequest;
import app.account2.User;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class UserProfileUpdateRequest extends SessionRequest {
    protected User userProfile;
    protected String newPassword;
    protected boolean isDirectPayment;
    protected int subscriptionPlanId;
    protected boolean sendRfidCard;
    protected double amountToCredit;
    protected String promoCode;

    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();
        if (userProfile != null) {
            // The User writes its own dictionary through toDictionary. A null profile leaves the
            // key out, so the request then carries no profile data.
            info.put("userProfileInformation", userProfile.toDictionary());
        }
        if (newPassword != null)
            info.put("newPassword", newPassword);

        // These four primitives are always sent, so if their setters are never called the map
        // holds false, 0, false and 0.0. In the map, an unset value looks the same as an explicit
        // false or zero.
        info.put("isDirectPayment", new NSNumber(isDirectPayment));
        info.put("subscriptionPlanId", new NSNumber(subscriptionPlanId));
        // Boolean fields become boolean NSNumbers, not integer ones.
        info.put("sendRfidCard", new NSNumber(sendRfidCard));
        info.put("amountToCredit", new NSNumber(amountToCredit));

        // Like newPassword, promoCode is left out only when null, so an empty string is still
        // sent.
        if (promoCode != null)
            info.put("promoCode", promoCode);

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

    public void setIsDirectPayment(boolean directPayment) {
        isDirectPayment = directPayment;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public void setSendRfidCard(boolean sendRfidCard) {
        this.sendRfidCard = sendRfidCard;
    }

    public void setSubscriptionPlanId(int subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public void setUserProfile(User userProfile) {
        this.userProfile = userProfile;
    }
}
