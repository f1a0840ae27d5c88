/*
 * Holds one price part as four strings, with the price kept as text rather than a number. fromMap
 * and toMap use the same four keys, so a parsed component written back with toMap gives a map with
 * the same keys and string values.
 */
package app.account2;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class PriceComponent implements java.io.Serializable{
	
	public PriceComponent(){}
	
	public static PriceComponent fromMap(NSDictionary reader){
		PriceComponent priceComponent = new PriceComponent();
		
		if(reader.get("name")!=null){
			priceComponent.setName(((NSString) reader.get("name")).toString()); 
		}
		
		if(reader.get("currency")!=null){
			priceComponent.setCurrency(((NSString) reader.get("currency")).toString()); 
		}
		
		if(reader.get("price")!=null){
			priceComponent.setPrice(((NSString) reader.get("price")).toString()); 
		}
		
		if(reader.get("unit")!=null){
			priceComponent.setUnit(((NSString) reader.get("unit")).toString()); 
		}
		
		return priceComponent;
    }
	
	
	

	public String name;

	public String currency;

	public String unit;

	public String price;

	public String getCurrency() {
		return this.currency;
	}

	public String getPrice() {
		return this.price;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	/**
	 * Null fields are left out rather than written, so an empty component gives an empty
	 * dictionary, and fromMap on that map yields all nulls again.
	 */
	public NSDictionary toMap() {
		NSDictionary map = new NSDictionary();
		if (name != null) map.put("name", name);
		if (currency != null) map.put("currency", currency);
		if (price != null) map.put("price", price);
		if (unit != null) map.put("unit", unit);
		return map;
	}

}
