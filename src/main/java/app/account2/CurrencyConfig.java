/*
 * Builds a CurrencyConfig from a property-list dictionary. The symbol and the verification amount
 * are copied through setters, and the creditAmounts array is converted element by element into the
 * object's own list of doubles. The currencyCode key is still read and cast, so a non-string value
 * there throws ClassCastException even though nothing keeps it.
 */
package app.account2;

import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.NSObject;

public class CurrencyConfig implements java.io.Serializable{
	
	public static CurrencyConfig fromMap(NSDictionary reader){
		CurrencyConfig currencyConfig = new CurrencyConfig();
		
		if(reader.get("currencyCode")!=null){
			currencyConfig.setCurrencyCode(((NSString) reader.get("currencyCode")).toString()); 
		}
		
		if(reader.get("currencySymbol")!=null){
			currencyConfig.setCurrencySymbol(((NSString) reader.get("currencySymbol")).toString()); 
		}
		
		if(reader.get("creditCardVerificationAmount")!=null){
			currencyConfig.setCreditCardVerificationAmount(((NSNumber) reader.get("creditCardVerificationAmount")).doubleValue()); 
		}
		
		// Each element of "creditAmounts" must be a NSNumber. The elements are appended in
		// source order to a list that starts empty for every new object.
		if(reader.get("creditAmounts")!=null){
			for(NSObject pv: ((NSArray) reader.get("creditAmounts")).getArray()){
			currencyConfig.getCreditAmounts().add(((NSNumber) pv ).doubleValue());
			}
		}
		
		return currencyConfig;
    }
	
	

	protected double creditCardVerificationAmount;

	protected String currencySymbol;

	/**
	 * Created at construction and returned by the getter as the same list, not a copy. Callers
	 * that add to or clear it change this object's state, and fromMap fills it through that same
	 * getter.
	 */
	protected List<Double> creditAmounts = new ArrayList<Double>();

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
