/*
 * fromMap reads nine keys, casting numbers to NSNumber and text to NSString, and passes each value
 * to its setter. Because every value is cast before its setter runs, a wrongly typed value under
 * one of the dropped keys still throws. There is no toMap, so data only flows from map to bean.
 */
package app.account2;

import java.io.Serializable;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

/**
 * Display entry read from a NSDictionary map. Only description, full text, image file id, date and
 * label are kept; the other keys are read and then dropped by their setters.
 */
public class DisplayItem implements Serializable{
	
	/**
	 * Most keys start with a capital letter but date and dateTime do not, and lookups are
	 * case-sensitive, so a key spelled with different case is treated as absent.
	 */
	public static DisplayItem fromMap(NSDictionary reader){
		DisplayItem displayItem = new DisplayItem();
		
		if(reader.get("Id")!=null){
			displayItem.setId(((NSNumber) reader.get("Id")).intValue()); 
		}
		
		if(reader.get("ImageFileId")!=null){
			displayItem.setImageFileId(((NSNumber) reader.get("ImageFileId")).intValue()); 
		}
		
		if(reader.get("dateTime")!=null){
			displayItem.setDateTime(((NSString) reader.get("dateTime")).toString()); 
		}
		
		// Only setDate stores anything, so the date field always comes from the date key and never
		// from dateTime.
		if(reader.get("date")!=null){
			displayItem.setDate(((NSString) reader.get("date")).toString()); 
		}
		
		if(reader.get("Description")!=null){
			displayItem.setDescription(((NSString) reader.get("Description")).toString()); 
		}
		
		if(reader.get("FullText")!=null){
			displayItem.setFullText(((NSString) reader.get("FullText")).toString()); 
		}
		
		if(reader.get("NumberToDisplay")!=null){
			displayItem.setNumberToDisplay(((NSNumber) reader.get("NumberToDisplay")).intValue()); 
		}
		
		if(reader.get("ImageFileUrl")!=null){
			displayItem.setImageFileUrl(((NSString) reader.get("ImageFileUrl")).toString()); 
		}
		
		if(reader.get("Label")!=null){
			displayItem.setLabel(((NSString) reader.get("Label")).toString()); 
		}
		
		return displayItem;
    }
	
	protected String description;

	protected String fullText;

	/**
	 * Stays 0 when ImageFileId is absent, so 0 cannot be told apart from a missing id.
	 */
	protected int imageFileId;

	protected String date;

	protected String label;

	public String getDate() {
		return this.date;
	}

	public String getDescription() {
		return this.description;
	}

	public String getFullText() {
		return this.fullText;
	}

	public int getImageFileId() {
		return this.imageFileId;
	}

	public String getLabel() {
		return this.label;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFullText(String fullText) {
		this.fullText = fullText;
	}

	// The id is not stored.
	public void setId(int id) {
    }

	public void setImageFileId(int imageFileId) {
		this.imageFileId = imageFileId;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	// The following values are read but not stored.
	public void setDateTime(String date) {
	}

	public void setNumberToDisplay(int numberToDisplay) {
	}

	public void setImageFileUrl(String imageFileUrl) {
	}
	

}
