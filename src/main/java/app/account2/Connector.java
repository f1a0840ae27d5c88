/*
 * Converts connector records between property-list dictionaries and a plain bean. fromMap casts
 * string keys to NSString and numeric keys to NSNumber, converting them with intValue or
 * doubleValue, and toMap writes the same nine keys back. boxId, currentType and plugNumber have
 * setters but no getters, so after parsing they can be reached only through toMap.
 */
package app.account2;

import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

/**
 * Connector record that is read from a NSDictionary map and can be written back with toMap.
 */
public class Connector implements java.io.Serializable{
	
	/**
	 * An absent key leaves an int or double at 0 and a string at null. A value of the wrong plist
	 * type makes its cast throw ClassCastException, which aborts the whole parse.
	 */
	public static Connector fromMap(NSDictionary reader){
		Connector connector = new Connector();
		
		if(reader.get("id")!=null){
			connector.setId(((NSString) reader.get("id")).toString()); 
		}
		
		if(reader.get("typeId")!=null){
			connector.setTypeId(((NSNumber) reader.get("typeId")).intValue()); 
		}
		
		if(reader.get("power")!=null){
			connector.setPower(((NSString) reader.get("power")).toString()); 
		}
		
		if(reader.get("currentType")!=null){
			connector.setCurrentType(((NSString) reader.get("currentType")).toString()); 
		}
		
		if(reader.get("statusId")!=null){
			connector.setStatusId(((NSNumber) reader.get("statusId")).intValue()); 
		}
		
		if(reader.get("name")!=null){
			connector.setName(((NSString) reader.get("name")).toString()); 
		}
		
		if(reader.get("boxId")!=null){
			connector.setBoxId(((NSNumber) reader.get("boxId")).intValue()); 
		}
		
		if(reader.get("plugNumber")!=null){
			connector.setPlugNumber(((NSNumber) reader.get("plugNumber")).intValue()); 
		}
		
		if(reader.get("powerValue")!=null){
			connector.setPowerValue(((NSNumber) reader.get("powerValue")).doubleValue()); 
		}
		
		return connector;
    }
	
	/**
	 * fromMap relies on this no-argument constructor leaving every field at its Java default.
	 */
	public Connector(){}

	protected int boxId;

	protected String currentType;

	protected int typeId;

	protected int statusId;

	protected String id;

	protected String power;

	protected double powerValue;

	protected String name;

	protected int plugNumber;

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getPower() {
		return this.power;
	}

	public double getPowerValue() {
		return this.powerValue;
	}

	public int getStatusId() {
		return this.statusId;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public void setBoxId(int boxId) {
		this.boxId = boxId;
	}

	public void setCurrentType(String currentType) {
		this.currentType = currentType;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlugNumber(int plugNumber) {
		this.plugNumber = plugNumber;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public void setPowerValue(double powerValue) {
		this.powerValue = powerValue;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	/**
	 * Numbers are always written, so a numeric key absent on input comes back as 0 after a round
	 * trip. power, currentType and name are skipped when null, and the plain Java strings are
	 * wrapped into plist objects by NSDictionary.put.
	 */
	public NSDictionary toMap() {
		NSDictionary map = new NSDictionary();
		map.put("id", id);
		map.put("typeId", new NSNumber(typeId));
		if (power != null) map.put("power", power);
		if (currentType != null) map.put("currentType", currentType);
		map.put("statusId", new NSNumber(statusId));
		if (name != null) map.put("name", name);
		map.put("boxId", new NSNumber(boxId));
		map.put("plugNumber", new NSNumber(plugNumber));
		// powerValue goes in as a double, so fromMap reads it back with doubleValue and keeps its
		// fraction.
		map.put("powerValue", new NSNumber(powerValue));
		return map;
	}

	

}
