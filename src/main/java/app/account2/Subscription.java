package app.account2;

import proto.ProtoNumber;
import proto.ProtoReader;
import proto.ProtoString;

/**
 * Subscription plan. Unlike the other classes here, its fields are private and are reached only
 * through getters and setters.
 */
public class Subscription implements java.io.Serializable{
	
	/**
	 * "price", "rfidCardPrice" and "freeCreditIncluded" are read as doubles, whereas
	 * PriceComponent keeps its price as a string. An absent key leaves 0, 0.0, false or null.
	 */
	public static Subscription fromMap(ProtoReader reader){
		Subscription subscription = new Subscription();
		
		if(reader.get("code")!=null){
			subscription.setCode(((ProtoString) reader.get("code")).toString()); 
		}
		
		if(reader.get("currency")!=null){
			subscription.setCurrency(((ProtoString) reader.get("currency")).toString()); 
		}
		
		if(reader.get("price")!=null){
			subscription.setPrice(((ProtoNumber) reader.get("price")).toDouble()); 
		}
		
		if(reader.get("freeRfidCardIncluded")!=null){
			subscription.setFreeRfidCardIncluded(((ProtoNumber) reader.get("freeRfidCardIncluded")).toBoolean()); 
		}
		
		if(reader.get("rfidCardPrice")!=null){
			subscription.setRfidCardPrice(((ProtoNumber) reader.get("rfidCardPrice")).toDouble()); 
		}
		
		// The value is still cast to ProtoNumber, so a wrongly typed value throws even though the
		// setter discards it.
		if(reader.get("freeCreditIncluded")!=null){
			subscription.setFreeCreditIncluded(((ProtoNumber) reader.get("freeCreditIncluded")).toDouble()); 
		}
		
		if(reader.get("subscriptionPlanId")!=null){
			subscription.setSubscriptionPlanId(((ProtoNumber) reader.get("subscriptionPlanId")).toInt()); 
		}
		
		return subscription;
    }
	
	
	
	private boolean freeRfidCardIncluded;

	private double price;

	private double rfidCardPrice;

	private int subscriptionPlanId;

	private String code;

	public String getCode() {
		return this.code;
	}

	public double getPrice() {
		return this.price;
	}

	public double getRfidCardPrice() {
		return this.rfidCardPrice;
	}

	public int getSubscriptionPlanId() {
		return this.subscriptionPlanId;
	}

	public boolean isFreeRfidCardIncluded() {
		return this.freeRfidCardIncluded;
	}

	public void setCode(String code) {
		this.code = code;
	}

	// Currency and free credit are read but not stored.
	public void setCurrency(String currency) {
	}

	public void setFreeCreditIncluded(double freeCreditIncluded) {
	}

	public void setFreeRfidCardIncluded(boolean freeRfidCardIncluded) {
		this.freeRfidCardIncluded = freeRfidCardIncluded;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setRfidCardPrice(double rfidCardPrice) {
		this.rfidCardPrice = rfidCardPrice;
	}

	public void setSubscriptionPlanId(int subscriptionPlanId) {
		this.subscriptionPlanId = subscriptionPlanId;
	}

	

}
