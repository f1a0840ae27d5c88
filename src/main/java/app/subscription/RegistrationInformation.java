/*
 * Carries the data of a user registration: profile fields, notification and direct-payment flags,
 * and registration-only values (a new password, a plan id, an RFID card flag, an amount to credit
 * and a promo code). It is built field by field or from an existing User, and toUserProfile turns
 * the profile part back into a User. Only the registration-only values and the direct-payment flag
 * have setters; the profile fields are fixed once constructed. equals, hashCode and toString cover
 * all twenty fields.
 */
package app.subscription;

import kotlin.jvm.internal.Intrinsics;

import app.account2.User;

public final class RegistrationInformation {
  /**
   * Nullable; a non-null value is used as the starting value of hashCode.
   */
  private Integer userId;
  private String username;
  private String emailAddress;
  private String title;
  private String firstname;
  private String lastname;
  private String mobilePhoneNumber;
  private String companyName;
  private String street;
  private String city;
  private String zipCode;
  private String countryCode;
  private boolean isNotificationsEnabled;
  private boolean isMarketingNotificationsEnabled;
  private String newPassword;
  private boolean isDirectPayment;
  /**
   * Nullable; the User-based constructor leaves it null.
   */
  private Integer subscriptionPlanId;
  private boolean sendRfidCard;
  private double amountToCredit;
  private String promoCode;

  /**
   * Rejects null for username, email, first and last name, mobile number, street, city, zip code
   * and country code; userId, title, companyName, newPassword, subscriptionPlanId and promoCode
   * may be null.
   */
  public RegistrationInformation(Integer userId, String username, String emailAddress, String title, String firstname, String lastname, String mobilePhoneNumber, String companyName, String street, String city, String zipCode, String countryCode, boolean isNotificationsEnabled, boolean isMarketingNotificationsEnabled, String newPassword, boolean isDirectPayment, Integer subscriptionPlanId, boolean sendRfidCard, double amountToCredit, String promoCode) {
    Intrinsics.checkNotNullParameter(username, "username");
    Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
    Intrinsics.checkNotNullParameter(firstname, "firstname");
    Intrinsics.checkNotNullParameter(lastname, "lastname");
    Intrinsics.checkNotNullParameter(mobilePhoneNumber, "mobilePhoneNumber");
    Intrinsics.checkNotNullParameter(street, "street");
    Intrinsics.checkNotNullParameter(city, "city");
    Intrinsics.checkNotNullParameter(zipCode, "zipCode");
    Intrinsics.checkNotNullParameter(countryCode, "countryCode");
    this.userId = userId;
    this.username = username;
    this.emailAddress = emailAddress;
    this.title = title;
    this.firstname = firstname;
    this.lastname = lastname;
    this.mobilePhoneNumber = mobilePhoneNumber;
    this.companyName = companyName;
    this.street = street;
    this.city = city;
    this.zipCode = zipCode;
    this.countryCode = countryCode;
    this.isNotificationsEnabled = isNotificationsEnabled;
    this.isMarketingNotificationsEnabled = isMarketingNotificationsEnabled;
    this.newPassword = newPassword;
    this.isDirectPayment = isDirectPayment;
    this.subscriptionPlanId = subscriptionPlanId;
    this.sendRfidCard = sendRfidCard;
    this.amountToCredit = amountToCredit;
    this.promoCode = promoCode;
  }

  /**
   * Copies the profile fields from the User, mapping its country to countryCode and its
   * direct-debit flag to isDirectPayment, and starts the registration-only values empty: no
   * password, no plan id, no card, 0.0 to credit, no promo. The User's required fields must be
   * non-null or the main constructor rejects them.
   */
  public RegistrationInformation(User userProfile) {
    this(userProfile.getUserId(), userProfile.getUsername(), userProfile.getEmailAddress(), userProfile.getTitle(), userProfile.getFirstname(),userProfile.getLastname(), userProfile.getMobilePhoneNumber(), userProfile.getCompanyName(), userProfile.getStreet(), userProfile.getCity(), userProfile.getZipCode(), userProfile.getCountry(), userProfile.isNotificationsEnabled(), userProfile.isMarketingNotificationsEnabled(), null, userProfile.isDirectDebitEnabled(), null, false, 0.0, null);
  }

  public final double getAmountToCredit() {
    return this.amountToCredit;
  }

  public final String getNewPassword() {
    return this.newPassword;
  }

  public final String getPromoCode() {
    return this.promoCode;
  }

  public final boolean isSendRfidCard() {
    return this.sendRfidCard;
  }

  public final Integer getSubscriptionPlanId() {
    return this.subscriptionPlanId;
  }

  /**
   * Compares every field in declaration order; nullable fields go through areEqual, so two nulls
   * are equal, and amountToCredit uses Double.compare, so NaN equals NaN while 0.0 and -0.0
   * differ.
   */
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    } else if (!(other instanceof RegistrationInformation)) {
      return false;
    } else {
      RegistrationInformation that = (RegistrationInformation)other;
      if (!Intrinsics.areEqual(this.userId, that.userId)) {
        return false;
      } else if (!Intrinsics.areEqual(this.username, that.username)) {
        return false;
      } else if (!Intrinsics.areEqual(this.emailAddress, that.emailAddress)) {
        return false;
      } else if (!Intrinsics.areEqual(this.title, that.title)) {
        return false;
      } else if (!Intrinsics.areEqual(this.firstname, that.firstname)) {
        return false;
      } else if (!Intrinsics.areEqual(this.lastname, that.lastname)) {
        return false;
      } else if (!Intrinsics.areEqual(this.mobilePhoneNumber, that.mobilePhoneNumber)) {
        return false;
      } else if (!Intrinsics.areEqual(this.companyName, that.companyName)) {
        return false;
      } else if (!Intrinsics.areEqual(this.street, that.street)) {
        return false;
      } else if (!Intrinsics.areEqual(this.city, that.city)) {
        return false;
      } else if (!Intrinsics.areEqual(this.zipCode, that.zipCode)) {
        return false;
      } else if (!Intrinsics.areEqual(this.countryCode, that.countryCode)) {
        return false;
      } else if (this.isNotificationsEnabled != that.isNotificationsEnabled) {
        return false;
      } else if (this.isMarketingNotificationsEnabled != that.isMarketingNotificationsEnabled) {
        return false;
      } else if (!Intrinsics.areEqual(this.newPassword, that.newPassword)) {
        return false;
      } else if (this.isDirectPayment != that.isDirectPayment) {
        return false;
      } else if (!Intrinsics.areEqual(this.subscriptionPlanId, that.subscriptionPlanId)) {
        return false;
      } else if (this.sendRfidCard != that.sendRfidCard) {
        return false;
      } else if (Double.compare(this.amountToCredit, that.amountToCredit) != 0) {
        return false;
      } else if (!Intrinsics.areEqual(this.promoCode, that.promoCode)) {
        return false;
      } else {
        return true;
      }
    }
  }

  /**
   * Builds a new User from the profile fields only; password, plan id, card flag, credit amount
   * and promo code are not carried over, so rebuilding a RegistrationInformation from the result
   * resets them.
   */
  public final User toUserProfile() {
    User user = new User();
    user.setUserId(this.userId);
    user.setUsername(this.username);
    user.setEmailAddress(this.emailAddress);
    user.setTitle(this.title);
    user.setFirstname(this.firstname);
    user.setLastname(this.lastname);
    user.setMobilePhoneNumber(this.mobilePhoneNumber);
    user.setCompanyName(this.companyName);
    user.setStreet(this.street);
    user.setCity(this.city);
    user.setZipCode(this.zipCode);
    user.setCountry(this.countryCode);
    user.setDirectDebitEnabled(this.isDirectPayment);
    user.setNotificationsEnabled(this.isNotificationsEnabled);
    user.setMarketingNotificationsEnabled(this.isMarketingNotificationsEnabled);
    return user;
  }

  public final boolean isDirectPayment() {
    return this.isDirectPayment;
  }

  public final void setAmountToCredit(double amountToCredit) {
    this.amountToCredit = amountToCredit;
  }

  /**
   * Becomes the User's direct-debit flag in toUserProfile.
   */
  public final void setDirectPayment(boolean directPayment) {
    this.isDirectPayment = directPayment;
  }

  public final void setNewPassword(String newPassword) {
    this.newPassword = newPassword;
  }

  public final void setPromoCode(String promoCode) {
    this.promoCode = promoCode;
  }

  public final void setSendRfidCard(boolean sendRfidCard) {
    this.sendRfidCard = sendRfidCard;
  }

  public final void setSubscriptionPlanId(Integer subscriptionPlanId) {
    this.subscriptionPlanId = subscriptionPlanId;
  }

  /**
   * Folds the fields in the same order as equals, multiplying by 31 between each; userId adds its
   * own int value, a null adds 0, a boolean 1 or 0, and amountToCredit Double.hashCode, which
   * agrees with Double.compare. Any field added to equals must be folded in here as well.
   */
  public int hashCode() {
    // Example: a null userId starts the hash at 0, a userId of 7 starts it at 7.
    int result = this.userId == null?0:this.userId;
    int hash = (((((result * 31 + this.username.hashCode()) * 31 + this.emailAddress.hashCode()) * 31 + (this.title == null?0:this.title.hashCode())) * 31 + this.firstname.hashCode()) * 31 + this.lastname.hashCode()) * 31 + this.mobilePhoneNumber.hashCode();
    String company = this.companyName;
    hash = (hash * 31 + (company == null?0:company.hashCode())) * 31;
    String text = this.street;
    hash = (hash + text.hashCode()) * 31;
    text = this.city;
    hash = ((hash + text.hashCode()) * 31 + this.zipCode.hashCode()) * 31 + this.countryCode.hashCode();
    hash *= 31;
    boolean flag = this.isNotificationsEnabled;
    if (flag) {
      flag = true;
    }

    hash = (hash + (flag?1:0)) * 31;
    flag = this.isMarketingNotificationsEnabled;
    if (flag) {
      flag = true;
    }

    hash = (hash + (flag?1:0)) * 31;
    String password = this.newPassword;
    hash = (hash + (password == null?0:password.hashCode())) * 31;
    flag = this.isDirectPayment;
    if (flag) {
      flag = true;
    }

    hash = (hash + (flag?1:0)) * 31;
    Integer planId = this.subscriptionPlanId;
    hash = (hash + (planId == null?0:planId.hashCode())) * 31;
    flag = this.sendRfidCard;
    if (flag) {
      flag = true;
    }

    // Adds the card flag, then the credit amount's hash; the trailing multiply by 31 leaves room
    // for promoCode, which is added on return.
    hash = ((hash + (flag?1:0)) * 31 + Double.hashCode(this.amountToCredit)) * 31;
    String promo = this.promoCode;
    if (promo != null) {
      result = promo.hashCode();
    } else {
      result = 0;
    }

    return hash + result;
  }

  /**
   * Lists all twenty fields as name=value pairs in declaration order.
   */
  public String toString() {
    return "RegistrationInformation(userId=" + this.userId + ", username=" + this.username + ", emailAddress=" + this.emailAddress + ", title=" + this.title + ", firstname=" + this.firstname + ", lastname=" + this.lastname + ", mobilePhoneNumber=" + this.mobilePhoneNumber + ", companyName=" + this.companyName + ", street=" + this.street + ", city=" + this.city + ", zipCode=" + this.zipCode + ", countryCode=" + this.countryCode + ", isNotificationsEnabled=" + this.isNotificationsEnabled + ", isMarketingNotificationsEnabled=" + this.isMarketingNotificationsEnabled + ", newPassword=" + this.newPassword + ", isDirectPayment=" + this.isDirectPayment + ", subscriptionPlanId=" + this.subscriptionPlanId + ", sendRfidCard=" + this.sendRfidCard + ", amountToCredit=" + this.amountToCredit + ", promoCode=" + this.promoCode + ')';
  }
}
