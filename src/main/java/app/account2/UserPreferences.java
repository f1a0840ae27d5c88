package app.account2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import proto.ProtoList;
import proto.ProtoPrimitive;
import proto.ProtoReader;
import proto.ProtoString;
import proto.ProtoValue;

/**
 * Mutable preference set converted to and from a ProtoReader map. The list getters return the live
 * lists, so callers that add to them change this object.
 */
public class UserPreferences implements Serializable {
  protected List<Integer> plugTypes;

  protected double minPower;

  protected int accessibilityTypeId;

  protected List<Integer> authenticationTypes;

  protected int radiusInKm;

  protected List<String> newsStatesList;

  protected String newsLastUpdate;

  protected boolean includeRoaming;

  protected boolean endOfChargePushNotification;

  protected boolean roamingStartPushAlert;

  protected boolean newsUpdatePushNotification;

  protected boolean favoriteDownPushNotification;

  protected Brand appBranding;

  /**
   * Lists start empty and are never null here, so fromMap can append to them directly.
   */
  public UserPreferences() {
    plugTypes = new ArrayList<>();
    authenticationTypes = new ArrayList<>();
    newsStatesList = new ArrayList<>();
  }

  /**
   * Absent keys leave each field at its default: 0, 0.0, false, null or an empty list. A value of
   * the wrong kind throws ClassCastException at its cast.
   */
  public static UserPreferences fromMap(ProtoReader dartMap) {
    UserPreferences protoClass = new UserPreferences();
    if (dartMap.getValue("plugTypes") != null) {
      // Items are appended in list order, and each must be a primitive readable as an int.
      for (ProtoValue item : ((ProtoList) dartMap.getValue("plugTypes")).items()) {
        ProtoPrimitive value = (ProtoPrimitive) item;
        protoClass.getPlugTypes().add(value.asInt());
      }
    }

    if (dartMap.getValue("minPower") != null) {
      protoClass.setMinPower(((ProtoPrimitive) dartMap.getValue("minPower")).asDouble());
    }

    if (dartMap.getValue("accessibilityTypeId") != null) {
      protoClass.setAccessibilityTypeId(((ProtoPrimitive) dartMap.getValue("accessibilityTypeId")).asInt());
    }

    if (dartMap.getValue("authenticationTypes") != null) {
      for (ProtoValue item : ((ProtoList) dartMap.getValue("authenticationTypes")).items()) {
        ProtoPrimitive value = (ProtoPrimitive) item;
        protoClass.getAuthenticationTypes().add(value.asInt());
      }
    }

    if (dartMap.getValue("radiusInKm") != null) {
      protoClass.setRadiusInKm(((ProtoPrimitive) dartMap.getValue("radiusInKm")).asInt());
    }

    if (dartMap.getValue("newsStatesList") != null) {
      // Each item must be a ProtoString; a number here fails the cast.
      for (ProtoValue item : ((ProtoList) dartMap.getValue("newsStatesList")).items()) {
        ProtoString value = (ProtoString) item;
        protoClass.getNewsStatesList().add(value.toString());
      }
    }

    if (dartMap.getValue("newsLastUpdate") != null) {
      protoClass.setNewsLastUpdate(((ProtoString) dartMap.getValue("newsLastUpdate"))
              .toString());
    }

    // An absent includeRoaming reads as false, like the other absent booleans.
    if (dartMap.getValue("includeRoaming") != null) {
      protoClass.setIncludeRoaming(((ProtoPrimitive) dartMap.getValue("includeRoaming"))
              .asBoolean());
    } else {
      protoClass.setIncludeRoaming(false);
    }

    if (dartMap.getValue("endOfChargePushNotification") != null) {
      protoClass.setEndOfChargePushNotification(((ProtoPrimitive) dartMap.getValue(
              "endOfChargePushNotification")).asBoolean());
    }

    if (dartMap.getValue("roamingStartPushAlert") != null) {
      protoClass.setRoamingStartPushAlert(((ProtoPrimitive) dartMap.getValue("roamingStartPushAlert"))
              .asBoolean());
    }

    if (dartMap.getValue("newsUpdatePushNotification") != null) {
      protoClass.setNewsUpdatePushNotification(((ProtoPrimitive) dartMap.getValue(
              "newsUpdatePushNotification")).asBoolean());
    }

    if (dartMap.getValue("favoriteDownPushNotification") != null) {
      protoClass.setFavoriteDownPushNotification(((ProtoPrimitive) dartMap.getValue(
              "favoriteDownPushNotification")).asBoolean());
    }

    // A nested map is parsed by Brand. When the key is absent, appBranding stays null and toMap
    // leaves the key out.
    if (dartMap.getValue("appBranding") != null) {
      protoClass.setAppBranding(Brand.companion.fromMap((ProtoReader) dartMap.getValue(
              "appBranding")));
    }

    return protoClass;
  }

  public Brand getAppBranding() {
    return appBranding;
  }

  public List<Integer> getAuthenticationTypes() {
    return authenticationTypes;
  }

  public double getMinPower() {
    return minPower;
  }

  public List<String> getNewsStatesList() {
    return newsStatesList;
  }

  public List<Integer> getPlugTypes() {
    return plugTypes;
  }

  public int getRadiusInKm() {
    return radiusInKm;
  }

  public boolean isEndOfChargePushNotification() {
    return endOfChargePushNotification;
  }

  public boolean isFavoriteDownPushNotification() {
    return favoriteDownPushNotification;
  }

  public boolean isIncludeRoaming() {
    return includeRoaming;
  }

  public boolean isNewsUpdatePushNotification() {
    return newsUpdatePushNotification;
  }

  public boolean isRoamingStartPushAlert() {
    return roamingStartPushAlert;
  }

  public void setAccessibilityTypeId(int accessibilityTypeId) {
    this.accessibilityTypeId = accessibilityTypeId;
  }

  public void setAppBranding(Brand appBranding) {
    this.appBranding = appBranding;
  }

  /**
   * Stores the given list itself. Passing null makes toMap omit authenticationTypes rather than
   * write an empty list.
   */
  public void setAuthenticationTypes(List<Integer> authenticationTypes) {
    this.authenticationTypes = authenticationTypes;
  }

  public void setEndOfChargePushNotification(
          boolean endOfChargePushNotification) {
    this.endOfChargePushNotification = endOfChargePushNotification;
  }

  public void setFavoriteDownPushNotification(
          boolean favoriteDownPushNotification) {
    this.favoriteDownPushNotification = favoriteDownPushNotification;
  }

  public void setIncludeRoaming(boolean includeRoaming) {
    this.includeRoaming = includeRoaming;
  }

  public void setMinPower(double minPower) {
    this.minPower = minPower;
  }

  public void setNewsLastUpdate(String newsLastUpdate) {
    this.newsLastUpdate = newsLastUpdate;
  }

  public void setNewsStatesList(List<String> newsStatesList) {
    this.newsStatesList = newsStatesList;
  }

  public void setNewsUpdatePushNotification(
          boolean newsUpdatePushNotification) {
    this.newsUpdatePushNotification = newsUpdatePushNotification;
  }

  public void setPlugTypes(List<Integer> plugTypes) {
    this.plugTypes = plugTypes;
  }

  public void setRadiusInKm(int radiusInKm) {
    this.radiusInKm = radiusInKm;
  }

  public void setRoamingStartPushAlert(boolean roamingStartPushAlert) {
    this.roamingStartPushAlert = roamingStartPushAlert;
  }

  /**
   * Numbers and booleans are always written, even if never set, so a round trip turns an absent
   * key into 0 or false. Lists, newsLastUpdate and appBranding are written only when non-null, and
   * an empty list still yields an empty ProtoList.
   */
  public ProtoReader toMap() {
    ProtoReader dartMap = new ProtoReader();
    if (plugTypes != null) {
      // Sized up front and filled by index, so position i in the map matches position i in the
      // list.
      ProtoList listObj = new ProtoList(plugTypes.size());
      for (int i = 0; i < plugTypes.size(); i++) {
        listObj.setItem(i, new ProtoPrimitive(plugTypes.get(i)));
      }
      dartMap.put("plugTypes", listObj);
    }

    dartMap.put("minPower", new ProtoPrimitive(minPower));
    dartMap.put("accessibilityTypeId", new ProtoPrimitive(accessibilityTypeId));
    if (authenticationTypes != null) {
      ProtoList listObj = new ProtoList(authenticationTypes.size());
      for (int i = 0; i < authenticationTypes.size(); i++) {
        listObj.setItem(i, new ProtoPrimitive(authenticationTypes.get(i)));
      }
      dartMap.put("authenticationTypes", listObj);
    }

    dartMap.put("radiusInKm", new ProtoPrimitive(radiusInKm));
    if (newsStatesList != null) {
      ProtoList listObj = new ProtoList(newsStatesList.size());
      for (int i = 0; i < newsStatesList.size(); i++) {
        listObj.setItem(i, new ProtoString(newsStatesList.get(i)));
      }
      dartMap.put("newsStatesList", listObj);
    }

    if (newsLastUpdate != null) {
      dartMap.putString("newsLastUpdate", newsLastUpdate);
    }

    dartMap.put("includeRoaming", new ProtoPrimitive(includeRoaming));
    dartMap.put("endOfChargePushNotification", new ProtoPrimitive(endOfChargePushNotification));
    dartMap.put("roamingStartPushAlert", new ProtoPrimitive(roamingStartPushAlert));
    dartMap.put("newsUpdatePushNotification", new ProtoPrimitive(newsUpdatePushNotification));
    dartMap.put("favoriteDownPushNotification", new ProtoPrimitive(favoriteDownPushNotification));
    if (appBranding != null) {
      dartMap.put("appBranding", appBranding.toMap());
    }

    return dartMap;
  }
}
