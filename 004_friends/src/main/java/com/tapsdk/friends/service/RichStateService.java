/*
 * Reads friends' rich presence and sets the current player's own rich presence over JSON requests.
 * Reads send one request for a list of user ids and parse the returned array into
 * TDSFriendRichState items. Writes merge key/value pairs into a shared cache and are sent at most
 * once per REQUEST_LIMIT_TIME seconds. Each send carries every cached pair and then empties the
 * cache. Clearing a key is a write of an empty value. The cache and last send time sit on the
 * single instance and are shared by all callers.
 */
package com.tapsdk.friends.service;

import android.text.TextUtils;

import com.tapsdk.friends.Callback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.constants.ServerApi;
import com.tapsdk.friends.entities.NetResponse;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.net.JsonWithHeadRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichStateService {

    // 最后一次请求时间
    private long lastRequestTime = 0L;

    /**
     * Pairs waiting to be sent. A later value for the same key replaces the earlier one, and a
     * rate-limited write leaves its pairs here for the next allowed send.
     */
    private final Map<String, String> richPresenceCache = new HashMap<>();

    private RichStateService() {

    }

    enum Single {
        INSTANCE();
        RichStateService service;

        {
            service = new RichStateService();
        }
    }

    public static RichStateService getInstance() {
        return Single.INSTANCE.service;
    }

    /**
     * Wraps the id in a one-element list for the batch query and hands back the first parsed
     * state.
     */
    public void getFriendRichPresence(String targetUserId, Callback<TDSFriendRichState> callback) {
        List<String> friendIds = new ArrayList<>();
        friendIds.add(targetUserId);
        queryFriendsRichPresence(friendIds, new ListCallback<TDSFriendRichState>() {
            @Override
            public void onSuccess(List<TDSFriendRichState> result) {
                if (callback != null) {
                    callback.onSuccess(result.get(0));
                }
            }

            @Override
            public void onFail(TDSFriendError error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    public void queryFriendsRichPresence(List<String> userIds, ListCallback<TDSFriendRichState> callback) {
        if (userIds == null || userIds.size() == 0) {
            if (callback != null) {
                callback.onFail(TDSFriendError.createError("queryFriendsRichPresence invalid params"));
            }
            return;
        }

        // The ids are joined with commas inside braces right after the endpoint URL; ids ["a",
        // "b"] give the URL followed by "{a,b}".
        StringBuilder stringBuilder = new StringBuilder(ServerApi.QUERY_RICH.url);
        stringBuilder.append("{");
        int size = userIds.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(userIds.get(i));
            if (i != size - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append("}");
        JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(stringBuilder.toString(),
                new JsonWithHeadRequest.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess(TDSFriendRichState.parseRichState(NetResponse.parseArrayResult(response)));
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

    /**
     * An empty or null key fails with invalidParam. A null value is accepted and cached as is.
     */
    public void setRichPresence(String key, String value, Callback<Void> callback) {
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(key));
            }
            return;
        }
        Map<String, String> richPresences = new HashMap<>();
        richPresences.put(key, value);
        setRichPresence(richPresences, callback);
    }

    public void setRichPresence(Map<String, String> richPresences, Callback<Void> callback) {
        if (richPresences == null || richPresences.keySet().size() == 0) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(richPresences));
            }
            return;
        }
        // 先缓存设置的数据,30 秒内最多发送一次请求

        richPresenceCache.putAll(richPresences);
        // With a limit of L seconds, a write at 0 ms is sent. A write just before L*1000 ms fails
        // with rateError, but its pairs stay cached. They go out only if a later call arrives at
        // or after L*1000 ms.
        long currentTimeMillis = System.currentTimeMillis();

        if (currentTimeMillis - lastRequestTime < (Constants.NetLimit.REQUEST_LIMIT_TIME * 1000L)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.rateError("set richPresence rate limited"));
            }
            return;
        }
        // The time is recorded before the request goes out, so a request that then fails still
        // counts against the limit.
        lastRequestTime = currentTimeMillis;

        JSONObject jsonObject = new JSONObject();

        try {

            // [{'key': .., 'value': ..}, ..]
            JSONArray presences = new JSONArray();

            if (richPresenceCache.keySet().size() > 0) {
                Set<String> cacheStrings = richPresenceCache.keySet();
                for (String key : cacheStrings) {
                    // Empty keys are skipped, because the map overload does not reject them the
                    // way the single-key overload does.
                    if (!TextUtils.isEmpty(key)) {
                        String value = richPresenceCache.get(key);
                        JSONObject contentJSONObject = new JSONObject();
                        contentJSONObject.put("key", key);
                        contentJSONObject.put("value", value);
                        presences.put(contentJSONObject);
                    }
                }
            }

            // The cache is emptied before the request is sent, so pairs from a failed request are
            // not kept for another attempt.
            richPresenceCache.clear();
            jsonObject.put("config", presences);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(ServerApi.SET_RICH.url,
                jsonObject,
                new JsonWithHeadRequest.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onSuccess(null);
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

    public void clearRichPresence(String key, Callback<Void> callback) {
        // Clearing writes "" for the key, so it is subject to the same rate limit and caching as
        // any other write.
        setRichPresence(key, "", callback);
    }

    public void clearRichPresences(List<String> richPresences, Callback<Void> callback) {
        // A null or empty list succeeds at once without a request. A list holding only empty names
        // leaves the map empty, and setRichPresence then fails with invalidParam.
        if (richPresences == null || richPresences.size() == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        Map<String, String> rich = new HashMap<>();
        for (String presence : richPresences) {
            if (!TextUtils.isEmpty(presence)) {
                rich.put(presence, "");
            }
        }
        setRichPresence(rich, callback);
    }


}
