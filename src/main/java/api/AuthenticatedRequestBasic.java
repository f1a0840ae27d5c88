package api;

import app.charging.model.SessionRequest;
import r5.g_2;

public class AuthenticatedRequestBasic extends SessionRequest {
    /**
     * Builds the request parameters. Only non-null fields are written; the others produce no key.
     */
    @Override
    public g_2 fetch() {
        g_2 result = new g_2();
        if(applicationVersionId != null) {
            result.r("applicationVersionId", applicationVersionId);
        }
        if(username != null) {
            result.r("username", username);
        }
        if(password != null) {
            result.r("password", password);
        }
        if(language != null) {
            result.r("language", language);
        }
        if(sessionId != null) {
            result.r("sessionId", sessionId);
        }
        return result;
    }
}
