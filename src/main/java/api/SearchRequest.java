/*
 * Builds the dictionary for a position-based search: latitude and longitude, optional search text,
 * a result limit, optional filters, two coordinate lists as numeric arrays, and the inherited
 * session fields. Numbers are always written, strings and filters only when non-null, and each
 * list whenever its reference is non-null.
 */
package api;

import app.account2.UserPreferences;
import app.charging.model.SessionRequest;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;

public class SearchRequest extends SessionRequest {
    /**
     * latitude and longitude have no setters here and default to 0.0, so fetch sends 0.0 for both
     * unless same-package or subclass code assigns them.
     */
    protected double latitude;
    protected double longitude;
    protected String searchText;
    /**
     * Always written; it is 0 when setMaxResults was never called.
     */
    protected int maxResults;
    protected UserPreferences filters;
    protected List<Double> mapCenterPntLatLng = new ArrayList<>();
    protected List<Double> userPositionLatLng = new ArrayList<>();

    @Override
    public NSDictionary fetch() {
        NSDictionary root = new NSDictionary();
        root.put("latitude", new NSNumber(this.latitude));
        root.put("longitude", new NSNumber(this.longitude));
        String pValue = this.searchText;
        if (pValue != null) {
            root.put("searchText", pValue);
        }
        root.put("maxResults", new NSNumber(this.maxResults));
        UserPreferences ppValue = this.filters;
        if (ppValue != null) {
            // The filters are nested as the dictionary that UserPreferences.toMap returns.
            root.put("filters", ppValue.toMap());
        }
        if (this.mapCenterPntLatLng != null) {
            // An empty list still yields an empty array under its key; only a null reference drops
            // the key.
            NSArray aValue = new NSArray(this.mapCenterPntLatLng.size());
            for (int i = 0; i < this.mapCenterPntLatLng.size(); ++i) {
                aValue.setValue(i, new NSNumber(this.mapCenterPntLatLng.get(i).doubleValue()));
            }
            root.put("mapCenterPntLatLng", aValue);
        }
        if (userPositionLatLng != null) {
            NSArray aValue = new NSArray(userPositionLatLng.size());
            for (int i = 0; i < userPositionLatLng.size(); ++i) {
                // Each Double is auto-unboxed into an NSNumber, so a null element throws
                // NullPointerException. A list [52.5, 13.4] becomes a two-element array in that
                // order.
                aValue.setValue(i, new NSNumber(userPositionLatLng.get(i)));
            }
            root.put("userPositionLatLng", aValue);
        }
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
     * Returns the stored text as set, which may be null.
     */
    public String getSearchText() {
        return searchText;
    }

    public void setFilters(UserPreferences filters) {
        this.filters = filters;
    }

    public void setMapCenterPntLatLng(List<Double> mapCenterPntLatLng) {
        this.mapCenterPntLatLng = mapCenterPntLatLng;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setUserPositionLatLng(List<Double> userPositionLatLng) {
        this.userPositionLatLng = userPositionLatLng;
    }
}
