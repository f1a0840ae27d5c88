package app.account2;

import java.io.Serializable;
import proto.ProtoReader;
import proto.ProtoString;

public class RegionInfo implements Serializable {
  protected String stateCode;

  protected String name;

  /**
   * Each absent key leaves its field null. A present value that is not a ProtoString throws
   * ClassCastException at its cast.
   */
  public static RegionInfo fromMap(ProtoReader dartMap) {
    RegionInfo protoClass = new RegionInfo();
    if (dartMap.getValue("stateCode") != null) {
      protoClass.setStateCode(((ProtoString) dartMap.getValue("stateCode")).toString());
    }

    if (dartMap.getValue("name") != null) {
      protoClass.setName(((ProtoString) dartMap.getValue("name")).toString());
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
