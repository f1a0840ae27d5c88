/*
 * Represents one tariff as public fields with setters and a few getters, and converts it between
 * property-list dictionaries and objects. fromMap casts each of sixteen keys and delegates the
 * three nested component maps to PriceComponent.fromMap. toMap writes the same keys back and nests
 * the PriceComponent.toMap results. Pricing.fromMap builds these objects from its feePrices array.
 * Because the fields are public, callers can read values that have no getter, such as feeTypeId or
 * subscriptionName, directly.
 */
package app.account2;

import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class Tariff implements java.io.Serializable{
	
	/**
	 * Flag keys such as "isFree" arrive as NSNumber and are converted with boolValue. An absent
	 * key leaves false, 0 or null. A value of another proto type makes the cast throw
	 * ClassCastException.
	 */
	public static Tariff fromMap(NSDictionary reader){
		// Starts from a new object whose booleans are false, ints 0 and references null, which is
		// exactly what any absent key leaves.
		Tariff tariff = new Tariff();
		
		if(reader.get("paymentMethodTypeId")!=null){
			tariff.setPaymentMethodTypeId(((NSNumber) reader.get("paymentMethodTypeId")).intValue()); 
		}
		
		// Keys with the is prefix map to setters without it (isFree to setFree, isFeeOnly to
		// setFeeOnly, isMemberPrice to setMemberPrice, isNonMemberPrice to setNonMemberPrice).
		// toMap writes them back under the prefixed key.
		if(reader.get("isFree")!=null){
			tariff.setFree(((NSNumber) reader.get("isFree")).boolValue()); 
		}
		
		// Each of the three component keys is parsed into its own PriceComponent. An absent key
		// leaves the field null, which toMap then omits, so after a round trip the key is still
		// absent.
		if(reader.get("mainPriceComponent")!=null){
			tariff.setMainPriceComponent(PriceComponent.fromMap((NSDictionary) reader.get("mainPriceComponent"))); 
		}
		
		if(reader.get("secondaryPriceComponent")!=null){
			tariff.setSecondaryPriceComponent(PriceComponent.fromMap((NSDictionary) reader.get("secondaryPriceComponent"))); 
		}
		
		if(reader.get("thirdPriceComponent")!=null){
			tariff.setThirdPriceComponent(PriceComponent.fromMap((NSDictionary) reader.get("thirdPriceComponent"))); 
		}
		
		if(reader.get("priceDescription")!=null){
			tariff.setPriceDescription(((NSString) reader.get("priceDescription")).toString()); 
		}
		
		// The display flags are read independently of priceDescription and subscriptionName, so
		// text can be present while its flag is false, or the reverse.
		if(reader.get("displayPriceDescription")!=null){
			tariff.setDisplayPriceDescription(((NSNumber) reader.get("displayPriceDescription")).boolValue()); 
		}
		
		if(reader.get("isFeeOnly")!=null){
			tariff.setFeeOnly(((NSNumber) reader.get("isFeeOnly")).boolValue()); 
		}
		
		if(reader.get("feeTypeId")!=null){
			tariff.setFeeTypeId(((NSNumber) reader.get("feeTypeId")).intValue()); 
		}
		
		if(reader.get("isMemberPrice")!=null){
			tariff.setMemberPrice(((NSNumber) reader.get("isMemberPrice")).boolValue()); 
		}
		
		if(reader.get("isNonMemberPrice")!=null){
			tariff.setNonMemberPrice(((NSNumber) reader.get("isNonMemberPrice")).boolValue()); 
		}
		
		if(reader.get("subscriptionName")!=null){
			tariff.setSubscriptionName(((NSString) reader.get("subscriptionName")).toString()); 
		}
		
		if(reader.get("displaySubscriptionName")!=null){
			tariff.setDisplaySubscriptionName(((NSNumber) reader.get("displaySubscriptionName")).boolValue()); 
		}
		
		// Read with intValue like Subscription's key of the same name, so the two ints can be
		// compared; an absent key leaves 0.
		if(reader.get("subscriptionPlanId")!=null){
			tariff.setSubscriptionPlanId(((NSNumber) reader.get("subscriptionPlanId")).intValue()); 
		}
		
		if(reader.get("priceTypeId")!=null){
			tariff.setPriceTypeId(((NSNumber) reader.get("priceTypeId")).intValue()); 
		}
		
		if(reader.get("powerRateTypeId")!=null){
			tariff.setPowerRateTypeId(((NSNumber) reader.get("powerRateTypeId")).intValue()); 
		}
		
		return tariff;
    }
	
	
	

	/**
	 * The public fields can be set directly without the setters, and toMap reads them as they
	 * stand.
	 */
	public PriceComponent mainPriceComponent;

	public PriceComponent secondaryPriceComponent;

	public boolean isFeeOnly;

	public int feeTypeId;

	public int priceTypeId;

	public boolean displaySubscriptionName;

	public int subscriptionPlanId;

	public boolean displayPriceDescription;

	public int paymentMethodTypeId;

	public int powerRateTypeId;

	public PriceComponent thirdPriceComponent;

	public String subscriptionName;

	public boolean isFree;

	public String priceDescription;

	public boolean isMemberPrice;

	public boolean isNonMemberPrice;

	public PriceComponent getMainPriceComponent() {
		return this.mainPriceComponent;
	}

	public int getPaymentMethodTypeId() {
		return this.paymentMethodTypeId;
	}

	public String getPriceDescription() {
		return this.priceDescription;
	}

	public PriceComponent getSecondaryPriceComponent() {
		return this.secondaryPriceComponent;
	}

	public boolean isDisplayPriceDescription() {
		return this.displayPriceDescription;
	}

	public boolean isFree() {
		return this.isFree;
	}

	public void setDisplayPriceDescription(boolean displayPriceDescription) {
		this.displayPriceDescription = displayPriceDescription;
	}

	public void setDisplaySubscriptionName(boolean displaySubscriptionName) {
		this.displaySubscriptionName = displaySubscriptionName;
	}

	public void setFeeOnly(boolean isFeeOnly) {
		this.isFeeOnly = isFeeOnly;
	}

	public void setFeeTypeId(int typeId) {
		this.feeTypeId = typeId;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void setMainPriceComponent(PriceComponent mainPriceComponent) {
		this.mainPriceComponent = mainPriceComponent;
	}

	public void setMemberPrice(boolean isMemberPrice) {
		this.isMemberPrice = isMemberPrice;
	}

	public void setNonMemberPrice(boolean isNonMemberPrice) {
		this.isNonMemberPrice = isNonMemberPrice;
	}

	public void setPaymentMethodTypeId(int paymentMethodTypeId) {
		this.paymentMethodTypeId = paymentMethodTypeId;
	}

	public void setPowerRateTypeId(int powerRateTypeId) {
		this.powerRateTypeId = powerRateTypeId;
	}

	public void setPriceDescription(String priceDescription) {
		this.priceDescription = priceDescription;
	}

	public void setPriceTypeId(int priceTypeId) {
		this.priceTypeId = priceTypeId;
	}

	public void setSecondaryPriceComponent(PriceComponent secondaryPriceComponent) {
		this.secondaryPriceComponent = secondaryPriceComponent;
	}

	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}

	public void setSubscriptionPlanId(int subscriptionPlanId) {
		this.subscriptionPlanId = subscriptionPlanId;
	}

	public void setThirdPriceComponent(PriceComponent thirdPriceComponent) {
		this.thirdPriceComponent = thirdPriceComponent;
	}

	/**
	 * Writes the same keys fromMap reads. Numbers and flags are always written, with flags stored
	 * as NSNumber, so an absent flag comes back as an explicit false after a round trip.
	 * Components and strings are written only when non-null.
	 */
	public NSDictionary toMap() {
		NSDictionary map = new NSDictionary();
		// Worked example: a tariff parsed from a map holding only isFree = true comes back from
		// toMap with isFree true, paymentMethodTypeId 0 and every other number and flag at 0 or
		// false, while the components and strings stay absent.
		map.put("paymentMethodTypeId", new NSNumber(paymentMethodTypeId));
		// new NSNumber(boolean) creates a boolean-typed number, which fromMap reads back with
		// boolValue, so flag values survive the round trip.
		map.put("isFree", new NSNumber(isFree));
		// Each nested component is converted with its own toMap, which drops its null strings, so
		// the nested dictionaries match what PriceComponent.fromMap produced.
		if (mainPriceComponent != null) map.put("mainPriceComponent", mainPriceComponent.toMap());
		if (secondaryPriceComponent != null) map.put("secondaryPriceComponent", secondaryPriceComponent.toMap());
		if (thirdPriceComponent != null) map.put("thirdPriceComponent", thirdPriceComponent.toMap());
		if (priceDescription != null) map.put("priceDescription", priceDescription);
		map.put("displayPriceDescription", new NSNumber(displayPriceDescription));
		map.put("isFeeOnly", new NSNumber(isFeeOnly));
		map.put("feeTypeId", new NSNumber(feeTypeId));
		map.put("isMemberPrice", new NSNumber(isMemberPrice));
		map.put("isNonMemberPrice", new NSNumber(isNonMemberPrice));
		if (subscriptionName != null) map.put("subscriptionName", subscriptionName);
		map.put("displaySubscriptionName", new NSNumber(displaySubscriptionName));
		map.put("subscriptionPlanId", new NSNumber(subscriptionPlanId));
		map.put("priceTypeId", new NSNumber(priceTypeId));
		map.put("powerRateTypeId", new NSNumber(powerRateTypeId));
		return map;
	}

}
