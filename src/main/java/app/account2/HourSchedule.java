package app.account2;

import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

public class HourSchedule implements java.io.Serializable{
	
	/**
	 * Each "quarters" element must be a NSNumber. It is converted with intValue and appended in
	 * source order, and an absent key leaves the list empty.
	 */
	public static HourSchedule fromMap(NSDictionary reader){
		HourSchedule hourSchedule = new HourSchedule();
		
		if(reader.get("quarters")!=null){
			for(NSObject pv: ((NSArray) reader.get("quarters")).getArray()){
			hourSchedule.getQuarters().add(((NSNumber) pv ).intValue());
			}
		}
		
		return hourSchedule;
    }
	
	

	protected List<Integer> quarters = new ArrayList<Integer>();

	public List<Integer> getQuarters() {
		return this.quarters;
	}

	

}
