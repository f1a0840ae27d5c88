package api;

import app.charging.model.SessionRequest;

/**
 * Request carrying only the shared session fields.
 */
public class SessionRequest2 extends SessionRequest {
}
