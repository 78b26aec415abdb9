/*
 * Reads the player's friend, followee, follower and block lists page by page, and changes the
 * relationship to another user (follow, unfollow, block, unblock) over JSON requests. The four
 * list methods share queryFriendDataList, which picks the endpoint by type and appends the paging
 * and sort parameters. The four action methods share handleFriendRelation, which picks the
 * endpoint and sends the target id in a JSON body. Results reach the caller's Callback: a
 * FriendResult holding the page and the token for the next page, or a HandleResult holding the
 * server's sync code and message. A single instance comes from getInstance.
 */
package com.tapsdk.friends.service;

import android.text.TextUtils;

import com.tapsdk.friends.Callback;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.constants.ServerApi;
import com.tapsdk.friends.dao.FriendResultCache;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.FriendResult;
import com.tapsdk.friends.entities.HandleResult;
import com.tapsdk.friends.entities.NetResponse;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.net.JsonWithHeadRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameFriendService {

    private static final String FIRST_PAGE = "first_page";
    private final FriendResultCache friendResultCache = FriendResultCache.getInstance();

    private GameFriendService() {

    }

    /**
     * start is the paging token that an earlier page returned; null or empty asks for the first
     * page. A null requestConfig fails with invalidParam before any URL is built.
     */
    private void queryFriendDataList(Constants.FriendType type, FriendRequestConfig requestConfig, String start, final Callback<FriendResult> resultCallback) {
        if (requestConfig == null) {
            if (resultCallback != null) {
                resultCallback.onFail(TDSFriendError.invalidParam("invalid platform"));
            }
            return;
        }

        String url = ServerApi.QUERY_FRIEND.url;
        // default shares the FRIEND branch, so a type outside the four named cases queries the
        // friend list.
        switch (type) {
            default:
            case FRIEND:
                url = ServerApi.QUERY_FRIEND.url;
                break;
            case FOLLOW:
                url = ServerApi.QUERY_FOLLOW.url;
                break;
            case FAN:
                url = ServerApi.QUERY_FANS.url;
                break;
            case BLACK:
                url = ServerApi.QUERY_BLOCK.url;
                break;
        }
        // Each parameter is added after the endpoint URL with a leading "&". limit is always sent;
        // skip and sort_field are sent only when set.
        StringBuilder sb = new StringBuilder(url);
        sb.append("&limit=").append(requestConfig.getPageSize());
        try {
            if (start != null && start.length() > 0) {
                // The token is URL-encoded so that characters such as "&" or "=" inside it cannot
                // split the query string.
                start = URLEncoder.encode(start, "utf-8");
                sb.append("&skip=").append(start);
            }

            if (requestConfig.getSortCondition() != null) {
                String sortValue = URLEncoder.encode(requestConfig.getSortCondition().getValue(), "utf-8");
                sb.append("&sort_field=").append(sortValue);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(sb.toString(), new JsonWithHeadRequest.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On the last page skip stays null, which tells the caller there is no further
                // page. Otherwise nextSkip becomes the next start. For example, a reply with
                // isLastPage false and nextSkip "abc" yields a result whose token "abc" is passed
                // back as start to fetch the following page.
                boolean last_page = response.optBoolean("isLastPage", false);
                String skip = null;
                if (!last_page) {
                    skip = response.optString("nextSkip");
                }

                List<TDSFriendInfo> friends = new ArrayList<>();

                // A null or empty array gives an empty friend list rather than a failure; friends
                // are added in the order the server sent them.
                JSONArray jsonArray = NetResponse.parseArrayResult(response);
                if (jsonArray != null && jsonArray.length() > 0) {
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        TDSFriendInfo friendUserInfo = TDSFriendInfo.parseData(jsonArray.optJSONObject(i));
                        friends.add(friendUserInfo);
                    }
                }

                FriendResult result = new FriendResult(friends, skip);

                if (resultCallback != null) {
                    resultCallback.onSuccess(result);
                }
            }
        }, new JsonWithHeadRequest.ErrorListener() {
            @Override
            public void onErrorResponse(int code, String msg) {
                if (resultCallback != null) {
                    resultCallback.onFail(TDSFriendError.createError(code, msg));
                }
            }
        });

        jsonWithHeadRequest.execute();
    }


    // 关注列表
    public void queryFolloweeList(FriendRequestConfig requestConfig, String start, final Callback<FriendResult> resultCallback) {
        queryFriendDataList(Constants.FriendType.FOLLOW, requestConfig, start, resultCallback);
    }

    // 好友列表
    public void queryMutualFriendList(FriendRequestConfig requestConfig, String start, final Callback<FriendResult> resultCallback) {
        queryFriendDataList(Constants.FriendType.FRIEND, requestConfig, start, resultCallback);
    }

    // 粉丝列表
    public void queryFollowerList(FriendRequestConfig requestConfig, String start, final Callback<FriendResult> resultCallback) {
        queryFriendDataList(Constants.FriendType.FAN, requestConfig, start, resultCallback);
    }

    // 黑名单列表
    public void queryBlockList(FriendRequestConfig requestConfig, String start, final Callback<FriendResult> resultCallback) {
        queryFriendDataList(Constants.FriendType.BLACK, requestConfig, start, resultCallback);
    }

    
    /**
     * An empty or null targetUserId fails with invalidParam, and nothing is sent. attribute, if
     * given, becomes an "attributes" object next to "objectId". Any exception while the body or
     * request is being built or started, such as a JSONException from put, is reported through
     * onFail instead of being thrown to the caller.
     */
    public void handleFriendRelation(Constants.FriendAction type, String targetUserId, Map<String, Object> attribute, final Callback<HandleResult> callback) {
        try {
            if (TextUtils.isEmpty(targetUserId)) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.invalidParam(targetUserId));
                }
                return;
            }

            JSONObject object = new JSONObject();
            object.put("objectId", targetUserId);
            if (attribute != null) {
                object.put("attributes", new JSONObject(attribute));
            }

            String url = ServerApi.FOLLOW.url;
            // As in the list query, default shares the FOLLOW branch.
            switch (type) {
                default:
                case FOLLOW:
                    url = ServerApi.FOLLOW.url;
                    break;
                case UNFOLLOW:
                    url = ServerApi.UNFOLLOW.url;
                    break;
                case BLOCK:
                    url = ServerApi.BLOCK.url;
                    break;
                case UNBLOCK:
                    url = ServerApi.UNBLOCK.url;
                    break;
            }

            JsonWithHeadRequest jsonWithHeadRequest = new JsonWithHeadRequest(url, object,
                    new JsonWithHeadRequest.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (callback != null) {
                                // If the reply lacks these fields, syncCode becomes 0 and message
                                // becomes "", because optInt and optString fall back to those
                                // values.
                                callback.onSuccess(new HandleResult(response.optInt("syncCode"), response.optString("message")));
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
        } catch (Exception e) {
            if (callback != null) {
                callback.onFail(TDSFriendError.throwError(e));
            }
        }

    }

    
    /**
     * Block, unblock and unfollow send no attributes; only followUser passes them on.
     */
    public void blockUser(String targetUserId, Callback<HandleResult> callback) {
        handleFriendRelation(Constants.FriendAction.BLOCK, targetUserId, null, callback);
    }

    
    public void unblockUser(String targetUserId, Callback<HandleResult> callback) {
        handleFriendRelation(Constants.FriendAction.UNBLOCK, targetUserId, null, callback);
    }

    
    public void followUser(String targetUserId, Map<String, Object> attribute, Callback<HandleResult> callback) {
        handleFriendRelation(Constants.FriendAction.FOLLOW, targetUserId, attribute, callback);
    }

    
    public void unfollowUser(String targetUserId, Callback<HandleResult> callback) {
        handleFriendRelation(Constants.FriendAction.UNFOLLOW, targetUserId, null, callback);
    }

    // 单例
    private enum Single {
        INSTANCE();
        GameFriendService service;

        {
            service = new GameFriendService();
        }
    }

    public static GameFriendService getInstance() {
        return Single.INSTANCE.service;
    }
}
