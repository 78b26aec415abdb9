/*
 * Converts friendship requests into plain maps and serialises objects to JSON strings.
 * tdsRequestToMap nests lcRequestToMap's map under "request" and adds the friend's engine info
 * under "user". toJSONString backs the toJSON methods of TDSFriendResponse.
 */
package com.tapsdk.friends.wrapper;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.TDSFriendshipRequest;

import java.util.HashMap;
import java.util.Map;

public class FriendDataUtil {

    public static Map lcRequestToMap(LCFriendshipRequest request) {
        Map<String, Object> res = new HashMap<>();
        res.put("objectId", request.getObjectId());
        res.put("status", request.get("status"));
        // Source and friend users are cast to TDSUser and added only when present, so a map may
        // lack "user" or "friendInfo".
        if (request.getSourceUser() != null) {
            TDSUser from = LCUser.cast(request.getSourceUser(), TDSUser.class);
            res.put("user", from.toJSONInfo());
        }
        if (request.getFriend() != null) {
            TDSUser to = LCUser.cast(request.getFriend(), TDSUser.class);
            res.put("friendInfo", to.toJSONInfo());
        }
        return res;
    }

    public static Map tdsRequestToMap(TDSFriendshipRequest tdsFriendshipRequest) {
        Map<String, Object> res = new HashMap<>();
        res.put("request", lcRequestToMap(tdsFriendshipRequest.getLcFriendshipRequest()));
        if (tdsFriendshipRequest.getFriendInfo() != null) {
            res.put("user", new TDSFriendEngineInfo(tdsFriendshipRequest.getFriendInfo()));
        }
        return res;
    }

    public static String toJSONString(Object o) {
        String jsonString = "";
        try {
            // Strings are returned as is, not quoted again. HTML escaping is off, so characters
            // like < stay literal. Any failure yields "".
            if (o instanceof String) {
                jsonString = (String) o;
            } else {
                Gson gson = new GsonBuilder()
                        .disableHtmlEscaping()
                        .create();
                jsonString = gson.toJson(o);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }
}
