/*
 * Reads the rich-presence WebSocket switch and URL from a JSON object.
 */
package com.tapsdk.friends.entities;

import android.text.TextUtils;

import org.json.JSONObject;

public class GameRichPresenceConfig {
    /**
     * -1 marks a config built from null JSON. Parsed JSON falls back to 1 when "enabled" is
     * missing.
     */
    private int enableWS = -1;
    private String wsUrl;
    public GameRichPresenceConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        enableWS = jsonObject.optInt("enabled", 1);
        wsUrl = jsonObject.optString("webSocketUrl");
    }

    public boolean isValid() {
        // Valid when parsed and either disabled (0) or enabled with a non-empty URL. For example,
        // enabled 1 with no "webSocketUrl" is invalid, because optString returns an empty string.
        return enableWS > -1 && (enableWS == 0 || !TextUtils.isEmpty(wsUrl));
    }

    public boolean enableWS() {
        return enableWS > 0;
    }

    public String getWsUrl() {
        return wsUrl;
    }
}
