/*
 * Converts a list of favorite charging stations to and from a plist dictionary, together with the
 * inherited session and error fields. toMap writes the stations under favoritesChargingStations
 * and fromMap reads that same key. fromMap appends into the list created when the object is
 * constructed.
 */
package api;

import app.charging.model.ErrorResponse;
import app.account2.ChargingStation;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSString;
import com.dd.plist.NSObject;
import java.util.ArrayList;
import java.util.List;

/// Contains the array of favorites charging stations
public class FavoritesResponse extends ErrorResponse {
    /**
     * Starts as an empty list so that fromMap can add to it directly. After setFavorites(null),
     * toMap skips the key.
     */
    protected List<ChargingStation> favorites = new ArrayList<ChargingStation>();

    public FavoritesResponse() {
    }

    public List<ChargingStation> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<ChargingStation> favorites) {
        this.favorites = favorites;
    }

    public NSDictionary toMap(){
        NSDictionary info = new NSDictionary();
        if (favorites != null) {
            // The array is sized up front and filled by index, which keeps the list's order, and
            // each station serializes itself through toPlist.
            NSArray favoritesValues = new NSArray(favorites.size());
            for (int i = 0 ; i < favorites.size(); i++) {
                favoritesValues.setValue(i, favorites.get(i).toPlist());
            }
            info.put("favoritesChargingStations", favoritesValues);
        }

        if (sessionId != null)
            info.put("sessionId", sessionId);

        if (errorMessage != null)
            info.put("errorMessage", errorMessage);

        // errorCode is an int, so it is always written, unlike the nullable strings around it.
        info.put("errorCode", new NSNumber(errorCode));

        if (messageToDisplay != null)
            info.put("messageToDisplay", messageToDisplay);

        return info;
    }

    public static FavoritesResponse fromMap(NSDictionary map){
        FavoritesResponse favoritesResponse = new FavoritesResponse();
        if(map.objectForKey("favoritesChargingStations") != null){
            NSArray items = (NSArray) map.objectForKey("favoritesChargingStations");
            // Every array element must be a dictionary, or the cast throws ClassCastException. An
            // empty array leaves the list empty.
            for(NSObject item: items.getArray()){
                favoritesResponse.getFavorites().add(ChargingStation.fromPlist((NSDictionary) item));
            }
        }
        if(map.objectForKey("sessionId") != null){
            favoritesResponse.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            favoritesResponse.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            favoritesResponse.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            favoritesResponse.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return favoritesResponse;
    }
}
