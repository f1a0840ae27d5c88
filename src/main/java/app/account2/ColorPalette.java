/*
 * Converts a colour palette between a property-list dictionary and Java objects: fromMap reads id,
 * type and an array of shade dictionaries through ColorShade.fromMap, and toMap writes the same
 * three keys back, delegating each shade to ColorShade.toMap.
 */
package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

public class ColorPalette implements Serializable {

    /**
     * Starts empty and fromMap only appends to it; getColorShades hands out this live list, so
     * changes made through it show up in toMap.
     */
    protected List<ColorShade> colorShades = new ArrayList();
    protected int id;
    protected int type;

    public static ColorPalette fromMap(NSDictionary hm) {
        ColorPalette s = new ColorPalette();

        if (hm.objectForKey("id") != null)
            s.setId(((NSNumber) hm.objectForKey("id")).intValue());

        if (hm.objectForKey("type") != null)
            s.setType(((NSNumber) hm.objectForKey("type")).intValue());

        if (hm.objectForKey("colorShades") != null)
            for (NSObject value : ((NSArray) hm.objectForKey("colorShades")).getArray())
                s.getColorShades().add(ColorShade.fromMap((NSDictionary) value));

        return s;
    }

    public List<ColorShade> getColorShades() {
        return colorShades;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * id and type are always written, so a palette parsed without them comes back with explicit 0
     * values.
     */
    public NSDictionary toMap() {
        NSDictionary hm = new NSDictionary();
        hm.put("id", new NSNumber(this.id));
        hm.put("type", new NSNumber(this.type));

        if (this.colorShades != null) {
            NSArray val = new NSArray(this.colorShades.size());
            for (int i = 0; i < this.colorShades.size(); i++)
                val.setValue(i, this.colorShades.get(i).toMap());

            hm.put("colorShades", val);
        }

        return hm;
    }


}
