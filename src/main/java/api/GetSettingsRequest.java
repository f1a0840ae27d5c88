package api;

/**
 * Request for the user's settings: only the shared session fields.
 */
public class GetSettingsRequest extends SessionRequest3 {
}
