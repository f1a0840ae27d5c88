/*
 * Value holding a promotional code's description, whether it must be paid, and the code entity
 * itself. Both objects are rejected when null at construction and no setter exists, so they stay
 * set for the object's life. equals and hashCode compare all three fields, so equal infos match in
 * collections and as map keys.
 */
package app.subscription;

import kotlin.jvm.internal.Intrinsics;

import app.account2.Subscription;

public final class PromotionalCodeInfo {
  /**
   * Promotional code description.
   */
  private final String description;

  /**
   * Indicates whether this code must be paid
   */
  private final boolean mustPay;

  /**
   * Promotional code entity.
   */
  private Subscription promoCode;

  public PromotionalCodeInfo(String promotionalCodeDescription, boolean mustPay,
                             Subscription promotionalCode) {
    Intrinsics.checkNotNullParameter(promotionalCodeDescription, "promotionalCodeDescription");
    Intrinsics.checkNotNullParameter(promotionalCode, "promotionalCode");
    this.description = promotionalCodeDescription;
    this.mustPay = mustPay;
    this.promoCode = promotionalCode;
  }

  public final boolean isMustPay() {
    return this.mustPay;
  }

  public final Subscription getPromoCode() {
    return this.promoCode;
  }

  public final String getDescription() {
    return this.description;
  }

  public boolean equals(Object other) {
    if(this == other) {
      return true;
    } else if(!(other instanceof PromotionalCodeInfo)) {
      return false;
    } else {
      PromotionalCodeInfo that = (PromotionalCodeInfo)other;
      if(!Intrinsics.areEqual(this.description, that.description)) {
        return false;
      } else if(this.mustPay != that.mustPay) {
        return false;
      } else if(!Intrinsics.areEqual(this.promoCode, that.promoCode)) {
        return false;
      } else {
            return true;
      }
    }
  }

  /**
   * Folds description, mustPay as 1 or 0, and the promo code's hash with the factor 31 in the
   * order equals compares them; a new field must be added to both.
   */
  public int hashCode() {
    int result = this.description.hashCode();
    result *= 31;
    int mustPayHash = this.mustPay?1:0;
    if(mustPayHash != 0) {
        mustPayHash = 1;
    }

    return (result + mustPayHash) * 31 + this.promoCode.hashCode();
  }

  public String toString() {
    return "PromotionalCode(promotionalCodeDescription=" + this.description + ", mustPay=" + this.mustPay + ", promotionalCode=" + this.promoCode + ')';
  }

}
