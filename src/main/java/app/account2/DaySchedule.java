package app.account2;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoList;
import proto.ProtoReader;
import proto.ProtoValue;

public class DaySchedule implements java.io.Serializable{
	
	/**
	 * Each "hours" entry is parsed as an HourSchedule and appended in source order. An absent key
	 * leaves the list empty.
	 */
	public static DaySchedule fromMap(ProtoReader reader){
		DaySchedule daySchedule = new DaySchedule();
		
		if(reader.get("hours")!=null){
			for(ProtoValue pv: ((ProtoList) reader.get("hours")).getValues()){
			daySchedule.getHours().add(HourSchedule.fromMap((ProtoReader) pv));
			}
		}
		
		return daySchedule;
    }
	
	

	protected List<HourSchedule> hours = new ArrayList<HourSchedule>();

	public List<HourSchedule> getHours() {
		return this.hours;
	}

	

}
