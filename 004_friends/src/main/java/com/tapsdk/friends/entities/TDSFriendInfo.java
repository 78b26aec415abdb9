/*
 * Pairs a TDSUser with that friend's rich presence and online flag, built either from objects or
 * from a JSON entry. parseData rebuilds the user from the "tdsUser" object. It copies every
 * non-null attribute other than objectId into the user's server data. It then wraps the
 * "richPresence" object and the "online" flag in a TDSFriendRichState and copies both values into
 * the new instance.
 */
package com.tapsdk.friends.entities;

import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class TDSFriendInfo {
    private TDSUser user;
    private TDSRichPresence richPresence;
    private boolean online;

    /**
     * A null rich state leaves richPresence null and online false.
     */
    public TDSFriendInfo(TDSUser tdsUser, TDSFriendRichState tdsFriendRichState) {
        user = tdsUser;
        if (tdsFriendRichState == null) {
            return;
        }
        richPresence = tdsFriendRichState.getTdsRichPresence();
        online = tdsFriendRichState.isOnline();
    }

    public TDSFriendInfo(TDSUser user) {
        this(user, null);
    }

    /**
     * Ignores null, so the current presence and online values survive a missing update.
     */
    public void setRichState(TDSFriendRichState tdsFriendRichState) {
        if (tdsFriendRichState == null) {
            return;
        }
        richPresence = tdsFriendRichState.getTdsRichPresence();
        online = tdsFriendRichState.isOnline();
    }

    public TDSUser getUser() {
        return user;
    }

    public TDSRichPresence getRichPresence() {
        return richPresence;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public static TDSFriendInfo parseData(JSONObject data) {
        if (data == null) {
            return null;
        }
        TDSFriendInfo tdsFriendInfo = null;
        try {
            // Returns null when "tdsUser" is missing or has an empty objectId. It also returns
            // null when a JSONException is thrown, for example when "richPresence" is absent.
            JSONObject tdsInfo = data.optJSONObject("tdsUser");

            if (tdsInfo != null && !TextUtils.isEmpty(tdsInfo.optString("objectId"))) {
                TDSUser tdsUser = new TDSUser();
                tdsUser.setObjectId(tdsInfo.getString("objectId"));

                Iterator<String> userAttrs = tdsInfo.keys();
                while (userAttrs.hasNext()) {
                    String attr = userAttrs.next();
                    // equals(null) is true for JSONObject.NULL, so attributes whose JSON value is
                    // null are left out.
                    if (!attr.equals("objectId") && !tdsInfo.get(attr).equals(null)) {
                        tdsUser.getServerData().put(attr, tdsInfo.opt(attr));
                    }
                }

                // optBoolean gives false when "online" is missing.
                boolean isOnline = data.optBoolean("online");
                JSONObject rich = data.getJSONObject("richPresence");
                TDSFriendRichState state = new TDSFriendRichState(rich, isOnline);
                tdsFriendInfo = new TDSFriendInfo(tdsUser, state);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tdsFriendInfo;
    }

    @Override
    public String toString() {
        return "TDSFriendInfo{" +
                "user=" + user +
                ", richPresence=" + richPresence +
                ", online=" + online +
                '}';
    }
}
