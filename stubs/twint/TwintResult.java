// Stand-in for the TWINT merchant SDK's result codes (billing is not rebuilt): the ones the app handles.
package twint;

/**
 * Outcome of a hand-off to the TWINT app.
 */
public enum TwintResult {
    TW_B_SUCCESS,
    TW_B_ERROR,
    TW_T_CODE_FORMAT_INVALID,
    TW_ANDROID_RESULT_HANDLER_IS_NULL,
    TW_B_APP_NOT_INSTALLED
}
