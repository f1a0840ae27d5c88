/*
 * Assembles a pricing model from three arrays in a property-list dictionary. prices become
 * PriceOption objects, days become DaySchedule objects that hold HourSchedule lists, and feePrices
 * become Tariff objects, each built by that class's own fromMap. The arrays are parsed in that
 * order, and an exception in any element stops the whole parse.
 */
package app.account2;

import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

public class Pricing implements java.io.Serializable{
	
	/**
	 * Every list element must be a nested NSDictionary. Elements are appended in source order. An
	 * absent key leaves its list empty, never null.
	 */
	public static Pricing fromMap(NSDictionary reader){
		Pricing pricing = new Pricing();
		
		if(reader.get("prices")!=null){
			for(NSObject pv: ((NSArray) reader.get("prices")).getArray()){
			pricing.getPrices().add(PriceOption.fromMap((NSDictionary) pv));
			}
		}
		
		if(reader.get("days")!=null){
			for(NSObject pv: ((NSArray) reader.get("days")).getArray()){
			pricing.getDays().add(DaySchedule.fromMap((NSDictionary) pv));
			}
		}
		
		if(reader.get("feePrices")!=null){
			for(NSObject pv: ((NSArray) reader.get("feePrices")).getArray()){
			pricing.getFeePrices().add(Tariff.fromMap((NSDictionary) pv));
			}
		}
		
		return pricing;
    }
	
	

	/**
	 * The getters return these lists themselves rather than copies, which is how fromMap fills
	 * them.
	 */
	protected List<Tariff> feePrices = new ArrayList<Tariff>();

	protected List<PriceOption> prices = new ArrayList<PriceOption>();

	protected List<DaySchedule> days = new ArrayList<DaySchedule>();

	public List<DaySchedule> getDays() {
		return this.days;
	}

	public List<Tariff> getFeePrices() {
		return this.feePrices;
	}

	public List<PriceOption> getPrices() {
		return this.prices;
	}

	

}
