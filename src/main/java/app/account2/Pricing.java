package app.account2;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoList;
import proto.ProtoReader;
import proto.ProtoValue;

/**
 * Holds three independent lists: price options, day schedules and fee tariffs.
 */
public class Pricing implements java.io.Serializable{
	
	/**
	 * Every list element must be a nested ProtoReader. Elements are appended in source order. An
	 * absent key leaves its list empty, never null.
	 */
	public static Pricing fromMap(ProtoReader reader){
		Pricing pricing = new Pricing();
		
		if(reader.get("prices")!=null){
			for(ProtoValue pv: ((ProtoList) reader.get("prices")).getValues()){
			pricing.getPrices().add(PriceOption.fromMap((ProtoReader) pv));
			}
		}
		
		if(reader.get("days")!=null){
			for(ProtoValue pv: ((ProtoList) reader.get("days")).getValues()){
			pricing.getDays().add(DaySchedule.fromMap((ProtoReader) pv));
			}
		}
		
		if(reader.get("feePrices")!=null){
			for(ProtoValue pv: ((ProtoList) reader.get("feePrices")).getValues()){
			pricing.getFeePrices().add(Tariff.fromMap((ProtoReader) pv));
			}
		}
		
		return pricing;
    }
	
	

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
