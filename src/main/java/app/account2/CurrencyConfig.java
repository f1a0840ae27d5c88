package app.account2;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoList;
import proto.ProtoNumber;
import proto.ProtoReader;
import proto.ProtoString;
import proto.ProtoValue;

/**
 * Currency settings. The currency code is read but not kept.
 */
public class CurrencyConfig implements java.io.Serializable{
	
	/**
	 * An absent key leaves the symbol null and the verification amount 0.0.
	 */
	public static CurrencyConfig fromMap(ProtoReader reader){
		CurrencyConfig currencyConfig = new CurrencyConfig();
		
		if(reader.get("currencyCode")!=null){
			currencyConfig.setCurrencyCode(((ProtoString) reader.get("currencyCode")).toString()); 
		}
		
		if(reader.get("currencySymbol")!=null){
			currencyConfig.setCurrencySymbol(((ProtoString) reader.get("currencySymbol")).toString()); 
		}
		
		if(reader.get("creditCardVerificationAmount")!=null){
			currencyConfig.setCreditCardVerificationAmount(((ProtoNumber) reader.get("creditCardVerificationAmount")).toDouble()); 
		}
		
		// Each element of "creditAmounts" must be a ProtoNumber. The elements are appended in
		// source order to a list that starts empty for every new object.
		if(reader.get("creditAmounts")!=null){
			for(ProtoValue pv: ((ProtoList) reader.get("creditAmounts")).getValues()){
			currencyConfig.getCreditAmounts().add(((ProtoNumber) pv ).toDouble());
			}
		}
		
		return currencyConfig;
    }
	
	

	protected double creditCardVerificationAmount;

	protected String currencySymbol;

	protected List<Double> creditAmounts = new ArrayList<Double>();

	/**
	 * Returns the live list, so changes made by callers alter this object.
	 */
	public List<Double> getCreditAmounts() {
		return this.creditAmounts;
	}

	public double getCreditCardVerificationAmount() {
		return this.creditCardVerificationAmount;
	}

	public String getCurrencySymbol() {
		return this.currencySymbol;
	}

	public void setCreditCardVerificationAmount(double creditCardVerificationAmount) {
		this.creditCardVerificationAmount = creditCardVerificationAmount;
	}

	// The currency code is not stored.
	public void setCurrencyCode(String currencyCode) {
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	

}
