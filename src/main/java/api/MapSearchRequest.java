/*
 * Builds the dictionary for a map-based search. It holds optional search text and filters, the
 * screen size, three coordinate lists turned into numeric arrays, a request type id, and the
 * inherited session fields. The int fields are always written and default to 0. Strings and
 * filters are written only when non-null. Each list is written whenever its reference is non-null,
 * even if the list is empty. The setters store references, so fetch serializes whatever the
 * caller's objects hold at the moment it is called.
 */
package api;

import app.account2.UserPreferences;
import app.charging.model.SessionRequest;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class MapSearchRequest extends SessionRequest {
    protected String searchText;
    /**
     * Serialized through UserPreferences.toMap, so the nested filters dictionary has whatever
     * layout that method produces.
     */
    protected UserPreferences filters;
    protected int screenWidth;
    protected int screenHeight;
    /**
     * Copied in list order with no length check. The resulting array has exactly as many entries
     * as the list.
     */
    protected List<Double> mapBounds = new ArrayList<>();
    protected List<Double> mapCenterPntLatLng = new ArrayList<>();
    protected List<Double> userPositionLatLng = new ArrayList<>();
    protected int requestTypeId;

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();

        String pValue = this.searchText;
        if (pValue != null) {
            root.put("searchText", pValue);
        }
        UserPreferences ppValue = this.filters;
        if (ppValue != null) {
            root.put("filters", ppValue.toMap());
        }
        // The screen dimensions are written even when never set, as 0 and 0.
        root.put("screenWidth", new NSNumber(this.screenWidth));
        root.put("screenHeight", new NSNumber(this.screenHeight));
        if (this.mapBounds != null) {
            // The array is sized up front and filled by index, so a four-value list gives an
            // NSArray of four reals in the same positions.
            NSArray aValue = new NSArray(this.mapBounds.size());
            for (int i = 0; i < this.mapBounds.size(); ++i) {
                // The explicit doubleValue call unboxes the element, so a null element throws
                // NullPointerException here.
                aValue.setValue(i, new NSNumber(this.mapBounds.get(i).doubleValue()));
            }
            root.put("mapBounds", aValue);
        }
        if (this.mapCenterPntLatLng != null) {
            NSArray aValue = new NSArray(this.mapCenterPntLatLng.size());
            for (int i = 0; i < this.mapCenterPntLatLng.size(); ++i) {
                aValue.setValue(i, new NSNumber(this.mapCenterPntLatLng.get(i).doubleValue()));
            }
            root.put("mapCenterPntLatLng", aValue);
        }
        if (userPositionLatLng != null) {
            NSArray aValue = new NSArray(userPositionLatLng.size());
            for (int i = 0; i < userPositionLatLng.size(); ++i) {
                aValue.setValue(i, new NSNumber(userPositionLatLng.get(i)));
            }
            root.put("userPositionLatLng", aValue);
        }
        // Always written; it is 0 when setRequestTypeId was never called.
        root.put("requestTypeId", new NSNumber(this.requestTypeId));
        pValue = this.applicationVersionId;
        if (pValue != null) {
            root.put("applicationVersionId", pValue);
        }
        pValue = this.username;
        if (pValue != null) {
            root.put("username", pValue);
        }
        pValue = this.password;
        if (pValue != null) {
            root.put("password", pValue);
        }
        pValue = this.language;
        if (pValue != null) {
            root.put("language", pValue);
        }
        pValue = this.sessionId;
        if (pValue != null) {
            root.put("sessionId", pValue);
        }

        return root;
    }

    /**
     * Returns the live list, so adding to it changes what the next fetch sends.
     */
    public List<Double> getMapBounds() {
        return mapBounds;
    }

    public void setFilters(UserPreferences filters) {
        this.filters = filters;
    }

    public void setMapBounds(List<Double> mapBounds) {
        this.mapBounds = mapBounds;
    }

    public void setMapCenterPntLatLng(List<Double> mapCenterPntLatLng) {
        this.mapCenterPntLatLng = mapCenterPntLatLng;
    }

    public void setRequestTypeId(int requestTypeId) {
        this.requestTypeId = requestTypeId;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setUserPositionLatLng(List<Double> userPositionLatLng) {
        this.userPositionLatLng = userPositionLatLng;
    }
}
