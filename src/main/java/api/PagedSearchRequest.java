package api;

import app.charging.model.SessionRequest;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

/**
 * Request for one page of news: "top" items from "startIndex" on.
 */
public class PagedSearchRequest extends SessionRequest {
    protected int startIndex;
    protected int top;

    /**
     * The shared session fields come from SessionRequest.fetch; a null field sends no key.
     */
    @Override
    public NSDictionary fetch() {
        NSDictionary root = super.fetch();
        root.put("startIndex", new NSNumber(startIndex));
        root.put("top", new NSNumber(top));
        return root;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
