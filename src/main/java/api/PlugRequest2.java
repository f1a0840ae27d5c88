package api;

import app.charging.model.SessionRequest;

/**
 * Request carrying only the shared session fields.
 */
public class PlugRequest2 extends SessionRequest {
}
