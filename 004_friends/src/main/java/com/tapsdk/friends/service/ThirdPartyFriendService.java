/*
 * Fetches paged lists of friends, followees, followers or blocked users from a third-party
 * platform, optionally reading a cache first. It also sends follow, unfollow, block and unblock
 * requests for TapTap users. The four list queries call queryThirdPartyFriendDataList with a
 * FriendType that picks the endpoint, and the four relation actions call handleTapRelation with a
 * FriendAction. Lists page by cursor: an empty cursor means the first page, and the server's
 * nextSkip becomes the next cursor, or null on the last page. Each network page is stored in
 * ThirdPartyFriendCache under its cursor key and read back first only under CACHE_ELSE_NETWORK.
 */
package com.tapsdk.friends.service;

import android.text.TextUtils;

import com.tapsdk.friends.Callback;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.constants.ServerApi;
import com.tapsdk.friends.dao.ThirdPartyFriendCache;
import com.tapsdk.friends.entities.CachePolicy;
import com.tapsdk.friends.entities.NetResponse;
import com.tapsdk.friends.entities.SortCondition;
import com.tapsdk.friends.entities.ThirdPartyFriend;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.net.JsonWithHeadRequest;
import com.tapsdk.friends.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyFriendService {

    enum Single {
        INSTANCE;

        ThirdPartyFriendService service = new ThirdPartyFriendService();
    }

    public static ThirdPartyFriendService getInstance() {
        return Single.INSTANCE.service;
    }

    private final ThirdPartyFriendCache thirdPartyFriendCache;

    /**
     * Prefix of the cache key for a first page, which has no server cursor of its own.
     */
    private static final String FIRST_PAGE = "first_page";

    private ThirdPartyFriendService() {
        thirdPartyFriendCache = ThirdPartyFriendCache.getInstance();
    }

    private void queryThirdPartyFriendDataList(Constants.FriendType type, ThirdPartyFriendRequestConfig config,
                                               String lastCursor, Callback<ThirdPartyFriendResult> resultCallback) {
        // A null config or an empty platform fails with invalidParam before any cache or network
        // access.
        if (config == null || TextUtils.isEmpty(config.getPlatform())) {
            if (resultCallback != null) {
                resultCallback.onFail(TDSFriendError.invalidParam("invalid platform"));
            }
            return;
        }
        String finalLastCursor = lastCursor;
        // The first-page key combines the prefix, page size and sort value, so first pages with
        // different sizes or sorts are cached apart. For example, page size 20 with sort value
        // "abc" gives "first_page20abc".
        if (lastCursor == null || lastCursor.length() == 0) {
            finalLastCursor = FIRST_PAGE + config.getPageSize() +
                    (
                            config.getSortCondition() == null ? SortCondition.getEmptyCondition().getValue()
                                    : config.getSortCondition().getValue()
                    );
        }
        ThirdPartyFriendResult result = null;
        // Only CACHE_ELSE_NETWORK reads the cache; every other policy goes to the network, yet the
        // response is still written to the cache below.
        if (config.getCachePolicy() == CachePolicy.CACHE_ELSE_NETWORK) {
            result = thirdPartyFriendCache.getFriendList(config, finalLastCursor, type);
        }
        if (result != null) {
            LogUtil.logd("queryThird friend list use cache = true");
            if (resultCallback != null) {
                resultCallback.onSuccess(result);
            }
        } else {
            LogUtil.logd("queryThird friend list use cache = false");
            // The key is the raw cursor, or the first-page key, taken before the cursor is
            // URL-encoded, so lookups and writes use the same unencoded form.
            final String cacheKey = finalLastCursor;
            // FRIEND, and any type not named in the switch, use the friend endpoint.
            String baseUrlStr = ServerApi.QUERY_THIRD_PARTY_FRIEND.url;
            switch (type) {
                case FOLLOW:
                    baseUrlStr = ServerApi.QUERY_THIRD_PARTY_FOLLOW.url;
                    break;
                case FAN:
                    baseUrlStr = ServerApi.QUERY_THIRD_PARTY_FANS.url;
                    break;
                case BLACK:
                    baseUrlStr = ServerApi.QUERY_THIRD_PARTY_BLOCK.url;
                    break;
                default:
                    break;
            }
            StringBuilder finalUrl = new StringBuilder(baseUrlStr);
            // No '?' or '&' is added before "platform=", so it follows the base URL exactly as
            // that URL ends.
            finalUrl.append("platform=").append(config.getPlatform())
                    .append("&limit=").append(config.getPageSize());
            try {
                // skip is sent only for later pages; a first page request carries just platform,
                // limit and the optional sort.
                if (lastCursor != null && lastCursor.length() > 0) {
                    lastCursor = URLEncoder.encode(lastCursor, "utf-8");
                    finalUrl.append("&skip=").append(lastCursor);
                }
                if (config.getSortCondition() != null) {
                    String sortConditionString = URLEncoder.encode(config.getSortCondition().getValue(), "utf-8");
                    finalUrl.append("&sort_field=").append(sortConditionString);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(finalUrl.toString(),
                    new JsonWithHeadRequest.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject responseObject) {
                            String nextIndex = null;
                            // A missing isLastPage counts as false. On the last page nextIndex
                            // stays null. If nextSkip is absent, optString yields "", which, when
                            // passed back as the cursor, is treated as a first-page request.
                            boolean hasFinished = responseObject.optBoolean("isLastPage", false);
                            if (!hasFinished) {
                                nextIndex = responseObject.optString("nextSkip");
                            }
                            List<ThirdPartyFriend> thirdPartyFriendList = new ArrayList<>();
                            JSONArray results = NetResponse.parseArrayResult(responseObject);
                            if (results != null && results.length() > 0) {
                                int dataSize = results.length();
                                for (int i = 0; i < dataSize; i++) {
                                    ThirdPartyFriend thirdPartyFriend = ThirdPartyFriend.parseData(results.optJSONObject(i));
                                    thirdPartyFriendList.add(thirdPartyFriend);
                                }

                            }
                            ThirdPartyFriendResult thirdPartyFriendResult = new ThirdPartyFriendResult(thirdPartyFriendList, nextIndex);
                            // The page is cached under the key computed before the request,
                            // whatever the cache policy.
                            thirdPartyFriendCache.putData(config, cacheKey, type, thirdPartyFriendResult);
                            if (resultCallback != null) {
                                resultCallback.onSuccess(thirdPartyFriendResult);
                            }
                        }
                    }, new JsonWithHeadRequest.ErrorListener() {
                @Override
                public void onErrorResponse(int code, String result) {
                    if (resultCallback != null) {
                        resultCallback.onFail(TDSFriendError.createError(code, result));
                    }
                }
            });
            // Sends the request; the listeners are called later, and only one of them answers the
            // callback.
            jsonWithHeadRequest.execute();
        }
    }

    /**
     * get third party player's friends list
     *
     * @param config         {@link ThirdPartyFriendRequestConfig}
     * @param lastCursor     last query point object
     * @param resultCallback callback with {@link ThirdPartyFriendResult}
     */
    public void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig config, String lastCursor,
                                          Callback<ThirdPartyFriendResult> resultCallback) {
        queryThirdPartyFriendDataList(Constants.FriendType.FRIEND, config, lastCursor, resultCallback);
    }

    /**
     * get third party player's followee list
     *
     * @param config         {@link ThirdPartyFriendRequestConfig}
     * @param lastCursor     last query point object
     * @param resultCallback callback with {@link ThirdPartyFriendResult}
     */
    public void queryThirdPartyFolloweeList(ThirdPartyFriendRequestConfig config, String lastCursor,
                                            Callback<ThirdPartyFriendResult> resultCallback) {
        queryThirdPartyFriendDataList(Constants.FriendType.FOLLOW, config, lastCursor, resultCallback);
    }

    /**
     * get third party player's follower list
     *
     * @param config         {@link ThirdPartyFriendRequestConfig}
     * @param lastCursor     last query point object
     * @param resultCallback callback with {@link ThirdPartyFriendResult}
     */
    public void queryThirdPartyFollowerList(ThirdPartyFriendRequestConfig config, String lastCursor,
                                            Callback<ThirdPartyFriendResult> resultCallback) {
        queryThirdPartyFriendDataList(Constants.FriendType.FAN, config, lastCursor, resultCallback);
    }

    /**
     * get third party player's block list
     *
     * @param config         {@link ThirdPartyFriendRequestConfig}
     * @param lastCursor     last query point object
     * @param resultCallback callback with {@link ThirdPartyFriendResult}
     */
    public void queryThirdPartyBlockList(ThirdPartyFriendRequestConfig config, String lastCursor,
                                         Callback<ThirdPartyFriendResult> resultCallback) {
        queryThirdPartyFriendDataList(Constants.FriendType.BLACK, config, lastCursor, resultCallback);
    }

    /**
     * Shared by the four TapTap relation actions. The body always names the "taptap" platform and
     * the target objectId, and only the endpoint changes with the action.
     */
    private void handleTapRelation(Constants.FriendAction action, String objectId, Callback<Void> callback) {
        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "taptap");
            jsonObject.put("objectId", objectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // FOLLOW, and any action not named in the switch, use the follow endpoint.
        String apiAddress = ServerApi.FOLLOW_TAP.url;
        switch (action) {
            case UNFOLLOW:
                apiAddress = ServerApi.UNFOLLOW_TAP.url;
                break;
            case BLOCK:
                apiAddress = ServerApi.BLOCK_TAP.url;
                break;
            case UNBLOCK:
                apiAddress = ServerApi.UNBLOCK_TAP.url;
                break;
            default:
                break;
        }
        JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(apiAddress,
                jsonObject, new JsonWithHeadRequest.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseObject) {
                if (callback != null) {
                    // The response body is ignored; success carries null because the result type
                    // is Void.
                    callback.onSuccess(null);
                }
            }
        }, new JsonWithHeadRequest.ErrorListener() {
            @Override
            public void onErrorResponse(int code, String result) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.createError(code, result));
                }
            }
        });
        jsonWithHeadRequest.execute();
    }

    /**
     * follow a single TapTap user
     *
     * @param objectId target user objectId
     * @param callback callback for follow TapTap user
     */
    public void followTapUser(String objectId, Callback<Void> callback) {
        // Each relation method below only picks its FriendAction; validation, request building and
        // callbacks all happen in handleTapRelation.
        handleTapRelation(Constants.FriendAction.FOLLOW, objectId, callback);
    }

    /**
     * unfollow a single TapTap user
     *
     * @param objectId target user objectId
     * @param callback callback for unfollow TapTap user
     */
    public void unfollowTapUser(String objectId, Callback<Void> callback) {
        handleTapRelation(Constants.FriendAction.UNFOLLOW, objectId, callback);
    }

    /**
     * block a single TapTap user
     *
     * @param objectId target user objectId
     * @param callback callback for block TapTap user
     */
    public void blockTapUser(String objectId, Callback<Void> callback) {
        handleTapRelation(Constants.FriendAction.BLOCK, objectId, callback);
    }

    /**
     * unblock a single TapTap user
     *
     * @param objectId target user objectId
     * @param callback callback for unblock TapTap user
     */
    public void unblockTapUser(String objectId, Callback<Void> callback) {
        handleTapRelation(Constants.FriendAction.UNBLOCK, objectId, callback);
    }
}
