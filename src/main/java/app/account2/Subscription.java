/*
 * fromMap turns a property-list dictionary into a Subscription by casting each of seven keys and
 * handing the value to its setter. Five of those setters store into private fields that only the
 * getters expose. The currency key is read and cast to NSString but not kept, so only code, price,
 * the RFID card flag and price, and the plan id are visible after parsing. There is no toMap, so
 * the object cannot be written back here.
 */
package app.account2;

import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class Subscription implements java.io.Serializable{
	
	public static Subscription fromMap(NSDictionary reader){
		Subscription subscription = new Subscription();
		
		if(reader.get("code")!=null){
			subscription.setCode(((NSString) reader.get("code")).toString()); 
		}
		
		if(reader.get("currency")!=null){
			subscription.setCurrency(((NSString) reader.get("currency")).toString()); 
		}
		
		if(reader.get("price")!=null){
			subscription.setPrice(((NSNumber) reader.get("price")).doubleValue()); 
		}
		
		// The flag arrives as an NSNumber and boolValue turns it into a boolean; an absent key
		// leaves false.
		if(reader.get("freeRfidCardIncluded")!=null){
			subscription.setFreeRfidCardIncluded(((NSNumber) reader.get("freeRfidCardIncluded")).boolValue()); 
		}
		
		if(reader.get("rfidCardPrice")!=null){
			subscription.setRfidCardPrice(((NSNumber) reader.get("rfidCardPrice")).doubleValue()); 
		}
		
		// The value is still cast to NSNumber, so a wrongly typed value throws even though the
		// setter discards it.
		if(reader.get("freeCreditIncluded")!=null){
			subscription.setFreeCreditIncluded(((NSNumber) reader.get("freeCreditIncluded")).doubleValue()); 
		}
		
		if(reader.get("subscriptionPlanId")!=null){
			subscription.setSubscriptionPlanId(((NSNumber) reader.get("subscriptionPlanId")).intValue()); 
		}
		
		return subscription;
    }
	
	
	
	private boolean freeRfidCardIncluded;

	/**
	 * price and rfidCardPrice are read with doubleValue. An absent key leaves 0.0, which the
	 * getters cannot tell apart from an explicit zero.
	 */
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
