package com.tapsdk.friends;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.FriendResult;
import com.tapsdk.friends.entities.HandleResult;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;

import java.util.Map;

/**
 * 三方好友关系
 * 游戏内互粉好友
 */
public class TDSFollows extends TDSFriendCommon {

    /**
     * 查询三方互粉好友列表
     *
     * @param requestConfig 查询条件配置
     * @param pageToken     查询游标，第一次可传入 null，第二次可传入 上一次回调中的 pageToken
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryThirdPartyMutualList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        // Every query here checks login and requestConfig before any request goes out. Pass a null
        // pageToken for the first page, then the one from the previous result.
        TDSFollowsCore.getInstance().queryThirdPartyMutualList(requestConfig, pageToken, callback);
    }

    /**
     * 三方关注 Tap 域账户
     *
     * @param tdsUser  要关注的 Tap 域账户
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void followTapUser(TDSUser tdsUser, Callback<Void> callback) {
        // The TDSUser variants check tdsUser before reading its object id, so a null user fails
        // through the callback.
        TDSFollowsCore.getInstance().followTapUser(tdsUser, callback);
    }

    /**
     * 三方取关 Tap 域账户
     *
     * @param tdsUser  要取关的 Tap 域账户
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void unfollowTapUser(TDSUser tdsUser, Callback<Void> callback) {
        TDSFollowsCore.getInstance().unfollowTapUser(tdsUser, callback);
    }

    /**
     * 三方拉黑 Tap 域账户
     *
     * @param tdsUser  要拉黑的 Tap 域账户
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void blockTapUser(TDSUser tdsUser, Callback<Void> callback) {
        TDSFollowsCore.getInstance().blockTapUser(tdsUser, callback);
    }

    /**
     * 三方取消拉黑 Tap 域账户
     *
     * @param tdsUser  要取消拉黑的 Tap 域账户
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void unblockTapUser(TDSUser tdsUser, Callback<Void> callback) {
        TDSFollowsCore.getInstance().unblockTapUser(tdsUser, callback);
    }

    /**
     * 三方关注 Tap 域账户
     *
     * @param tapObjectId Tap 域玩家 ObjectId
     * @param callback    回调，包含成功结果数据，或失败的异常信息
     */
    public static void followTapUserById(String tapObjectId, Callback<Void> callback) {
        // The id variants check the id string and login instead of a user object; both forms end
        // in the same service call.
        TDSFollowsCore.getInstance().followTapUser(tapObjectId, callback);
    }

    /**
     * 三方取关 Tap 域账户
     *
     * @param tapObjectId Tap 域玩家 ObjectId
     * @param callback    回调，包含成功结果数据，或失败的异常信息
     */
    public static void unfollowTapUserById(String tapObjectId, Callback<Void> callback) {
        TDSFollowsCore.getInstance().unfollowTapUser(tapObjectId, callback);
    }

    /**
     * 三方拉黑 Tap 域账户
     *
     * @param tapObjectId Tap 域玩家 ObjectId
     * @param callback    回调，包含成功结果数据，或失败的异常信息
     */
    public static void blockTapUserById(String tapObjectId, Callback<Void> callback) {
        TDSFollowsCore.getInstance().blockTapUser(tapObjectId, callback);
    }

    /**
     * 三方取消拉黑 Tap 域账户
     *
     * @param tapObjectId Tap 域玩家 ObjectId
     * @param callback    回调，包含成功结果数据，或失败的异常信息
     */
    public static void unblockTapUserById(String tapObjectId, Callback<Void> callback) {
        TDSFollowsCore.getInstance().unblockTapUser(tapObjectId, callback);
    }

    /**
     * 三方关注 Tap 域账户
     *
     * @param shortCode 业务号，查询到 id 之后关注
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void followTapUserByShortCode(String shortCode, Callback<Void> callback) {
        // Takes two requests: it resolves the short code to a user, then follows that user's
        // object id. A failed lookup reaches the callback unchanged.
        TDSFollowsCore.getInstance().followTapUserByShortCode(shortCode, callback);
    }

    /**
     * 三方取关 Tap 域账户
     *
     * @param shortCode 业务号，查询到 id 之后取关
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void unfollowTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFollowsCore.getInstance().unfollowTapUserByShortCode(shortCode, callback);
    }

    /**
     * 三方拉黑 Tap 域账户
     *
     * @param shortCode 业务号，查询到 id 之后拉黑
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void blockTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFollowsCore.getInstance().blockTapUserByShortCode(shortCode, callback);
    }

    /**
     * 三方取消拉黑 Tap 域账户
     *
     * @param shortCode 业务号，查询到 id 之后取消拉黑
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void unblockTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFollowsCore.getInstance().unblockTapUserByShortCode(shortCode, callback);
    }

    /**
     * 查询三方我关注的人
     *
     * @param requestConfig 查询条件配置
     * @param pageToken     查询游标，第一次可传入 null，第二次可传入 上一次回调中的 pageToken
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryThirdPartyFolloweeList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        TDSFollowsCore.getInstance().queryThirdPartyFolloweeList(requestConfig, pageToken, callback);
    }


    /**
     * 查询三方我的粉丝
     *
     * @param requestConfig 查询条件配置
     * @param pageToken     查询游标，第一次可传入 null，第二次可传入 上一次回调中的 pageToken
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryThirdPartyFollowerList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        TDSFollowsCore.getInstance().queryThirdPartyFollowerList(requestConfig, pageToken, callback);
    }


    /**
     * 查询三方黑名单列表
     *
     * @param requestConfig 查询条件配置
     * @param pageToken     查询游标，第一次可传入 null，第二次可传入 上一次回调中的 pageToken
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryThirdPartyBlockList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        TDSFollowsCore.getInstance().queryThirdPartyBlockList(requestConfig, pageToken, callback);
    }

    /**
     * 关注游戏内好友
     *
     * @param openId 好友 OpenId
     */
    public static void follow(String openId, Callback<HandleResult> callback) {
        // Same as passing null attachments.
        follow(openId, null, callback);
    }

    /**
     * 关注游戏内好友
     *
     * @param openId      好友 OpenId
     * @param attachments 附加字段
     * @param callback    回调，包含成功结果数据，或失败的异常信息
     */
    public static void follow(String openId, Map<String, Object> attachments, Callback<HandleResult> callback) {
        // attachments is passed on without any check; null is allowed.
        TDSFollowsCore.getInstance().followUser(openId, attachments, callback);
    }

    /**
     * 取关游戏内好友
     *
     * @param openId   好友 OpenId
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void unfollow(String openId, Callback<HandleResult> callback) {
        TDSFollowsCore.getInstance().unfollowUser(openId, callback);
    }

    /**
     * 关注游戏内好友
     *
     * @param shortCode 好友 业务号
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void followByShortCode(String shortCode, Callback<HandleResult> callback) {
        // Sends no attachments, like follow(openId, callback).
        TDSFollowsCore.getInstance().followUserByShortCode(shortCode, null, callback);
    }

    /**
     * 关注游戏内好友
     *
     * @param shortCode   好友 业务号
     * @param attachments 附加字段
     * @param callback    回调，包含成功结果数据，或失败的异常信息
     */
    public static void followByShortCode(String shortCode, Map<String, Object> attachments, Callback<HandleResult> callback) {
        TDSFollowsCore.getInstance().followUserByShortCode(shortCode, attachments, callback);
    }

    /**
     * 取关游戏内好友
     *
     * @param shortCode 好友 业务号
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void unfollowByShortCode(String shortCode, Callback<HandleResult> callback) {
        TDSFollowsCore.getInstance().unfollowUserByShortCode(shortCode, callback);
    }

    /**
     * 查询我关注的人
     *
     * @param requestConfig 查询条件
     * @param pageToken     游标
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryFolloweeList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        TDSFollowsCore.getInstance().queryFolloweeList(requestConfig, pageToken, callback);
    }


    /**
     * 查询我的粉丝
     *
     * @param requestConfig 查询条件
     * @param pageToken     游标
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryFollowerList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        TDSFollowsCore.getInstance().queryFollowerList(requestConfig, pageToken, callback);
    }


    /**
     * 查询互相关注的好友
     *
     * @param requestConfig 查询条件
     * @param pageToken     游标
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryMutualList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        // Delegates to queryMutualFriendList; the public name and the core name differ.
        TDSFollowsCore.getInstance().queryMutualFriendList(requestConfig, pageToken, callback);
    }

    /**
     * 生成跨域好友邀请链接
     *
     * @param callBack 结果回调
     */
    public static void generateFriendInvitationLink(Callback<String> callBack) {
        // Makes the protected link generator of TDSFriendCommon public on this class.
        TDSFriendCommon.generateFriendInvitationLink(callBack);
    }

    /**
     * 生成跨域好友邀请链接
     *
     * @param showName 显示名称
     * @param queries  其他参数
     * @param callBack 结果回调
     */
    public static void generateFriendInvitationLink(String showName, Map<String, Object> queries, Callback<String> callBack) {
        TDSFriendCommon.generateFriendInvitationLink(showName, queries, callBack);
    }

    /**
     * 处理其他域好友邀请链接
     *
     * @param friendInviteLink 好友邀请链接
     * @param callback         回调
     */
    public static void handleFriendInvitationLink(String friendInviteLink, Callback<HandleResult> callback) {
        // Follows the identity carried in the link, with no attachments. A link that cannot be
        // parsed, or has no identity, fails with invalidParam.
        TDSFollowsCore.getInstance().handInvitationLink(friendInviteLink, callback);
    }

    /**
     * 拉黑用户
     *
     * @param openId   好友 OpenId
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void block(String openId, Callback<HandleResult> callback) {
        // Blocks by openId; blockTapUser is the third-party variant for Tap users.
        TDSFollowsCore.getInstance().blockUser(openId, callback);
    }

    /**
     * 拉黑用户
     *
     * @param shortCode 好友 业务号
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void blockByShortCode(String shortCode, Callback<HandleResult> callback) {
        // As with the other short-code calls, the short code is resolved first and the block is
        // sent only if the lookup succeeds.
        TDSFollowsCore.getInstance().blockUserByShortCode(shortCode, callback);
    }

    /**
     * 取消拉黑
     *
     * @param openId   好友 OpenId
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void unblock(String openId, Callback<HandleResult> callback) {
        TDSFollowsCore.getInstance().unblockUser(openId, callback);
    }

    /**
     * 取消拉黑
     *
     * @param shortCode 好友 业务号
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void unblockByShortCode(String shortCode, Callback<HandleResult> callback) {
        TDSFollowsCore.getInstance().unblockUserByShortCode(shortCode, callback);
    }

    /**
     * 查询已拉黑的用户
     *
     * @param requestConfig 查询条件
     * @param pageToken     游标
     * @param callback      回调，包含成功结果数据，或失败的异常信息
     */
    public static void queryBlockList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        TDSFollowsCore.getInstance().queryBlockList(requestConfig, pageToken, callback);
    }
}
