/*
 * Flattens a friend's info into public fields for JSON: online status, the user's JSON parsed into
 * a map, and rich presence already serialised as a string.
 */
package com.tapsdk.friends.wrapper;

import cn.leancloud.gson.GsonWrapper;
import cn.leancloud.json.JSON;

import com.google.gson.reflect.TypeToken;
import com.tapsdk.friends.entities.TDSFriendInfo;

import java.util.Map;

class TDSFriendEngineInfo {

    public boolean online;
    public Map<String, Object> tdsUser;
    public String richPresence;

    public TDSFriendEngineInfo(TDSFriendInfo friendInfo) {
        this.online = friendInfo.isOnline();
        // Parsing into a map makes the user nest as an object, not an escaped string, when toJSON
        // serialises this instance.
        this.tdsUser = GsonWrapper.getGsonInstance().fromJson(friendInfo.getUser().toJSONInfo(), new TypeToken<Map<String, Object>>() {}.getType());
        this.richPresence = FriendDataUtil.toJSONString(friendInfo.getRichPresence());
    }

    public String toJSON() {
        return JSON.toJSONString(this);
    }
}
