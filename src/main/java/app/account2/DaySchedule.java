/*
 * Parses a day as an ordered list of HourSchedule entries: fromMap casts each element of the
 * "hours" array to a dictionary and delegates it to HourSchedule.fromMap, and an absent key leaves
 * the list empty.
 */
package app.account2;

import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

public class DaySchedule implements java.io.Serializable{
	
	public static DaySchedule fromMap(NSDictionary reader){
		DaySchedule daySchedule = new DaySchedule();
		
		if(reader.get("hours")!=null){
			for(NSObject pv: ((NSArray) reader.get("hours")).getArray()){
			daySchedule.getHours().add(HourSchedule.fromMap((NSDictionary) pv));
			}
		}
		
		return daySchedule;
    }
	
	

	protected List<HourSchedule> hours = new ArrayList<HourSchedule>();

	public List<HourSchedule> getHours() {
		return this.hours;
	}

	

}
