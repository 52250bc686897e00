/*
 * Keeps name/value pairs in a LinkedHashMap, so keys() yields names in insertion order. For a
 * parsed string, that is the order in which org.json's keys() handed them over. Every stored value
 * passes through JSON.wrap, and toOrg passes each one back through JSON.unwrap to build the
 * org.json object that toString prints. The get-style accessors share one path: get fails on an
 * absent name, then JSON.toStr, toBoolean, toNumber or cast converts the value and names the key
 * in any error.
 */
package util.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON object of the app: Android's org.json parses and writes it, but errors are unchecked,
 * nested values are util.json types and the getters convert as org.json does (getString on a
 * number, getBoolean on "true", getDouble on a numeric string).
 */
public class JSONObject {
    /**
     * The org.json sentinel for a JSON null, shared with JSONArray's padding. A name holding NULL
     * still counts in has and length, unlike a removed name.
     */
    public static final Object NULL = org.json.JSONObject.NULL;

    final Map<String, Object> map = new LinkedHashMap<String, Object>();

    public JSONObject() {
    }

    public JSONObject(String json) {
        this(JSON.parse(json, org.json.JSONObject.class));
    }

    JSONObject(org.json.JSONObject o) {
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, JSON.wrap(o.opt(key)));
        }
    }

    public JSONObject put(String name, Object value) {
        if (name == null)
            throw new JSONException("Names must be non-null");
        // A Java null removes the name instead of storing it, so afterwards has is false and get
        // throws. Storing NULL keeps the key with a JSON null.
        if (value == null)
            map.remove(name);
        else
            map.put(name, JSON.wrap(value));
        return this;
    }

    public Object remove(String name) {
        return map.remove(name);
    }

    public boolean has(String name) {
        return map.containsKey(name);
    }

    public int length() {
        return map.size();
    }

    public Iterator<String> keys() {
        return map.keySet().iterator();
    }

    public Object get(String name) {
        Object value = map.get(name);
        // map.get gives null for an absent name, and that case is reported as an error instead of
        // returning null as opt does.
        if (value == null)
            throw new JSONException("No value for " + name);
        return value;
    }

    public Object opt(String name) {
        return map.get(name);
    }

    public String getString(String name) {
        return JSON.toStr(get(name), name);
    }

    public String optString(String name) {
        // An absent name gives the empty string, but a stored NULL goes through String.valueOf and
        // gives "null".
        Object value = opt(name);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean getBoolean(String name) {
        return JSON.toBoolean(get(name), name);
    }

    public double getDouble(String name) {
        return JSON.toNumber(get(name), name).doubleValue();
    }

    public int getInt(String name) {
        // intValue truncates a fractional number: a stored 3.9 comes back as 3.
        return JSON.toNumber(get(name), name).intValue();
    }

    public long getLong(String name) {
        return JSON.toNumber(get(name), name).longValue();
    }

    public JSONObject getJSONObject(String name) {
        return JSON.cast(get(name), JSONObject.class, name);
    }

    public JSONArray getJSONArray(String name) {
        return JSON.cast(get(name), JSONArray.class, name);
    }

    org.json.JSONObject toOrg() {
        org.json.JSONObject o = new org.json.JSONObject();
        // org.json's put declares a checked JSONException (for example on NaN or infinite
        // doubles), which is rethrown unchecked with the same message.
        try {
            for (Map.Entry<String, Object> e : map.entrySet())
                o.put(e.getKey(), JSON.unwrap(e.getValue()));
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return o;
    }

    @Override
    public String toString() {
        return toOrg().toString();
    }
}
