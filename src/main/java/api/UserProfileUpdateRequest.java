package api;

import base.SessionRequest;
import app.account2.User;
import plist.ProtoNumber;
import plist.ProtoReader;

/**
 * The profile is sent under "userProfileInformation", the same key UserProfileResponse reads.
 */
public class UserProfileUpdateRequest extends SessionRequest {
    protected User userProfile;
    protected String newPassword;
    protected boolean isDirectPayment;
    protected int subscriptionPlanId;
    protected boolean sendRfidCard;
    protected double amountToCredit;
    protected String promoCode;

    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();
        if (userProfile != null) {
            info.put("userProfileInformation", userProfile.toDictionary());
        }
        if (newPassword != null)
            info.putString("newPassword", newPassword);

        // These four values are always sent, even if never set. The booleans default to false and
        // the numbers to 0, so callers cannot leave them out. Only userProfile, newPassword,
        // promoCode and the session fields are skipped when null.
        info.put("isDirectPayment", new ProtoNumber(isDirectPayment));
        info.put("subscriptionPlanId", new ProtoNumber(subscriptionPlanId));
        info.put("sendRfidCard", new ProtoNumber(sendRfidCard));
        info.put("amountToCredit", new ProtoNumber(amountToCredit));

        if (promoCode != null)
            info.putString("promoCode", promoCode);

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
