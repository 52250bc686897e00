package util.json;

/**
 * Unchecked counterpart of org.json.JSONException.
 */
public class JSONException extends RuntimeException {
    /**
     * Unchecked, so parse and type errors need no throws clause.
     */
    public JSONException(String message) {
        super(message);
    }
}
