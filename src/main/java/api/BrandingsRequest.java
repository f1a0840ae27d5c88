package api;

/**
 * Request for the app brandings: only the shared session fields.
 */
public class BrandingsRequest extends SessionRequest2 {
}
