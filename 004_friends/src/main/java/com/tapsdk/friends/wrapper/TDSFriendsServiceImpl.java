/*
 * Connects a string-and-number caller to the friends and follow SDK. Each bridge method turns its
 * arguments into SDK inputs, calls a static entry point on TDSFriends, TDSFriendCommon or
 * TDSFollows, and converts the asynchronous reply into a TDSFriendResponse. The response's toJSON
 * output goes to the BridgeCallback. Successful results are reshaped into maps or
 * TDSFriendEngineInfo objects and serialized with FriendDataUtil; failures serialize the
 * TDSFriendError with the success flag set to false. Cursor-paged follow queries return the next
 * cursor beside each page, and the caller feeds it back in to fetch the following page. The logger
 * is the only field, so no request state is kept between calls.
 */
package com.tapsdk.friends.wrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Toast;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.gson.GsonWrapper;

import com.google.gson.reflect.TypeToken;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.Callback;
import com.tapsdk.friends.FriendStatusChangedListener;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.TDSFollows;
import com.tapsdk.friends.TDSFriendCommon;
import com.tapsdk.friends.TDSFriends;
import com.tapsdk.friends.entities.CachePolicy;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.FriendResult;
import com.tapsdk.friends.entities.HandleResult;
import com.tapsdk.friends.entities.SortCondition;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.TDSRichPresence;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.utils.ShareUtil;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.log.Logger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most methods follow one shape: log the inputs, build the SDK arguments, and register an
 * anonymous callback. That callback answers the bridge once from onSuccess or once from onFail.
 * Methods without a BridgeCallback (offline, setShareLink, removeFriendsStatusListener,
 * friendsToast) return no result to the caller.
 */
public class TDSFriendsServiceImpl implements TDSFriendsService {

    /**
     * Every method shares this one logger under the "TapFriends" tag, including the follow methods
     * whose messages start with "TapFollow".
     */
    private final Logger mFriendLogger = Logger.get("TapFriends");

    /**
     * Registers one anonymous listener that captures the given bridge callback and pushes every
     * status event through it for as long as the SDK keeps the listener. Each event carries a
     * FriendsStatusChangedCode as the response's third argument, because the data payload differs
     * in shape from event to event and the code is how the receiver decides how to read it.
     */
    @Override
    public void registerFriendsStatusListener(BridgeCallback callback) {
        mFriendLogger.i("TapFriends registerFriendsStatusListener");
        TDSFriendCommon.registerFriendStatusChangedListener(new FriendStatusChangedListener() {
            @Override
            public void onNewRequestComing(TDSFriendshipRequest tdsFriendshipRequest) {
                // Each override calls the base implementation first, so the listener's default
                // handling still runs before the event is forwarded to the bridge.
                super.onNewRequestComing(tdsFriendshipRequest);
                // The three request events (coming, accepted, declined) share one payload format:
                // the request flattened by tdsRequestToMap and serialized to JSON. Only the status
                // code tells them apart.
                TDSFriendResponse response = new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(FriendDataUtil.tdsRequestToMap(tdsFriendshipRequest)),
                        FriendsStatusChangedCode.ON_REQUEST_COMING.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onRequestAccepted(TDSFriendshipRequest tdsFriendshipRequest) {
                super.onRequestAccepted(tdsFriendshipRequest);
                TDSFriendResponse response = new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(FriendDataUtil.tdsRequestToMap(tdsFriendshipRequest)),
                        FriendsStatusChangedCode.ON_REQUEST_ACCEPT.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onRequestDeclined(TDSFriendshipRequest tdsFriendshipRequest) {
                super.onRequestDeclined(tdsFriendshipRequest);
                TDSFriendResponse response = new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(FriendDataUtil.tdsRequestToMap(tdsFriendshipRequest)),
                        FriendsStatusChangedCode.ON_REQUEST_DECLINE.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onFriendOnline(String userId) {
                super.onFriendOnline(userId);
                // Online and offline events put the bare user ID string in the data field rather
                // than a JSON document, so the receiver must treat data as plain text for these
                // two codes.
                TDSFriendResponse response = new TDSFriendResponse(true,
                        userId,
                        FriendsStatusChangedCode.ON_FRIEND_ONLINE.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onFriendOffline(String userId) {
                super.onFriendOffline(userId);
                TDSFriendResponse response = new TDSFriendResponse(true,
                        userId,
                        FriendsStatusChangedCode.ON_FRIEND_OFFLINE.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onRichPresenceChanged(String userId, TDSRichPresence tdsRichPresence) {
                super.onRichPresenceChanged(userId, tdsRichPresence);
                // The user ID and the rich presence object are packed into one map so that both
                // travel in a single JSON string. The presence object is serialized by
                // FriendDataUtil together with the map.
                Map<String, Object> params = new HashMap<>();
                params.put("userId", userId);
                params.put("richPresence", tdsRichPresence);

                TDSFriendResponse response = new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(params),
                        FriendsStatusChangedCode.ON_RICH_PRESENCE_CHANGED.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onFriendAdd(TDSFriendInfo tdsFriendInfo) {
                super.onFriendAdd(tdsFriendInfo);
                // The new friend is wrapped in TDSFriendEngineInfo before serialization, which is
                // the same shape the list queries return. A receiver can therefore parse added
                // friends with its list-item code.
                TDSFriendResponse response = new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(new TDSFriendEngineInfo(tdsFriendInfo)),
                        FriendsStatusChangedCode.ON_FRIEND_ADD.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onConnected() {
                super.onConnected();
                // Connection and disconnection events carry no data; the status code is the whole
                // message.
                TDSFriendResponse response = new TDSFriendResponse(true,
                        null,
                        FriendsStatusChangedCode.ON_CONNECTED.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                TDSFriendResponse response = new TDSFriendResponse(true,
                        null,
                        FriendsStatusChangedCode.ON_DISCONNECTED.code);
                callback.onResult(response.toJSON());
            }

            @Override
            public void onConnectError(int code, String msg) {
                super.onConnectError(code, msg);
                // Connection failure is the only status event sent with success false. Its code
                // and message go into a two-entry map; for example, code 500 with message
                // "timeout" arrives as a map holding those two values under "code" and "msg".
                Map<String, Object> params = new HashMap<>();
                params.put("code", code);
                params.put("msg", msg);
                TDSFriendResponse response = new TDSFriendResponse(false,
                        FriendDataUtil.toJSONString(params),
                        FriendsStatusChangedCode.ON_CONNECTED_ERROR.code);
                callback.onResult(response.toJSON());
            }
        });
    }

    /**
     * Removal goes through TDSFriends with no argument, while registration above goes through
     * TDSFriendCommon with a listener instance, so no listener reference is passed here.
     */
    @Override
    public void removeFriendsStatusListener() {
        mFriendLogger.i("TapFriends removeFriendsStatusListener");
        TDSFriends.removeFriendStatusChangedListener();
    }

    /**
     * Status, skip and limit are handed to the SDK unchanged. Skip is the offset, which the log
     * labels "from". Each returned LCFriendshipRequest becomes one map via lcRequestToMap, in the
     * order returned.
     */
    @Override
    public void queryFriendRequest(int status, int skip, int limit, BridgeCallback callback) {
        mFriendLogger.i("TapFriends queryFriendRequest status:" + status + " from:" + skip + " limit:" + limit);

        TDSFriends.queryFriendRequestList(status, skip, limit, new ListCallback<LCFriendshipRequest>() {
            @Override
            public void onSuccess(List<LCFriendshipRequest> result) {
                // The whole raw result list is serialized for the log before any mapping, so
                // logging cost grows with the page size.
                mFriendLogger.i("query Friend request result:" + FriendDataUtil.toJSONString(result));
                List<Map> objectList = new ArrayList<>();
                for (LCFriendshipRequest request : result) {
                    objectList.add(FriendDataUtil.lcRequestToMap(request));
                }
                // The data is a JSON array of the per-request maps. This two-argument constructor
                // passes no status code, unlike the listener events.
                TDSFriendResponse response = new TDSFriendResponse(true, FriendDataUtil.toJSONString(objectList));
                callback.onResult(response.toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                // Every failure path in the class has this form: the whole error object is
                // serialized into the data field, and the success flag is false.
                TDSFriendResponse response = new TDSFriendResponse(false, FriendDataUtil.toJSONString(error));
                callback.onResult(response.toJSON());
            }
        });
    }

    /**
     * Works like queryFriendRequest, but the SDK returns TDSFriendshipRequest objects. These are
     * flattened with tdsRequestToMap, the same converter the status listener uses, so list items
     * match the payload of request events.
     */
    @Override
    public void queryFriendRequestWithFriendStateList(int status, int skip, int limit, BridgeCallback callback) {
        mFriendLogger.i("TapFriends queryFriendRequestWithFriendStateList status:" + status + " from:" + skip + " limit:" + limit);

        TDSFriends.queryFriendRequestWithFriendStateList(status, skip, limit, new ListCallback<TDSFriendshipRequest>() {
            @Override
            public void onSuccess(List<TDSFriendshipRequest> result) {
                mFriendLogger.i("query Friend request result:" + FriendDataUtil.toJSONString(result));
                List<Map> objectList = new ArrayList<>();
                for (TDSFriendshipRequest request : result) {
                    objectList.add(FriendDataUtil.tdsRequestToMap(request));
                }
                TDSFriendResponse response = new TDSFriendResponse(true, FriendDataUtil.toJSONString(objectList));
                callback.onResult(response.toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                TDSFriendResponse response = new TDSFriendResponse(false, FriendDataUtil.toJSONString(error));
                callback.onResult(response.toJSON());
            }
        });
    }

    @Override
    public void acceptFriendRequest(String requestId, String dictionary, BridgeCallback callback) {
        mFriendLogger.i("TapFriends acceptFriendRequest requestId:" + requestId +
                " dictionary:" + dictionary);

        // The request is identified by object ID alone. A new LCFriendshipRequest carries only the
        // ID, and no other request fields are loaded before the accept call.
        LCFriendshipRequest lcFriendshipRequest = new LCFriendshipRequest();
        lcFriendshipRequest.setObjectId(requestId);

         // The dictionary JSON becomes the attribute map sent with the acceptance. Gson returns
         // null for a null input string. Malformed JSON throws during parsing, before the SDK
         // call, so in that case neither callback branch runs.
         Map<String, Object> attrs = GsonWrapper.getGsonInstance().fromJson(dictionary,
                 new TypeToken<Map<String, Object>>() {}.getType());

         TDSFriends.acceptFriendRequest(lcFriendshipRequest, attrs, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                // Success carries no data; the caller learns only that the accept went through.
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void declineFriendRequest(String requestId, BridgeCallback callback) {
        mFriendLogger.i("TapFriends declineFriendRequest requestId:" + requestId);

        // Declining uses the same ID-only stub as accepting but sends no attributes.
        LCFriendshipRequest lcFriendshipRequest = new LCFriendshipRequest();
        lcFriendshipRequest.setObjectId(requestId);

        TDSFriends.declineFriendRequest(lcFriendshipRequest, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void deleteFriendRequest(String requestId, BridgeCallback callback) {
        mFriendLogger.i("TapFriends deleteFriendRequest requestId:" + requestId);

        LCFriendshipRequest lcFriendshipRequest = new LCFriendshipRequest();
        lcFriendshipRequest.setObjectId(requestId);

        // The SDK reports a Boolean here, and that value becomes the success flag directly. An SDK
        // false and an onFail both give success false; only onFail fills the data field, with the
        // error JSON.
        TDSFriends.deleteFriendRequest(lcFriendshipRequest, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                callback.onResult(new TDSFriendResponse(aBoolean, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void online(BridgeCallback callback) {
        mFriendLogger.i("TapFriends online");
        // Connects through TDSFriendCommon and reports the outcome. offline below has no callback,
        // so the caller gets no confirmation of going offline.
        TDSFriendCommon.online(new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void offline() {
        mFriendLogger.i("TapFriends offline");
        // Fire-and-forget: nothing is returned and no result reaches the bridge.
        TDSFriendCommon.offline();
    }

    @Override
    public void queryFriendsByNickName(String nickName, BridgeCallback callback) {
        mFriendLogger.i("TapFriends queryFriendsByNickName nickName:" + nickName);
        // Each TDSFriendInfo found is wrapped in TDSFriendEngineInfo, keeping the search order.
        // The data is a JSON array of these wrappers.
        TDSFriendCommon.searchUserByName(nickName, new ListCallback<TDSFriendInfo>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(List<TDSFriendInfo> result) {
                mFriendLogger.i("queryFriendsByNickName result:" + FriendDataUtil.toJSONString(result));
                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();

                for (TDSFriendInfo info : result) {
                    TDSFriendEngineInfo engineInfo = new TDSFriendEngineInfo(info);
                    engineInfos.add(engineInfo);
                }

                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(engineInfos)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryFriendByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFriends queryFriendsByShortCode shortCode:" + shortCode);
        // A short-code lookup resolves to a single user, so the data is one engine-info object
        // rather than an array.
        TDSFriendCommon.searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                callback.onResult(new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(new TDSFriendEngineInfo(result))).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryFriendByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFriends queryFriendsByObjectId objectId:" + objectId);
        // This mirrors the short-code lookup, but the user is resolved by object ID.
        TDSFriendCommon.searchUserById(objectId, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                callback.onResult(new TDSFriendResponse(true,
                        FriendDataUtil.toJSONString(new TDSFriendEngineInfo(result))).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void saveRichPresence(String richPresence, BridgeCallback callback) {
        mFriendLogger.i("TapFriends saveRichPresence :" + richPresence);
        // The presence JSON is parsed into Map<String, String>, so it must be an object whose
        // values are strings. The SDK receives the map as given.
        Map<String, String> params = GsonWrapper.parseObject(richPresence,
                new TypeToken<Map<String, String>>() {}.getType());

        TDSFriendCommon.setRichPresences(params, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void clearRichPresence(String[] richPresencesKey, BridgeCallback callback) {
        mFriendLogger.i("TapFriends saveRichPresence :" + FriendDataUtil.toJSONString(richPresencesKey));
        // The key array must be non-null. Arrays.asList wraps it as a fixed-size list backed by
        // the array rather than copying it.
        TDSFriendCommon.clearRichPresences(Arrays.asList(richPresencesKey), new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void addFriendByShortCode(String shortCode, String attrs, BridgeCallback callback) {
        mFriendLogger.i("TapFriends addFriendByShortCode shortCode:" + shortCode + " attrs:" + attrs);
        // Attributes are parsed from JSON exactly as in acceptFriendRequest, then sent with the
        // add-by-short-code request.
        Map<String, Object> params = GsonWrapper.getGsonInstance().fromJson(attrs,
                new TypeToken<Map<String, Object>>() {}.getType());

        TDSFriends.addFriendByShortCode(shortCode, params, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void addFriendByObjectId(String objectId, String attrs, BridgeCallback callback) {
        mFriendLogger.i("TapFriends addFriendByObjectId objectId:" + objectId + " attrs:" + attrs);
        // The same attribute parsing is used as above, but the target is addressed by object ID
        // through TDSFriends.addFriend.
        Map<String, Object> params = GsonWrapper.getGsonInstance().fromJson(attrs,
                new TypeToken<Map<String, Object>>() {}.getType());
        TDSFriends.addFriend(objectId, params, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void deleteFriendByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFriends deleteFriendByObjectId objectId:" + objectId);
        // Removes the friendship by object ID. Success carries no data.
        TDSFriends.deleteFriend(objectId, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryFriendsList(int skip, int limit, BridgeCallback callback) {
        mFriendLogger.i("TapFriends queryFriendsList from:" + skip + " limit:" + limit);
        // Skip and limit page through the friend list. Each item is converted to
        // TDSFriendEngineInfo in order, and the data is a JSON array.
        TDSFriends.queryFriendList(skip, limit, new ListCallback<TDSFriendInfo>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(List<TDSFriendInfo> result) {
                mFriendLogger.i("query friend result:" + FriendDataUtil.toJSONString(result));
                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();

                for (TDSFriendInfo info : result) {
                    TDSFriendEngineInfo engineInfo = new TDSFriendEngineInfo(info);
                    engineInfos.add(engineInfo);
                }

                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(engineInfos)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void checkFriendShip(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFriends checkFriendShip objectId:" + objectId);
        // The SDK Boolean becomes the success flag. A false answer and a failed call both arrive
        // as success false; they differ only in that onFail puts the error JSON in data while the
        // Boolean path leaves data null.
        TDSFriends.checkFriendship(objectId, new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean bol) {
                callback.onResult(new TDSFriendResponse(bol, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void setShareLink(String link) {
        mFriendLogger.i("TapFriends setShareLink link:" + link);
        // Passes the link straight to TDSFriendCommon with no result sent back.
        TDSFriendCommon.setShareLink(link);
    }

    @Override
    public void followByShortCode(String shortCode, String attrs, BridgeCallback callback) {
        mFriendLogger.i("TapFollow followByShortCode shortCode:" + shortCode + " attrs:" + attrs);
        Map<String, Object> params = GsonWrapper.getGsonInstance().fromJson(attrs,
                new TypeToken<Map<String, Object>>() {}.getType());

        // Follow calls report a HandleResult, which is serialized as the success data instead of
        // being dropped as in the Void-based friend calls.
        TDSFollows.followByShortCode(shortCode, params, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followByObjectId(String objectId, String attrs, BridgeCallback callback) {
        mFriendLogger.i("TapFollow followByShortCode objectId:" + objectId + " attrs:" + attrs);
        Map<String, Object> params = GsonWrapper.getGsonInstance().fromJson(attrs,
                new TypeToken<Map<String, Object>>() {}.getType());

        // This is the object-ID form of the follow call, with the same attribute parsing and the
        // same HandleResult response.
        TDSFollows.follow(objectId, params, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unFollowByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollow unFollowByShortCode shortCode:" + shortCode);

        // Unfollowing by short code also returns a serialized HandleResult.
        TDSFollows.unfollowByShortCode(shortCode, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unFollowByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollows unFollowByObjectId:" + objectId);
        // Unfollowing by object ID returns the HandleResult in the same way.
        TDSFollows.unfollow(objectId, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followQueryMutualList(int pageSize, String cursor, String sortCondition, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followQueryMutualList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);
        // The sort condition must be non-null because equals is called on it. Only the exact,
        // case-sensitive string "online" selects online ordering; "Online", "" or any other value
        // selects the empty condition.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }
        // Page size and sort go into the config, while the cursor is passed separately so the same
        // config shape serves the first and later pages.
        FriendRequestConfig config = new FriendRequestConfig.Builder()
                .pageSize(pageSize)
                .sortCondition(condition).build();
        TDSFollows.queryMutualList(config, cursor, new Callback<FriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(FriendResult result) {
                // The reply map is sized for its two keys: the next cursor and the converted page.
                // For example, a page of three friends with cursor "c2" becomes a map whose
                // "cursor" is "c2" and whose "friendsInfo" holds three engine-info entries.
                Map<String, Object> params = new HashMap<>(2);
                params.put("cursor", result.getCursor());

                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();
                for (TDSFriendInfo friendInfo : result.getFriendList()) {
                    engineInfos.add(new TDSFriendEngineInfo(friendInfo));
                }
                params.put("friendsInfo", engineInfos);
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(params)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followQueryFolloweeList(int pageSize, String cursor, String sortCondition, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followQueryFolloweeList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);
        // Selects the sort condition with the same exact "online" match as the mutual list.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }
        FriendRequestConfig config = new FriendRequestConfig.Builder()
                .pageSize(pageSize)
                .sortCondition(condition).build();
        // The followee list uses the same config and the same cursor-plus-friendsInfo reply as the
        // mutual list.
        TDSFollows.queryFolloweeList(config, cursor, new Callback<FriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(FriendResult result) {
                Map<String, Object> params = new HashMap<>(2);
                params.put("cursor", result.getCursor());

                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();
                for (TDSFriendInfo friendInfo : result.getFriendList()) {
                    engineInfos.add(new TDSFriendEngineInfo(friendInfo));
                }
                params.put("friendsInfo", engineInfos);

                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(params)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followQueryFollowerList(int pageSize, String cursor, String sortCondition, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followQueryFollowerList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);
        // Selects the sort condition with the same exact "online" match as the mutual list.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }
        FriendRequestConfig config = new FriendRequestConfig.Builder()
                .pageSize(pageSize)
                .sortCondition(condition).build();
        // The follower list uses the same config and the same cursor-plus-friendsInfo reply as the
        // mutual list.
        TDSFollows.queryFollowerList(config, cursor, new Callback<FriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(FriendResult result) {
                Map<String, Object> params = new HashMap<>(2);
                params.put("cursor", result.getCursor());

                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();
                for (TDSFriendInfo friendInfo : result.getFriendList()) {
                    engineInfos.add(new TDSFriendEngineInfo(friendInfo));
                }
                params.put("friendsInfo", engineInfos);

                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(params)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followBlockByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followBlockByShortCode:" + shortCode);
        // Blocking through the follow system returns a HandleResult, unlike the friend-system
        // block further down, which is Void.
        TDSFollows.blockByShortCode(shortCode, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followBlockByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followBlockByObjectId:" + objectId);
        // This is the object-ID form of the follow block, with the same HandleResult response.
        TDSFollows.block(objectId, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followUnBlockByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followUnBlockByShortCode:" + shortCode);
        // Unblocking by short code returns the HandleResult as data.
        TDSFollows.unblockByShortCode(shortCode, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followUnBlockByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollows followUnBlockByObjectId:" + objectId);
        // Unblocking by object ID returns the HandleResult as data.
        TDSFollows.unblock(objectId, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult handleResult) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(handleResult)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followTapUserByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollow followTapUserByShortCode shortCode:" + shortCode);
        // The Tap-user follow calls use Void callbacks, so success carries no data.
        TDSFollows.followTapUserByShortCode(shortCode, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unfollowTapUserByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollow unfollowTapUserByShortCode shortCode:" + shortCode);

        // The Tap-user unfollow by short code follows the same Void pattern.
        TDSFollows.unfollowTapUserByShortCode(shortCode, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followTapUserByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollow followTapUserByObjectId objectId:" + objectId);

        // The SDK takes a TDSUser here. A new user object carrying only the object ID stands for
        // the target, and no other profile fields are set.
        TDSUser user = new TDSUser();
        user.setObjectId(objectId);

        TDSFollows.followTapUser(user, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unfollowTapUserByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollow unfollowTapUserByObjectId:" + objectId);

        // The same ID-only TDSUser stub is built for the unfollow call.
        TDSUser user = new TDSUser();
        user.setObjectId(objectId);

        TDSFollows.unfollowTapUser(user, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void blockTapUserByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollow blockTapUserByObjectId:" + objectId);

        // The same ID-only TDSUser stub is built for the block call.
        TDSUser user = new TDSUser();
        user.setObjectId(objectId);

        TDSFollows.blockTapUser(user, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unBlockTapUserByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TapFollow unBlockTapUserByObjectId:" + objectId);

        // The same ID-only TDSUser stub is built for the unblock call.
        TDSUser user = new TDSUser();
        user.setObjectId(objectId);
        TDSFollows.unblockTapUser(user, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void blockTapUserByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollow blockTapUserByShortCode shortCode:" + shortCode);

        // The short-code block needs no user object; the SDK takes the code directly.
        TDSFollows.blockTapUserByShortCode(shortCode, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unBlockTapUserByShortCode(String shortCode, BridgeCallback callback) {
        mFriendLogger.i("TapFollow unBlockTapUserByShortCode shortCode:" + shortCode);

        // The short-code unblock passes the code directly, and success carries no data.
        TDSFollows.unblockTapUserByShortCode(shortCode, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryThirdFolloweeList(String platform, int pageSize, String cursor, String sortCondition, int cachePolicy, BridgeCallback callback) {
        mFriendLogger.i("TapFollows queryThirdFolloweeList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);

        // The sort condition uses the same exact "online" match, and the string must be non-null.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }

        // The platform string chooses the third-party source. The cache policy integer is mapped
        // as follows: 1 gives ONLY_NETWORK, and any other value, such as 0 or 2, gives
        // CACHE_ELSE_NETWORK. This inline builder matches createThirdRequest, so a change to the
        // mapping has to be made here and in the other inline copies too.
        ThirdPartyFriendRequestConfig config = new ThirdPartyFriendRequestConfig.Builder()
                .sortCondition(condition)
                .pageSize(pageSize)
                .platform(platform)
                .cachePolicy(cachePolicy == 1 ? CachePolicy.ONLY_NETWORK : CachePolicy.CACHE_ELSE_NETWORK)
                .build();

        TDSFollows.queryThirdPartyFolloweeList(config, cursor, new Callback<ThirdPartyFriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(ThirdPartyFriendResult result) {
                // The reply is produced by parseThirdPartyResult's Observable. None of its
                // operators switch threads, so the chain runs on the thread that called onSuccess,
                // and the bridge callback fires before onSuccess returns. The returned Disposable
                // is discarded, which is why the lint CheckResult warning is suppressed.
                parseThirdPartyResult(result).subscribe(value -> {
                    callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(value)).toJSON());
                });
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryThirdFollowerList(String platform, int pageSize, String cursor, String sortCondition, int cachePolicy, BridgeCallback callback) {
        mFriendLogger.i("TapFollows queryThirdFollowerList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);

        // The follower query selects its sort condition the same way as the followee query.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }
        // The follower config is built the same way, including the 1-means-network-only cache
        // mapping.
        ThirdPartyFriendRequestConfig config = new ThirdPartyFriendRequestConfig.Builder()
                .sortCondition(condition)
                .pageSize(pageSize)
                .platform(platform)
                .cachePolicy(cachePolicy == 1 ? CachePolicy.ONLY_NETWORK : CachePolicy.CACHE_ELSE_NETWORK)
                .build();

        TDSFollows.queryThirdPartyFollowerList(config, cursor, new Callback<ThirdPartyFriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(ThirdPartyFriendResult result) {
                // The follower list goes through the same synchronous Rx reshaping as the followee
                // list.
                parseThirdPartyResult(result).subscribe(value -> {
                    callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(value)).toJSON());
                });
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryThirdPartyMutualList(String platform, int pageSize, String cursor, String sortCondition, int cachePolicy, BridgeCallback callback) {
        mFriendLogger.i("TapFollows queryThirdPartyMutualList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);

        // The mutual query selects its sort condition with the same "online" match.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }

        // The mutual config repeats the same builder chain as the other third-party queries.
        ThirdPartyFriendRequestConfig config = new ThirdPartyFriendRequestConfig.Builder()
                .sortCondition(condition)
                .pageSize(pageSize)
                .platform(platform)
                .cachePolicy(cachePolicy == 1 ? CachePolicy.ONLY_NETWORK : CachePolicy.CACHE_ELSE_NETWORK)
                .build();

        TDSFollows.queryThirdPartyMutualList(config, cursor, new Callback<ThirdPartyFriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(ThirdPartyFriendResult result) {
                // The mutual list is reshaped by the same pipeline, so all three third-party
                // queries share one reply format.
                parseThirdPartyResult(result).subscribe(value -> {
                    callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(value)).toJSON());
                });
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void queryThirdPartyBlockList(String platform, int pageSize, String cursor, String sortCondition, int cachePolicy, BridgeCallback callback) {
        mFriendLogger.i("TapFollows queryThirdPartyBlockList pageSize:"+ pageSize + " cursor:" + cursor + " condition:" + sortCondition);

        // Only this query builds its config through createThirdRequest. The result is equal to the
        // inline configs above for the same inputs.
        ThirdPartyFriendRequestConfig config = createThirdRequest(pageSize, platform, sortCondition, cachePolicy);

        TDSFollows.queryThirdPartyBlockList(config, cursor, new Callback<ThirdPartyFriendResult>() {
            @SuppressLint("CheckResult")
            @Override
            public void onSuccess(ThirdPartyFriendResult result) {
                // The block list reply also goes through parseThirdPartyResult, giving "cursor"
                // plus "thirdFriendsInfo".
                parseThirdPartyResult(result).subscribe(value -> {
                    callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(value)).toJSON());
                });
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void friendsToast(String toast, Activity activity) {
        // Toast.makeText needs a thread with a Looper, so this must be called from the main thread
        // or another Looper thread. The toast shows for the short duration.
        Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void blockFriendByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TDSFriends blockFriendByObjectId objectId = " + objectId);

        // Blocks through the friend system (TDSFriends), which is separate from the follow-system
        // block methods above. Success carries no data.
        TDSFriends.blockFriend(objectId, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void unblockFriendByObjectId(String objectId, BridgeCallback callback) {
        mFriendLogger.i("TDSFriends unblockFriendByObjectId objectId = " + objectId);

        // The friend-system unblock works the same way, with a Void callback and success carrying
        // no data.
        TDSFriends.unblockFriend(objectId, new Callback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void friendQueryBlockList(int skip, int limit, BridgeCallback callback) {
        mFriendLogger.i("TDSFriends friendQueryBlockList from = " + skip + " limit = " + limit);

        // The block list is paged by skip and limit like the friend list. Each entry is wrapped in
        // TDSFriendEngineInfo, and the data is a JSON array.
        TDSFriends.queryBlockList(skip, limit, new ListCallback<TDSFriendInfo>() {
            @Override
            public void onSuccess(List<TDSFriendInfo> result) {
                mFriendLogger.i("query block result:" + FriendDataUtil.toJSONString(result));
                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();

                for (TDSFriendInfo info : result) {
                    TDSFriendEngineInfo engineInfo = new TDSFriendEngineInfo(info);
                    engineInfos.add(engineInfo);
                }

                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(engineInfos)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void generateFriendInvitationLink(String roleName, String queries, BridgeCallback callback) {
        mFriendLogger.i("generateFriendInvitationLink:" + roleName +" query:" + queries);

        // The queries JSON is parsed into the extra parameters the SDK puts into the generated
        // link.
        Map<String, Object> attrs = GsonWrapper.parseObject(queries,
                new TypeToken<Map<String, Object>>() {}.getType());

        TDSFriends.generateFriendInvitationLink(roleName, attrs, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // The link string is placed in data as is, not JSON-encoded, unlike the serialized
                // objects most other replies carry.
                callback.onResult(new TDSFriendResponse(true, result).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void parseFriendInvitationLink(String uri, BridgeCallback callback) {
        mFriendLogger.i("parseFriendInvitationLink:" + uri);

        // Parsing is done locally by ShareUtil, with no SDK call, so the bridge callback runs
        // before this method returns.
        TDSFriendLinkInfo linkInfo = ShareUtil.parseShareLink(uri);

        // An unparseable link is answered with success false, null data and code -1, the only
        // explicit code set outside the status listener.
        if (linkInfo == null) {
            callback.onResult(new TDSFriendResponse(false, null, -1).toJSON());
            return;
        }

        Map<String, String> params = new HashMap<>(3);
        params.put("roleName", linkInfo.getRoleName());
        params.put("identity", linkInfo.getIdentity());
        // The queries are serialized to a JSON string and then nested inside the outer JSON. A
        // receiver must decode the "queries" value a second time to get the map.
        params.put("queries", FriendDataUtil.toJSONString(linkInfo.getQueries()));

        callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(params)).toJSON());
    }

    @Override
    public void handFriendInvitationLink(String uri, BridgeCallback callback) {
        mFriendLogger.i("handFriendInvitationLink:" + uri);
        // The friend system consumes the link, and success carries no data.
        TDSFriends.handFriendInvitationLink(uri, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onResult(new TDSFriendResponse(true, null).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void handFollowInvitationLink(String uri, BridgeCallback callback) {
        mFriendLogger.i("handFollowInvitationLink:" + uri);
        // The follow system consumes the same kind of link but returns a HandleResult, which is
        // serialized as data.
        TDSFollows.handleFriendInvitationLink(uri, new Callback<HandleResult>() {
            @Override
            public void onSuccess(HandleResult result) {
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(result)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    @Override
    public void followQueryBlockList(int pageSize, String cursor, String sortCondition, BridgeCallback callback) {
        mFriendLogger.i("followQueryBlockList:");

        // The follow block list uses the same sort matching as the other follow queries: exact
        // "online", and the string must be non-null.
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }

        FriendRequestConfig config = new FriendRequestConfig.Builder()
                .pageSize(pageSize)
                .sortCondition(condition).build();

        TDSFollows.queryBlockList(config, cursor, new Callback<FriendResult>() {
            @Override
            public void onSuccess(FriendResult result) {
                // The reply has the same cursor-plus-friendsInfo shape as the mutual, followee and
                // follower lists, so one parser can handle all four.
                Map<String, Object> params = new HashMap<>(2);
                params.put("cursor", result.getCursor());

                List<TDSFriendEngineInfo> engineInfos = new ArrayList<>();
                for (TDSFriendInfo friendInfo : result.getFriendList()) {
                    engineInfos.add(new TDSFriendEngineInfo(friendInfo));
                }
                params.put("friendsInfo", engineInfos);
                callback.onResult(new TDSFriendResponse(true, FriendDataUtil.toJSONString(params)).toJSON());
            }

            @Override
            public void onFail(TDSFriendError error) {
                callback.onResult(new TDSFriendResponse(false, FriendDataUtil.toJSONString(error)).toJSON());
            }
        });
    }

    /**
     * Builds the third-party config from the raw bridge arguments. For example, (20, platform,
     * "online", 1) gives online sorting, 20 per page, the given platform and ONLY_NETWORK, while
     * "recent" with policy 0 gives the empty condition and CACHE_ELSE_NETWORK.
     */
    private static ThirdPartyFriendRequestConfig createThirdRequest (int pageSize, String platform, String sortCondition, int cachePolicy) {
        SortCondition condition;
        if (sortCondition.equals("online")) {
            condition = SortCondition.getOnlineCondition();
        } else {
            condition = SortCondition.getEmptyCondition();
        }

        return new ThirdPartyFriendRequestConfig.Builder()
                .sortCondition(condition)
                .pageSize(pageSize)
                .platform(platform)
                .cachePolicy(cachePolicy == 1 ? CachePolicy.ONLY_NETWORK : CachePolicy.CACHE_ELSE_NETWORK)
                .build();
    }

    /**
     * Reshapes a third-party page into one map with "cursor" and "thirdFriendsInfo". Each friend
     * entry is mapped, the entries are collected into a list, and that list is wrapped with the
     * page cursor, producing a single emission.
     */
    private static Observable<Map<String, Object>> parseThirdPartyResult(ThirdPartyFriendResult result) {
        // Each entry becomes a map holding userId, avatar and userName. Because the inner
        // Observable.just emits at once, flatMap keeps the original order here.
        return Observable.fromIterable(result.getFriendList()).flatMap(source -> {
            Map<String, Object> params = new HashMap<>();
            params.put("userId", source.getUserId());
            params.put("avatar", source.getUserAvatar());
            params.put("userName", source.getUserName());

            // "userInfo" is added only when a linked TDS profile exists, so the key is absent
            // rather than null for friends without one.
            if (source.getTdsFriendInfo() != null) {
                params.put("userInfo", new TDSFriendEngineInfo(source.getTdsFriendInfo()));
            }

            return Observable.just(params);
        }).toList().toObservable().flatMap(value -> {
            // The cursor is read from the original result rather than from the stream. For
            // example, two friends of whom only one has a TDS profile yield two entries in
            // "thirdFriendsInfo", only one of which contains "userInfo".
            Map<String, Object> params = new HashMap<>(2);
            params.put("cursor", result.getCursor());
            params.put("thirdFriendsInfo", value);
            return Observable.just(params);
        });
    }
}
