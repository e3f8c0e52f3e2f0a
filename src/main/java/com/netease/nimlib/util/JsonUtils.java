package com.netease.nimlib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * True for the text of a JSON object or array; anything else, "" included, is false.
     */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // The object parse is tried first; only if it fails is the array parse tried.
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            // not an object, maybe an array
        }
        try {
            // "[1,2]" fails the object parse and is accepted here.
            new JSONArray(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}
