/*
 * Holds a player's activity status as a flat map of string keys to string values, built from
 * server JSON. The JSON constructor turns the object into a map with JsonUtil, converts every
 * value to its toString() text through convertString, and copies the result into itself.
 * parseRichPresenceArray applies that constructor to each element of a JSON array, and put merges
 * another instance into this one.
 */
package com.tapsdk.friends.entities;

import com.tapsdk.friends.utils.LogUtil;
import com.tds.common.net.json.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户活动状态信息
 * <p>
 *     以字符串键值对的形式保存玩家的活动状态信息。
 * </p>
 *
 */
public class TDSRichPresence extends HashMap<String, String> {
    private TDSRichPresence(){

    }

    /**
     * If JsonUtil.toMap throws, the stack trace is printed and the instance is left empty instead
     * of failing.
     */
    public TDSRichPresence(JSONObject json) {
        Map<String, String> resultMap = new HashMap<>();
        try {

            resultMap = convertString(JsonUtil.toMap(json));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.putAll(resultMap);
    }

    /**
     * Entries from the argument overwrite existing ones with the same key; a null argument leaves
     * this map unchanged.
     */
    public void put(TDSRichPresence richPresence){
        if (richPresence != null){
            this.putAll(richPresence);
        }
    }

    /**
     * Returns null for a null array and an empty list for an empty one. An element that is not a
     * JSON object is logged and skipped, so the list can be shorter than the array; parse errors
     * inside the constructor are caught there and give an empty entry instead.
     */
    public static List<TDSRichPresence> parseRichPresenceArray(JSONArray array){
        if (array == null){
            return null;
        }

        List<TDSRichPresence> richPresences = new ArrayList<>();

        int size = array.length();
        for (int i = 0; i < size; i ++){
            try {
                JSONObject object  = array.getJSONObject(i);
                TDSRichPresence richPresence = new TDSRichPresence(object);
                richPresences.add(richPresence);
            } catch (JSONException e) {
                LogUtil.loge("parse rich array fail = " + array);
            }
        }

        return richPresences;
    }

    /**
     * Each value is replaced by its toString() form, so a numeric value such as 3 is stored as
     * "3"; a null map gives an empty result.
     */
    private Map<String, String> convertString(Map<String, Object> targetMap) {
        Map<String, String> mapValues = new HashMap<>();
        if (targetMap != null) {
            Set<String> keySet = targetMap.keySet();
            for (String key : keySet) {
                Object obj = targetMap.get(key);
                String value = obj.toString();
                mapValues.put(key, value);
            }
        }
        return mapValues;
    }
}
