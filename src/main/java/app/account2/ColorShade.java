/*
 * Maps one colour shade to and from a property-list dictionary, using the same four keys in both
 * directions so toMap mirrors what fromMap read.
 */
package app.account2;

import java.io.Serializable;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

public class ColorShade implements Serializable {

    public String color;
    public String contrast;
    public int id;
    public String key;

    /**
     * Absent keys leave id at 0 and the strings null; each present value must have the expected
     * plist type or its cast throws.
     */
    public static ColorShade fromMap(NSDictionary hm) {
        ColorShade s = new ColorShade();

        if (hm.objectForKey("id") != null)
            s.setId(((NSNumber) hm.objectForKey("id")).intValue());

        if (hm.objectForKey("key") != null)
            s.setKey(((NSString) hm.objectForKey("key")).toString());

        if (hm.objectForKey("color") != null)
            s.setColor(((NSString) hm.objectForKey("color")).toString());

        if (hm.objectForKey("contrast") != null)
            s.setContrast(((NSString) hm.objectForKey("contrast")).toString());

        return s;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContrast(String contrast) {
        this.contrast = contrast;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The strings go to NSDictionary.put as plain Java objects, which the library wraps into plist
     * values.
     */
    public NSDictionary toMap() {
        NSDictionary hm = new NSDictionary();
        hm.put("id", new NSNumber(this.id));
        hm.put("key", this.key);
        hm.put("color", this.color);
        hm.put("contrast", this.contrast);
        return hm;
    }


}
