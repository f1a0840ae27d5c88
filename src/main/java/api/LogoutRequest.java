package api;

import app.charging.model.SessionRequest;

/**
 * Request carrying only the shared session fields.
 */
public class LogoutRequest extends SessionRequest {
}
