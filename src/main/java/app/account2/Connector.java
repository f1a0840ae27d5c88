package app.account2;

import proto.ProtoNumber;
import proto.ProtoReader;
import proto.ProtoString;

/**
 * Connector record that is read from a ProtoReader map and can be written back with toMap.
 */
public class Connector implements java.io.Serializable{
	
	/**
	 * "id" is read as a string, while "typeId", "statusId", "boxId" and "plugNumber" are ints.
	 * "power" is a string kept next to the numeric "powerValue".
	 */
	public static Connector fromMap(ProtoReader reader){
		Connector connector = new Connector();
		
		if(reader.get("id")!=null){
			connector.setId(((ProtoString) reader.get("id")).toString()); 
		}
		
		if(reader.get("typeId")!=null){
			connector.setTypeId(((ProtoNumber) reader.get("typeId")).toInt()); 
		}
		
		if(reader.get("power")!=null){
			connector.setPower(((ProtoString) reader.get("power")).toString()); 
		}
		
		if(reader.get("currentType")!=null){
			connector.setCurrentType(((ProtoString) reader.get("currentType")).toString()); 
		}
		
		if(reader.get("statusId")!=null){
			connector.setStatusId(((ProtoNumber) reader.get("statusId")).toInt()); 
		}
		
		if(reader.get("name")!=null){
			connector.setName(((ProtoString) reader.get("name")).toString()); 
		}
		
		if(reader.get("boxId")!=null){
			connector.setBoxId(((ProtoNumber) reader.get("boxId")).toInt()); 
		}
		
		if(reader.get("plugNumber")!=null){
			connector.setPlugNumber(((ProtoNumber) reader.get("plugNumber")).toInt()); 
		}
		
		if(reader.get("powerValue")!=null){
			connector.setPowerValue(((ProtoNumber) reader.get("powerValue")).toDouble()); 
		}
		
		return connector;
    }
	
	public Connector(){}

	/**
	 * boxId, currentType and plugNumber have setters but no getters, so they leave the object only
	 * through toMap.
	 */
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
	 * Writes the keys fromMap reads, under the same names. id and every number are always written,
	 * even when 0. power, currentType and name are written only when non-null, so a null one stays
	 * null on a round trip.
	 */
	public ProtoReader toMap() {
		ProtoReader map = new ProtoReader();
		map.putString("id", id);
		map.put("typeId", new ProtoNumber(typeId));
		if (power != null) map.putString("power", power);
		if (currentType != null) map.putString("currentType", currentType);
		map.put("statusId", new ProtoNumber(statusId));
		if (name != null) map.putString("name", name);
		map.put("boxId", new ProtoNumber(boxId));
		map.put("plugNumber", new ProtoNumber(plugNumber));
		map.put("powerValue", new ProtoNumber(powerValue));
		return map;
	}

	

}
