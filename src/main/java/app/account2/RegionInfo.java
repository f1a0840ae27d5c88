package app.account2;

import java.io.Serializable;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;

public class RegionInfo implements Serializable {
  protected String stateCode;

  protected String name;

  /**
   * Each absent key leaves its field null. A present value that is not a NSString throws
   * ClassCastException at its cast.
   */
  public static RegionInfo fromMap(NSDictionary dartMap) {
    RegionInfo protoClass = new RegionInfo();
    if (dartMap.objectForKey("stateCode") != null) {
      protoClass.setStateCode(((NSString) dartMap.objectForKey("stateCode")).toString());
    }

    if (dartMap.objectForKey("name") != null) {
      protoClass.setName(((NSString) dartMap.objectForKey("name")).toString());
    }

    return protoClass;
  }

  public String getName() {
    return name;
  }

  public String getStateCode() {
    return stateCode;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setStateCode(String stateCode) {
    this.stateCode = stateCode;
  }
}
