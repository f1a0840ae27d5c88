package api;

import app.charging.model.ErrorResponse;
import app.account2.ChargingStation;
import plist.ProtoArray;
import plist.ProtoNumber;
import plist.ProtoReader;
import plist.ProtoString;
import plist.ProtoValue;
import java.util.ArrayList;
import java.util.List;

/// Contains the array of favorites charging stations
public class FavoritesResponse extends ErrorResponse {
    protected List<ChargingStation> favorites = new ArrayList<ChargingStation>();

    public FavoritesResponse() {
    }

    public List<ChargingStation> getFavorites() {
        return favorites;
    }

    public void setFavorites(List<ChargingStation> favorites) {
        this.favorites = favorites;
    }

    /**
     * A null list omits the favorites key, while an empty list sends an empty array. errorCode is
     * always written, unlike the optional string fields.
     */
    public ProtoReader toMap(){
        ProtoReader info = new ProtoReader();
        if (favorites != null) {
            ProtoArray favoritesValues = new ProtoArray(favorites.size());
            for (int i = 0 ; i < favorites.size(); i++) {
                favoritesValues.set(i, favorites.get(i).toPlist());
            }
            info.put("favoritesChargingStations", favoritesValues);
        }

        if (sessionId != null)
            info.putString("sessionId", sessionId);

        if (errorMessage != null)
            info.putString("errorMessage", errorMessage);

        info.put("errorCode", new ProtoNumber(errorCode));

        if (messageToDisplay != null)
            info.putString("messageToDisplay", messageToDisplay);

        return info;
    }

    /**
     * Items are appended to the list the new instance starts with. Every item must be a
     * dictionary, or the cast throws ClassCastException. Absent keys leave fields at their
     * defaults.
     */
    public static FavoritesResponse fromMap(ProtoReader map){
        FavoritesResponse favoritesResponse = new FavoritesResponse();
        if(map.getObject("favoritesChargingStations") != null){
            ProtoArray items = (ProtoArray) map.getObject("favoritesChargingStations");
            for(ProtoValue item: items.getValues()){
                favoritesResponse.getFavorites().add(ChargingStation.fromPlist2((ProtoReader) item));
            }
        }
        if(map.getObject("sessionId") != null){
            favoritesResponse.setSessionId(((ProtoString) map.getObject("sessionId")).toString());
        }
        if(map.getObject("errorMessage") != null){
            favoritesResponse.setErrorMessage(((ProtoString) map.getObject("errorMessage")).toString());
        }
        if(map.getObject("errorCode") != null){
            favoritesResponse.setErrorCode(((ProtoNumber) map.getObject("errorCode")).getInt());
        }
        if(map.getObject("messageToDisplay") != null){
            favoritesResponse.setMessageToDisplay(((ProtoString) map.getObject("messageToDisplay")).toString());
        }
        return favoritesResponse;
    }
}
