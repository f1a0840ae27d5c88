package app.account2;

import proto.ProtoReader;
import proto.ProtoString;

/**
 * One named price with currency and unit. All four values are strings, price included, so no
 * number parsing or rounding happens here.
 */
public class PriceComponent implements java.io.Serializable{
	
	public PriceComponent(){}
	
	public static PriceComponent fromMap(ProtoReader reader){
		PriceComponent priceComponent = new PriceComponent();
		
		if(reader.get("name")!=null){
			priceComponent.setName(((ProtoString) reader.get("name")).toString()); 
		}
		
		if(reader.get("currency")!=null){
			priceComponent.setCurrency(((ProtoString) reader.get("currency")).toString()); 
		}
		
		if(reader.get("price")!=null){
			priceComponent.setPrice(((ProtoString) reader.get("price")).toString()); 
		}
		
		if(reader.get("unit")!=null){
			priceComponent.setUnit(((ProtoString) reader.get("unit")).toString()); 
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
	 * Only non-null fields are written, so a component built from an empty map turns back into an
	 * empty map.
	 */
	public ProtoReader toMap() {
		ProtoReader map = new ProtoReader();
		if (name != null) map.putString("name", name);
		if (currency != null) map.putString("currency", currency);
		if (price != null) map.putString("price", price);
		if (unit != null) map.putString("unit", unit);
		return map;
	}

}
