/*
 * Converts a set of preferences between this object and a NSDictionary: two integer lists, a
 * double, two ints, a string list, a string, five boolean flags and a nested Brand. fromMap starts
 * from the constructor's empty lists and appends to them through the getters. It overwrites a
 * scalar only when its key is present and passes the appBranding dictionary to
 * Brand.Companion.fromDictionary. toMap writes the fields back in a fixed key order and calls
 * appBranding.toDictionary for the nested entry.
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

/**
 * Mutable preference set converted to and from a NSDictionary map. The list getters return the live
 * lists, so callers that add to them change this object.
 */
public class UserPreferences implements Serializable {
  /**
   * fromMap fills this from a NSArray of NSNumber items with intValue, and toMap writes it back as
   * one NSNumber per element.
   */
  protected List<Integer> plugTypes;

  /**
   * This is the only numeric field read with doubleValue and written with the double NSNumber
   * constructor, so its fractional part survives a round trip.
   */
  protected double minPower;

  protected int accessibilityTypeId;

  protected List<Integer> authenticationTypes;

  protected int radiusInKm;

  protected List<String> newsStatesList;

  /**
   * The string is stored as given, and no parsing or format check happens anywhere in this class.
   */
  protected String newsLastUpdate;

  /**
   * fromMap sets this flag to false when its key is missing, while the other four flags are simply
   * left alone; both paths end at false on a new instance.
   */
  protected boolean includeRoaming;

  protected boolean endOfChargePushNotification;

  protected boolean roamingStartPushAlert;

  protected boolean newsUpdatePushNotification;

  protected boolean favoriteDownPushNotification;

  /**
   * This stays null unless the input has an appBranding entry, and toMap then omits the key.
   */
  protected Brand appBranding;

  /**
   * The lists start empty rather than null so that fromMap can append through the getters; a
   * setter may later put null here, and toMap then skips that key.
   */
  public UserPreferences() {
    plugTypes = new ArrayList<>();
    authenticationTypes = new ArrayList<>();
    newsStatesList = new ArrayList<>();
  }

  public static UserPreferences fromMap(NSDictionary dartMap) {
    // Every field starts at its constructor value or Java default, and each present key overwrites
    // it.
    UserPreferences protoClass = new UserPreferences();
    if (dartMap.objectForKey("plugTypes") != null) {
      // Items must be NSNumber, or the cast throws ClassCastException; they are appended in array
      // order and duplicates are kept.
      for (NSObject item : ((NSArray) dartMap.objectForKey("plugTypes")).getArray()) {
        NSNumber value = (NSNumber) item;
        protoClass.getPlugTypes().add(value.intValue());
      }
    }

    if (dartMap.objectForKey("minPower") != null) {
      // A present value of another type fails this cast with ClassCastException, and the same
      // holds for each scalar read below.
      protoClass.setMinPower(((NSNumber) dartMap.objectForKey("minPower")).doubleValue());
    }

    if (dartMap.objectForKey("accessibilityTypeId") != null) {
      protoClass.setAccessibilityTypeId(((NSNumber) dartMap.objectForKey("accessibilityTypeId")).intValue());
    }

    if (dartMap.objectForKey("authenticationTypes") != null) {
      for (NSObject item : ((NSArray) dartMap.objectForKey("authenticationTypes")).getArray()) {
        NSNumber value = (NSNumber) item;
        protoClass.getAuthenticationTypes().add(value.intValue());
      }
    }

    if (dartMap.objectForKey("radiusInKm") != null) {
      protoClass.setRadiusInKm(((NSNumber) dartMap.objectForKey("radiusInKm")).intValue());
    }

    if (dartMap.objectForKey("newsStatesList") != null) {
      // Each item must be a NSString; a number here fails the cast.
      for (NSObject item : ((NSArray) dartMap.objectForKey("newsStatesList")).getArray()) {
        NSString value = (NSString) item;
        protoClass.getNewsStatesList().add(value.toString());
      }
    }

    if (dartMap.objectForKey("newsLastUpdate") != null) {
      protoClass.setNewsLastUpdate(((NSString) dartMap.objectForKey("newsLastUpdate"))
              .toString());
    }

    if (dartMap.objectForKey("includeRoaming") != null) {
      // Example: a map holding includeRoaming as a true NSNumber yields true, and a map without
      // the key yields false.
      protoClass.setIncludeRoaming(((NSNumber) dartMap.objectForKey("includeRoaming"))
              .boolValue());
    } else {
      protoClass.setIncludeRoaming(false);
    }

    if (dartMap.objectForKey("endOfChargePushNotification") != null) {
      protoClass.setEndOfChargePushNotification(((NSNumber) dartMap.objectForKey(
              "endOfChargePushNotification")).boolValue());
    }

    if (dartMap.objectForKey("roamingStartPushAlert") != null) {
      protoClass.setRoamingStartPushAlert(((NSNumber) dartMap.objectForKey("roamingStartPushAlert"))
              .boolValue());
    }

    if (dartMap.objectForKey("newsUpdatePushNotification") != null) {
      protoClass.setNewsUpdatePushNotification(((NSNumber) dartMap.objectForKey(
              "newsUpdatePushNotification")).boolValue());
    }

    if (dartMap.objectForKey("favoriteDownPushNotification") != null) {
      protoClass.setFavoriteDownPushNotification(((NSNumber) dartMap.objectForKey(
              "favoriteDownPushNotification")).boolValue());
    }

    if (dartMap.objectForKey("appBranding") != null) {
      // The nested value must be a NSDictionary before fromDictionary is called, or the cast fails
      // first.
      protoClass.setAppBranding(Brand.Companion.fromDictionary((NSDictionary) dartMap.objectForKey(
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
   * The caller's list reference is stored without copying, so later changes to that list show up
   * here and in toMap.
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

  /**
   * The list is replaced by reference, as in the other list setters, so a caller that still holds
   * the list shares it with this object.
   */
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
   * an empty list still yields an empty NSArray.
   */
  public NSDictionary toMap() {
    NSDictionary dartMap = new NSDictionary();
    if (plugTypes != null) {
      // The array is sized to the list and filled by index; each Integer is unboxed for the
      // NSNumber constructor, so a null element throws NullPointerException.
      NSArray listObj = new NSArray(plugTypes.size());
      for (int i = 0; i < plugTypes.size(); i++) {
        listObj.setValue(i, new NSNumber(plugTypes.get(i)));
      }
      dartMap.put("plugTypes", listObj);
    }

    // The double constructor keeps the value real, while the int fields written below use the int
    // constructor.
    dartMap.put("minPower", new NSNumber(minPower));
    dartMap.put("accessibilityTypeId", new NSNumber(accessibilityTypeId));
    if (authenticationTypes != null) {
      NSArray listObj = new NSArray(authenticationTypes.size());
      for (int i = 0; i < authenticationTypes.size(); i++) {
        listObj.setValue(i, new NSNumber(authenticationTypes.get(i)));
      }
      dartMap.put("authenticationTypes", listObj);
    }

    dartMap.put("radiusInKm", new NSNumber(radiusInKm));
    if (newsStatesList != null) {
      NSArray listObj = new NSArray(newsStatesList.size());
      for (int i = 0; i < newsStatesList.size(); i++) {
        // Each string is wrapped in NSString here, which matches the NSString cast that fromMap
        // applies to every item.
        listObj.setValue(i, new NSString(newsStatesList.get(i)));
      }
      dartMap.put("newsStatesList", listObj);
    }

    if (newsLastUpdate != null) {
      // The value is put as a plain Java String, and NSDictionary converts it to its own object
      // type on insertion.
      dartMap.put("newsLastUpdate", newsLastUpdate);
    }

    // Each flag goes in through NSNumber's boolean constructor, and fromMap reads it back with
    // boolValue.
    dartMap.put("includeRoaming", new NSNumber(includeRoaming));
    dartMap.put("endOfChargePushNotification", new NSNumber(endOfChargePushNotification));
    dartMap.put("roamingStartPushAlert", new NSNumber(roamingStartPushAlert));
    dartMap.put("newsUpdatePushNotification", new NSNumber(newsUpdatePushNotification));
    dartMap.put("favoriteDownPushNotification", new NSNumber(favoriteDownPushNotification));
    if (appBranding != null) {
      // fromMap gives this same key's value to Brand.Companion.fromDictionary, so the branding
      // entry is both written and read as a nested dictionary.
      dartMap.put("appBranding", appBranding.toDictionary());
    }

    return dartMap;
  }
}
