package app.account2;

import proto.ProtoNumber;
import proto.ProtoReader;
import proto.ProtoString;

/**
 * Tariff with up to three price components plus flags and type ids. Its fields are public as well
 * as reachable through setters, and both paths write the same state.
 */
public class Tariff implements java.io.Serializable{
	
	/**
	 * Flag keys such as "isFree" arrive as ProtoNumber and are converted with toBoolean. An absent
	 * key leaves false, 0 or null. A value of another proto type makes the cast throw
	 * ClassCastException.
	 */
	public static Tariff fromMap(ProtoReader reader){
		Tariff tariff = new Tariff();
		
		if(reader.get("paymentMethodTypeId")!=null){
			tariff.setPaymentMethodTypeId(((ProtoNumber) reader.get("paymentMethodTypeId")).toInt()); 
		}
		
		if(reader.get("isFree")!=null){
			tariff.setFree(((ProtoNumber) reader.get("isFree")).toBoolean()); 
		}
		
		// Each price component is parsed only when present, so any of the three may stay null.
		if(reader.get("mainPriceComponent")!=null){
			tariff.setMainPriceComponent(PriceComponent.fromMap((ProtoReader) reader.get("mainPriceComponent"))); 
		}
		
		if(reader.get("secondaryPriceComponent")!=null){
			tariff.setSecondaryPriceComponent(PriceComponent.fromMap((ProtoReader) reader.get("secondaryPriceComponent"))); 
		}
		
		if(reader.get("thirdPriceComponent")!=null){
			tariff.setThirdPriceComponent(PriceComponent.fromMap((ProtoReader) reader.get("thirdPriceComponent"))); 
		}
		
		if(reader.get("priceDescription")!=null){
			tariff.setPriceDescription(((ProtoString) reader.get("priceDescription")).toString()); 
		}
		
		if(reader.get("displayPriceDescription")!=null){
			tariff.setDisplayPriceDescription(((ProtoNumber) reader.get("displayPriceDescription")).toBoolean()); 
		}
		
		if(reader.get("isFeeOnly")!=null){
			tariff.setFeeOnly(((ProtoNumber) reader.get("isFeeOnly")).toBoolean()); 
		}
		
		if(reader.get("feeTypeId")!=null){
			tariff.setFeeTypeId(((ProtoNumber) reader.get("feeTypeId")).toInt()); 
		}
		
		if(reader.get("isMemberPrice")!=null){
			tariff.setMemberPrice(((ProtoNumber) reader.get("isMemberPrice")).toBoolean()); 
		}
		
		if(reader.get("isNonMemberPrice")!=null){
			tariff.setNonMemberPrice(((ProtoNumber) reader.get("isNonMemberPrice")).toBoolean()); 
		}
		
		if(reader.get("subscriptionName")!=null){
			tariff.setSubscriptionName(((ProtoString) reader.get("subscriptionName")).toString()); 
		}
		
		if(reader.get("displaySubscriptionName")!=null){
			tariff.setDisplaySubscriptionName(((ProtoNumber) reader.get("displaySubscriptionName")).toBoolean()); 
		}
		
		if(reader.get("subscriptionPlanId")!=null){
			tariff.setSubscriptionPlanId(((ProtoNumber) reader.get("subscriptionPlanId")).toInt()); 
		}
		
		if(reader.get("priceTypeId")!=null){
			tariff.setPriceTypeId(((ProtoNumber) reader.get("priceTypeId")).toInt()); 
		}
		
		if(reader.get("powerRateTypeId")!=null){
			tariff.setPowerRateTypeId(((ProtoNumber) reader.get("powerRateTypeId")).toInt()); 
		}
		
		return tariff;
    }
	
	
	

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

	/**
	 * Setter names drop the "is" prefix: setFeeOnly writes isFeeOnly and setFree writes isFree.
	 * fromMap and toMap use the "is"-prefixed keys.
	 */
	public void setFeeOnly(boolean isFeeOnly) {
		this.isFeeOnly = isFeeOnly;
	}

	/**
	 * The parameter is named typeId, but the setter writes feeTypeId.
	 */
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
	 * as ProtoNumber, so an absent flag comes back as an explicit false after a round trip.
	 * Components and strings are written only when non-null.
	 */
	public ProtoReader toMap() {
		ProtoReader map = new ProtoReader();
		map.put("paymentMethodTypeId", new ProtoNumber(paymentMethodTypeId));
		map.put("isFree", new ProtoNumber(isFree));
		// Each component is nested as its own map built by PriceComponent.toMap.
		if (mainPriceComponent != null) map.put("mainPriceComponent", mainPriceComponent.toMap());
		if (secondaryPriceComponent != null) map.put("secondaryPriceComponent", secondaryPriceComponent.toMap());
		if (thirdPriceComponent != null) map.put("thirdPriceComponent", thirdPriceComponent.toMap());
		if (priceDescription != null) map.putString("priceDescription", priceDescription);
		map.put("displayPriceDescription", new ProtoNumber(displayPriceDescription));
		map.put("isFeeOnly", new ProtoNumber(isFeeOnly));
		map.put("feeTypeId", new ProtoNumber(feeTypeId));
		map.put("isMemberPrice", new ProtoNumber(isMemberPrice));
		map.put("isNonMemberPrice", new ProtoNumber(isNonMemberPrice));
		if (subscriptionName != null) map.putString("subscriptionName", subscriptionName);
		map.put("displaySubscriptionName", new ProtoNumber(displaySubscriptionName));
		map.put("subscriptionPlanId", new ProtoNumber(subscriptionPlanId));
		map.put("priceTypeId", new ProtoNumber(priceTypeId));
		map.put("powerRateTypeId", new ProtoNumber(powerRateTypeId));
		return map;
	}

}
