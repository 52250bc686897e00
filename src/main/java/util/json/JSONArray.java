/*
 * Holds an ordered list of values in which every stored value passes through JSON.wrap and every
 * written one through JSON.unwrap. org.json.JSONArray is used only at the edges. Parsing a string
 * goes through JSON.parse into the package-private org.json constructor, and join and toString
 * rebuild an org.json array through toOrg. Typed getters first check the index in get, then hand
 * conversion to the JSON helpers, so a bad index or a wrong type surfaces as the unchecked
 * JSONException.
 */
package util.json;

import java.util.ArrayList;
import java.util.Collection;

/**
 * JSON array of the app, the counterpart of util.json.JSONObject; getArray and getList hand out
 * the live list behind it.
 */
public class JSONArray {
    final ArrayList<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    public JSONArray(String json) {
        this(JSON.parse(json, org.json.JSONArray.class));
    }

    public JSONArray(Collection<?> values) {
        for (Object value : values)
            put(value);
    }

    JSONArray(org.json.JSONArray a) {
        for (int i = 0; i < a.length(); i++)
            list.add(JSON.wrap(a.opt(i)));
    }

    public JSONArray put(Object value) {
        list.add(JSON.wrap(value));
        return this;
    }

    /**
     * Pads with NULL up to the index, then sets it: on an empty array, put(2, x) adds NULL at 0, 1
     * and 2 and then replaces index 2, giving length 3. A negative index skips the loop and fails
     * in ArrayList.set with IndexOutOfBoundsException.
     */
    public JSONArray put(int index, Object value) {
        while (list.size() <= index)
            list.add(JSONObject.NULL);
        list.set(index, JSON.wrap(value));
        return this;
    }

    public int length() {
        return list.size();
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getArray() {
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> getList() {
        return (ArrayList<T>) list;
    }

    public Object get(int index) {
        // Reports out-of-range indexes as JSONException rather than ArrayList's
        // IndexOutOfBoundsException; index 3 on three values gives "Index 3 out of range [0..3)".
        if (index < 0 || index >= list.size())
            throw new JSONException("Index " + index + " out of range [0.." + list.size() + ")");
        return list.get(index);
    }

    public String getString(int index) {
        return JSON.toStr(get(index), index);
    }

    public JSONObject getJSONObject(int index) {
        return JSON.cast(get(index), JSONObject.class, index);
    }

    public JSONArray getJSONArray(int index) {
        return JSON.cast(get(index), JSONArray.class, index);
    }

    public String join(String separator) {
        // org.json's join declares its checked JSONException, which is rethrown here as the
        // unchecked one with the same message.
        try {
            return toOrg().join(separator);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * A fresh org.json array is built on each call, so join and toString always reflect the list's
     * current contents, including changes made through getArray or getList.
     */
    org.json.JSONArray toOrg() {
        org.json.JSONArray a = new org.json.JSONArray();
        for (Object value : list)
            a.put(JSON.unwrap(value));
        return a;
    }

    @Override
    public String toString() {
        return toOrg().toString();
    }
}
