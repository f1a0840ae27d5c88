package app.account2;

import proto.ProtoNumber;
import proto.ProtoReader;
import proto.ProtoString;

/**
 * The id must be a ProtoNumber, and price and color are kept as strings. An absent key leaves the
 * id 0 and the strings null.
 */
public class PriceOption implements java.io.Serializable{
	
	public static PriceOption fromMap(ProtoReader reader){
		PriceOption priceOption = new PriceOption();
		
		if(reader.get("id")!=null){
			priceOption.setId(((ProtoNumber) reader.get("id")).toInt()); 
		}
		
		if(reader.get("price")!=null){
			priceOption.setPrice(((ProtoString) reader.get("price")).toString()); 
		}
		
		if(reader.get("color")!=null){
			priceOption.setColor(((ProtoString) reader.get("color")).toString()); 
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
