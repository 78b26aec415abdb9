/*
 * Pulls the "results" JSON array out of a response object.
 */
package com.tapsdk.friends.entities;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetResponse {
    private static final String DATA_SYMBOL = "results";

    public static JSONArray parseArrayResult(JSONObject data) {
        if (data == null) {
            return null;
        }
        // Any failure, such as a missing key or a non-array value, is swallowed and yields null,
        // the same as null input.
        try {
            return data.getJSONArray(DATA_SYMBOL);
        } catch (Exception e) {
        }
        return null;
    }

}
