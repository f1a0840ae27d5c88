package api;

import base.SessionRequest;
import plist.ProtoArray;
import plist.ProtoNumber;
import plist.ProtoReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The position list starts empty rather than null, so an unset request still sends an empty array.
 */
public class UserPositionRequest extends SessionRequest {
    protected List<Double> userPosition = new ArrayList<Double>();


    @Override
    public ProtoReader fetch() {
        ProtoReader info = new ProtoReader();
        // A null list omits "userPositionLatLng" entirely. Elements are copied in list order and
        // must be non-null, because doubleValue is called on each one.
        if (userPosition != null) {
            ProtoArray arr = new ProtoArray(userPosition.size());
            for (int i = 0 ; i < userPosition.size(); i++) {
                arr.set(i, new ProtoNumber(userPosition.get(i).doubleValue()));
            }
            info.put("userPositionLatLng", arr);
        }

        if (applicationVersionId != null)
            info.putString("applicationVersionId", applicationVersionId);

        if (username != null)
            info.putString("username", username);

        if (password != null)
            info.putString("password", password);

        if (language != null)
            info.putString("language", language);

        if (sessionId != null)
            info.putString("sessionId", sessionId);

        return info;
    }

    public List<Double> getUserPosition() {
        return userPosition;
    }

    public void setUserPosition(List<Double> userPosition) {
        this.userPosition = userPosition;
    }
}
