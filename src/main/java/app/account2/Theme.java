/*
 * Converts a theme, made of an integer id, a string key and a list of colour palettes, between
 * this object and a NSDictionary. fromMap fills a new instance from each key that is present and
 * hands every palette dictionary to ColorPalette.fromMap. toMap builds the dictionary back, and
 * each palette builds its own entry through its toMap.
 */
package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.NSObject;

public class Theme implements Serializable {
  protected int id;

  protected String key;

  protected List<ColorPalette> colorPalettes;

  public Theme() {
    // The list starts empty so that fromMap can append palettes through getColorPalettes without
    // checking for null first.
    colorPalettes = new ArrayList<>();
  }

  public static Theme fromMap(NSDictionary dartMap) {
    Theme protoClass = new Theme();
    if (dartMap.objectForKey("id") != null) {
      // When the id key is absent, the int stays at 0, and toMap later writes that 0 back out.
      protoClass.setId(((NSNumber) dartMap.objectForKey("id")).intValue());
    }

    if (dartMap.objectForKey("key") != null) {
      protoClass.setKey(((NSString) dartMap.objectForKey("key")).toString());
    }

    if (dartMap.objectForKey("colorPalettes") != null) {
      // Each element must be a NSDictionary, or the cast below throws ClassCastException; palettes
      // are appended in array order.
      for (NSObject item : ((NSArray) dartMap.objectForKey("colorPalettes")).getArray()) {
        NSDictionary value = (NSDictionary) item;
        protoClass.getColorPalettes().add(ColorPalette.fromMap(value));
      }
    }

    return protoClass;
  }

  public List<ColorPalette> getColorPalettes() {
    return colorPalettes;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public NSDictionary toMap() {
    NSDictionary dartMap = new NSDictionary();
    dartMap.put("id", new NSNumber(id));
    dartMap.put("key", key);
    if (colorPalettes != null) {
      NSArray listObj = new NSArray(colorPalettes.size());
      for (int i = 0; i < colorPalettes.size(); i++) {
        listObj.setValue(i, colorPalettes.get(i).toMap());
      }
      dartMap.put("colorPalettes", listObj);
    }

    return dartMap;
  }
}
