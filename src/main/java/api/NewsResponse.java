package api;

import app.charging.model.ErrorResponse;
import app.account2.DisplayItem;
import java.util.ArrayList;
import java.util.List;
import com.dd.plist.NSArray;
import com.dd.plist.NSObject;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSString;

/**
 * Reply to getNews: one page of news items under "news".
 */
public class NewsResponse extends ErrorResponse {
    protected List<DisplayItem> news;

    /**
     * Every key is optional, and an absent key leaves its field at the default. A value of another
     * type makes its cast throw ClassCastException.
     */
    public static NewsResponse fromMap(NSDictionary map){
        NewsResponse response = new NewsResponse();
        if(map.objectForKey("news") != null){
            response.news = new ArrayList<>();
            for(NSObject item : ((NSArray) map.objectForKey("news")).getArray()){
                response.news.add(DisplayItem.fromMap((NSDictionary) item));
            }
        }
        if(map.objectForKey("sessionId") != null){
            response.setSessionId(((NSString) map.objectForKey("sessionId")).toString());
        }
        if(map.objectForKey("errorMessage") != null){
            response.setErrorMessage(((NSString) map.objectForKey("errorMessage")).toString());
        }
        if(map.objectForKey("errorCode") != null){
            response.setErrorCode(((NSNumber) map.objectForKey("errorCode")).intValue());
        }
        if(map.objectForKey("messageToDisplay") != null){
            response.setMessageToDisplay(((NSString) map.objectForKey("messageToDisplay")).toString());
        }
        return response;
    }

    /**
     * Null when the reply has no "news" key.
     */
    public List<DisplayItem> getNews() {
        return news;
    }
}
