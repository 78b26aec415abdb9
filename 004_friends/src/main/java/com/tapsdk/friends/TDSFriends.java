/*
 * Static entry points of the friends module, each passing its arguments unchanged to the
 * TDSFriendsCore singleton, except the invitation-link methods, which go through TDSFriendCommon.
 * No method here checks state or arguments itself, so validation and callback behaviour come from
 * the layer it calls. Accepting, declining and deleting a request all go to one
 * handleFriendRequest call, told apart by a Constants.FriendRequestAction value.
 */
package com.tapsdk.friends;

import cn.leancloud.LCFriendshipRequest;

import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;

import java.util.Map;

/**
 * <p>TapSDK 好友系统 组件 TDSFriends 类，
 * 提供好友系统的相关接口：好友请求列表查询、好友同意、好友拒绝、好友删除、好友列表查询以及黑名单相关功能
 */
public class TDSFriends extends TDSFriendCommon {

    /****** friendRequest ******/

    public static void addFriend(String friendUserId, Callback<Void> callback) {
        TDSFriendsCore.getInstance().addFriend(friendUserId, callback);
    }

    public static void addFriend(String friendUserId, Map<String, Object> attributes, Callback<Void> callback) {
        TDSFriendsCore.getInstance().addFriend(friendUserId, attributes, callback);
    }

    public static void addFriendByShortCode(String shortCode, Map<String, Object> attributes, Callback<Void> callback) {
        // Targets the user by short code instead of user id; attributes go to the core as given.
        TDSFriendsCore.getInstance().addFriendByShortCode(shortCode, attributes, callback);
    }

    /**
     * 查询用户的好友请求，结果包含好友状态
     */
    public static void queryFriendRequestWithFriendStateList(int filterRequestStatus, int skip, int limit,
                                                             ListCallback<TDSFriendshipRequest> listCallback) {
        // Differs from queryFriendRequestList below in its element type: TDSFriendshipRequest
        // entries that include friend state, not raw LCFriendshipRequest objects; the filter, skip
        // and limit pass straight through.
        TDSFriendsCore.getInstance().queryFriendRequestWithFriendStateList(filterRequestStatus, skip,
                limit, listCallback);
    }

    public static void queryFriendRequestList(int filterRequestStatus, int skip, int limit,
                                              ListCallback<LCFriendshipRequest> listCallback) {
        TDSFriendsCore.getInstance().queryFriendRequestList(filterRequestStatus, skip, limit, listCallback);
    }

    /****** request handle ******/

    public static void acceptFriendRequest(LCFriendshipRequest friendshipRequest,
                                           Callback<Void> callback) {
        // Passes null attributes, so it matches the overload below when that one is called with
        // null.
        TDSFriendsCore.getInstance().handleFriendRequest(Constants.FriendRequestAction.ACCEPT, friendshipRequest, null, callback);
    }

    public static void acceptFriendRequest(LCFriendshipRequest friendshipRequest, Map<String, Object> attributes,
                                           Callback<Void> callback) {
        TDSFriendsCore.getInstance().handleFriendRequest(Constants.FriendRequestAction.ACCEPT, friendshipRequest, attributes, callback);
    }

    public static void declineFriendRequest(LCFriendshipRequest friendshipRequest, Callback<Void> callback) {
        // Decline sends no attributes; the action constant is the only difference from accept.
        TDSFriendsCore.getInstance().handleFriendRequest(Constants.FriendRequestAction.DECLINE,
                friendshipRequest, null, callback);
    }

    public static void deleteFriendRequest(LCFriendshipRequest friendshipRequest, Callback<Boolean> callback) {
        // Delete also sends no attributes and reports through a Callback<Boolean> rather than a
        // Callback<Void>; both go to the same core method.
        TDSFriendsCore.getInstance().handleFriendRequest(Constants.FriendRequestAction.DELETE,
                friendshipRequest, null, callback);
    }

    /****** friends ******/

    public static void deleteFriend(String friendUserId, Callback<Void> callback) {
        TDSFriendsCore.getInstance().deleteFriend(friendUserId, callback);
    }

    public static void queryFriendList(int skip, int limit, ListCallback<TDSFriendInfo> listCallback) {
        // skip and limit reach the core unchanged, and the block list query below takes the same
        // pair.
        TDSFriendsCore.getInstance().queryFriendList(skip, limit, listCallback);
    }

    public static void checkFriendship(String objectId, Callback<Boolean> callback) {
        TDSFriendsCore.getInstance().checkFriendship(objectId, callback);
    }

    /****** invitation ******/

    public static void generateFriendInvitationLink(Callback<String> callBack) {
        // Link building is handed to TDSFriendCommon rather than TDSFriendsCore, unlike the other
        // calls in this class.
        TDSFriendCommon.generateFriendInvitationLink(callBack);
    }

    public static void generateFriendInvitationLink(String userNick, Map<String, Object> queries, Callback<String> callBack) {
        TDSFriendCommon.generateFriendInvitationLink(userNick, queries, callBack);
    }

    public static void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig config, String nextCursor, Callback<ThirdPartyFriendResult> callBack) {
        // The config and nextCursor reach the core unchanged.
        TDSFriendsCore.getInstance().queryThirdPartyFriendList(config, nextCursor, callBack);
    }

    public static void handFriendInvitationLink(String uri, Callback<Void> callback) {
        // Passes the received invitation URI to the core's handInvitationLink.
        TDSFriendsCore.getInstance().handInvitationLink(uri, callback);
    }

    /****** block ******/

    public static void blockFriend(String friendUserId, Callback<Void> callback) {
        TDSFriendsCore.getInstance().blockFriend(friendUserId, callback);
    }

    public static void unblockFriend(String friendUserId, Callback<Void> callback) {
        TDSFriendsCore.getInstance().unblockFriend(friendUserId, callback);
    }

    public static void queryBlockList(int skip, int limit, ListCallback<TDSFriendInfo> callback) {
        TDSFriendsCore.getInstance().queryBlockList(skip, limit, callback);
    }
}
