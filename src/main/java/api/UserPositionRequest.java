/*
 * Builds a request that sends the user's position as an array of numbers under userPositionLatLng,
 * followed by the inherited session fields.
 */
package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSArray;
import com.dd.plist.NSNumber;
import com.dd.plist.NSDictionary;
import java.util.ArrayList;
import java.util.List;

public class UserPositionRequest extends SessionRequest {
    /**
     * Starts empty, so fetch sends an empty array until values are added through getUserPosition
     * or the list is replaced with setUserPosition.
     */
    protected List<Double> userPosition = new ArrayList<Double>();


    @Override
    public NSDictionary fetch() {
        NSDictionary info = new NSDictionary();
        // A null list leaves the key out entirely, while an empty list still sends an empty array.
        // Each Double is unboxed into a real NSNumber, so a null element throws
        // NullPointerException.
        if (userPosition != null) {
            NSArray arr = new NSArray(userPosition.size());
            for (int i = 0 ; i < userPosition.size(); i++) {
                arr.setValue(i, new NSNumber(userPosition.get(i).doubleValue()));
            }
            info.put("userPositionLatLng", arr);
        }

        if (applicationVersionId != null)
            info.put("applicationVersionId", applicationVersionId);

        if (username != null)
            info.put("username", username);

        if (password != null)
            info.put("password", password);

        if (language != null)
            info.put("language", language);

        if (sessionId != null)
            info.put("sessionId", sessionId);

        return info;
    }

    public List<Double> getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(List<Double> userPosition) {
        this.userPosition = userPosition;
    }
}
