package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import proto.ProtoList;
import proto.ProtoPrimitive;
import proto.ProtoReader;
import proto.ProtoString;
import proto.ProtoValue;

public class Theme implements Serializable {
  protected int id;

  protected String key;

  protected List<ColorPalette> colorPalettes;

  public Theme() {
    colorPalettes = new ArrayList<>();
  }

  /**
   * An absent id reads as 0, and an absent key or colorPalettes leaves null or an empty list. Each
   * palette item must be a nested map.
   */
  public static Theme fromMap(ProtoReader dartMap) {
    Theme protoClass = new Theme();
    if (dartMap.getValue("id") != null) {
      protoClass.setId(((ProtoPrimitive) dartMap.getValue("id")).asInt());
    }

    if (dartMap.getValue("key") != null) {
      protoClass.setKey(((ProtoString) dartMap.getValue("key")).toString());
    }

    if (dartMap.getValue("colorPalettes") != null) {
      for (ProtoValue item : ((ProtoList) dartMap.getValue("colorPalettes")).items()) {
        ProtoReader value = (ProtoReader) item;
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

  /**
   * id is always written, so an absent id comes back as 0 after a round trip. Palettes keep their
   * list order.
   */
  public ProtoReader toMap() {
    ProtoReader dartMap = new ProtoReader();
    dartMap.put("id", new ProtoPrimitive(id));
    dartMap.putString("key", key);
    if (colorPalettes != null) {
      ProtoList listObj = new ProtoList(colorPalettes.size());
      for (int i = 0; i < colorPalettes.size(); i++) {
        listObj.setItem(i, colorPalettes.get(i).toMap());
      }
      dartMap.put("colorPalettes", listObj);
    }

    return dartMap;
  }
}
