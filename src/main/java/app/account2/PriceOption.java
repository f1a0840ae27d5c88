package app.account2;

import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

/**
 * The id must be a NSNumber, and price and color are kept as strings. An absent key leaves the
 * id 0 and the strings null.
 */
public class PriceOption implements java.io.Serializable{
	
	public static PriceOption fromMap(NSDictionary reader){
		PriceOption priceOption = new PriceOption();
		
		if(reader.get("id")!=null){
			priceOption.setId(((NSNumber) reader.get("id")).intValue()); 
		}
		
		if(reader.get("price")!=null){
			priceOption.setPrice(((NSString) reader.get("price")).toString()); 
		}
		
		if(reader.get("color")!=null){
			priceOption.setColor(((NSString) reader.get("color")).toString()); 
		}
		
		return priceOption;
    }
	
	

	protected int id;

	protected String color;

	protected String price;

	public String getColor() {
		return this.color;
	}

	public int getId() {
		return this.id;
	}

	public String getPrice() {
		return this.price;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	

}
