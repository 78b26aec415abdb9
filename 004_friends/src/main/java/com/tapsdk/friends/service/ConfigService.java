/*
 * Fetches the game's rich-presence configuration from the server and passes it to the caller as a
 * GameRichPresenceConfig, or turns the error code and message into a TDSFriendError. One shared
 * instance is reached through getInstance.
 */
package com.tapsdk.friends.service;

import com.tapsdk.friends.Callback;
import com.tapsdk.friends.constants.ServerApi;
import com.tapsdk.friends.entities.GameRichPresenceConfig;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.net.JsonWithHeadRequest;

import org.json.JSONObject;

public class ConfigService {


    /**
     * The enum holder creates the single ConfigService when its constant is first initialized,
     * which the JVM does only once.
     */
    enum Single {
        INSTANCE();
        ConfigService service;

        {
            service = new ConfigService();
        }
    }

    public static ConfigService getInstance() {
        return Single.INSTANCE.service;
    }

   
    /**
     * The callback may be null; the request is still sent, but its result or failure is then
     * dropped.
     */
    public void getGameConfig(final Callback<GameRichPresenceConfig> callback) {

        JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(
                ServerApi.RICH_CONFIG.url, new JsonWithHeadRequest.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (callback != null) {
                    callback.onSuccess(new GameRichPresenceConfig(response));
                }
            }
        }, new JsonWithHeadRequest.ErrorListener() {
            @Override
            public void onErrorResponse(int code, String msg) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.createError(code, msg));
                }
            }
        });
        jsonWithHeadRequest.execute();
    }
}
