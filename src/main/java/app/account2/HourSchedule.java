package app.account2;

import java.util.ArrayList;
import java.util.List;
import proto.ProtoList;
import proto.ProtoNumber;
import proto.ProtoReader;
import proto.ProtoValue;

public class HourSchedule implements java.io.Serializable{
	
	/**
	 * Each "quarters" element must be a ProtoNumber. It is converted with toInt and appended in
	 * source order, and an absent key leaves the list empty.
	 */
	public static HourSchedule fromMap(ProtoReader reader){
		HourSchedule hourSchedule = new HourSchedule();
		
		if(reader.get("quarters")!=null){
			for(ProtoValue pv: ((ProtoList) reader.get("quarters")).getValues()){
			hourSchedule.getQuarters().add(((ProtoNumber) pv ).toInt());
			}
		}
		
		return hourSchedule;
    }
	
	

	protected List<Integer> quarters = new ArrayList<Integer>();

	public List<Integer> getQuarters() {
		return this.quarters;
	}

	

}
