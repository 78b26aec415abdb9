/*
 * Holds one friend's rich presence and online flag, and turns a JSON array of entries into a list
 * of them.
 */
package com.tapsdk.friends.entities;

import com.tapsdk.friends.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TDSFriendRichState {
    private final TDSRichPresence tdsRichPresence;
    private boolean online = false;

    public TDSFriendRichState(JSONObject jsonObject, boolean online) {
        tdsRichPresence = new TDSRichPresence(jsonObject);
        this.online = online;
    }

    public TDSRichPresence getTdsRichPresence() {
        return tdsRichPresence;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * The returned list has the same length and order as the array. An entry that is not an
     * object, or that lacks "richPresence", becomes a null element rather than being dropped, and
     * the whole array is logged.
     */
    public static List<TDSFriendRichState> parseRichState(JSONArray array) {
        if (array == null) {
            return null;
        }

        List<TDSFriendRichState> tdsFriendRichStates = new ArrayList<>();
        boolean online = false;
        int size = array.length();
        for (int i = 0; i < size; i++) {
            TDSFriendRichState richState = null;
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                // optBoolean gives false when "online" is missing.
                online = jsonObject.optBoolean("online");
                JSONObject rich = jsonObject.getJSONObject("richPresence");
                richState = new TDSFriendRichState(rich, online);

            } catch (JSONException e) {
                LogUtil.loge("parse rich array fail = " + array);
            }
            tdsFriendRichStates.add(richState);
        }
        return tdsFriendRichStates;
    }
}
