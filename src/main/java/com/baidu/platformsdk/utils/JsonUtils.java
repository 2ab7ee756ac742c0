package com.baidu.platformsdk.utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads typed values out of server JSON. A missing key, a JSON null, a null object or a value of
 * the wrong kind gives null.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    private static Object value(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        Object value = json.opt(key);
        return value == JSONObject.NULL ? null : value;
    }

    /** The value as text; an object or array value gives its JSON text. */
    public static String getString(JSONObject json, String key) {
        Object value = value(json, key);
        return value == null ? null : value.toString();
    }

    public static Number getNumber(JSONObject json, String key) {
        Object value = value(json, key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            try {
                String text = ((String) value).trim();
                if (text.contains(".") || text.contains("e") || text.contains("E")) {
                    return Double.valueOf(text);
                }
                return Long.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    public static Boolean getBoolean(JSONObject json, String key) {
        Object value = value(json, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /** The value as an array; a string holding a JSON array is parsed. */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        Object value = value(json, key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getJsonArray(json, key);
    }

    public static Number optNumber(JSONObject json, String key) {
        return getNumber(json, key);
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key);
    }

    /** The text as a JSON object, null when it is not one. */
    public static JSONObject parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The bytes decoded with the named charset, null when the charset is unknown. */
    public static String bytesToString(byte[] bytes, String charsetName) {
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
