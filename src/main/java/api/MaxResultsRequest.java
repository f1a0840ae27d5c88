package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

/**
 * Request limiting how many previous charges come back.
 */
public class MaxResultsRequest extends SessionRequest {
    protected int maxResults;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        root.put("maxResults", new NSNumber(maxResults));
        return root;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }
}
