/*
 * Bridges util.json to org.json. parse reads text with org.json's tokenizer and returns the result
 * only if it is the requested type. wrap and unwrap convert between the two libraries' object and
 * array types. The to* and cast helpers coerce a stored value, or throw a util.json JSONException
 * that names the key.
 */
package util.json;

import java.util.Collection;
import java.util.Map;

/**
 * Conversions shared by JSONObject and JSONArray, with org.json's rules.
 */
class JSON {
    static <T> T parse(String json, Class<T> type) {
        try {
            Object value = new org.json.JSONTokener(json).nextValue();
            if (type.isInstance(value))
                return type.cast(value);
        } catch (org.json.JSONException | NullPointerException e) {
            // Both tokenizer errors and a NullPointerException are rethrown as this package's
            // JSONException, so callers need to catch only one type.
            throw new JSONException(e.getMessage());
        }
        // Valid JSON of another kind ends here, for example "[1]" parsed when an object was
        // requested.
        throw new JSONException("Value is not a " + type.getSimpleName());
    }

    /** Values from org.json, maps and collections become util.json types. */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject)
            return new JSONObject((org.json.JSONObject) value);
        if (value instanceof org.json.JSONArray)
            return new JSONArray((org.json.JSONArray) value);
        if (value instanceof Map)
            return new JSONObject(new org.json.JSONObject((Map<?, ?>) value));
        if (value instanceof Collection)
            return new JSONArray((Collection<?>) value);
        return value;
    }

    static Object unwrap(Object value) {
        if (value instanceof JSONObject)
            return ((JSONObject) value).toOrg();
        if (value instanceof JSONArray)
            return ((JSONArray) value).toOrg();
        return value;
    }

    static String toStr(Object value, Object key) {
        // JSON null is rejected, while any other value, including a number, becomes its string
        // form.
        if (value == JSONObject.NULL)
            throw mismatch(key, value, "String");
        return String.valueOf(value);
    }

    static boolean toBoolean(Object value, Object key) {
        if (value instanceof Boolean)
            return (Boolean) value;
        // Only the words true or false, in any letter case, are accepted: "TRUE" gives true, while
        // "yes" throws.
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value)))
            return Boolean.parseBoolean((String) value);
        throw mismatch(key, value, "boolean");
    }

    static Number toNumber(Object value, Object key) {
        if (value instanceof Number)
            return (Number) value;
        if (value instanceof String) {
            try {
                // Numeric strings are widened to Double, so "42" comes back as 42.0.
                return Double.valueOf((String) value);
            } catch (NumberFormatException e) {
            }
        }
        throw mismatch(key, value, "number");
    }

    static <T> T cast(Object value, Class<T> type, Object key) {
        if (type.isInstance(value))
            return type.cast(value);
        throw mismatch(key, value, type.getSimpleName());
    }

    /**
     * For example, reading "abc" as a number under the key price gives: Value abc at price cannot
     * be converted to number.
     */
    static JSONException mismatch(Object key, Object value, String type) {
        return new JSONException("Value " + value + " at " + key + " cannot be converted to " + type);
    }
}
