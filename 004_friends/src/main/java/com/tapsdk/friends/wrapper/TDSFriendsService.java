package com.tapsdk.friends.wrapper;

import android.app.Activity;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

/**
 * Callers reach each method by its BridgeMethod name and pass arguments by BridgeParam key, not by
 * Java names. Those strings are the contract. Several differ from the Java side:
 * registerFriendsStatusChangedListener, deleteFriendsRequest, shortCode bound to clientKeySet, and
 * queries bound to extra. Renaming Java methods or parameters changes nothing for callers, but
 * editing a string breaks them. Friend lists page by from and limit, while follow and third-party
 * lists page by pageSize and a cursor string. Methods without a BridgeCallback, such as
 * removeFriendsStatusListener, offline and setShareLink, give the caller no result.
 */
@BridgeService("TDSFriendsService")
public interface TDSFriendsService extends IBridgeService {

    /**
     * 注册好友状态变化回调
     *
     * @param callback
     */
    @BridgeMethod("registerFriendsStatusChangedListener")
     void registerFriendsStatusListener(BridgeCallback callback);

    /**
     * 删除回调
     *
     */
    @BridgeMethod("removeFriendsStatusChangedListener")
     void removeFriendsStatusListener();

    /**
     * 查询好友请求及好友状态
     * @param requestStatus
     * @param from
     * @param limit
     * @param callback
     */
    @BridgeMethod("queryFriendRequestWithFriendStateList")
    void queryFriendRequestWithFriendStateList(@BridgeParam("requestStatus") int requestStatus, @BridgeParam("from") int from, @BridgeParam("limit") int limit, BridgeCallback callback);

    /**
     * 查询好友请求
     * @param from
     * @param limit
     * @param callback
     */
    @BridgeMethod("queryFriendRequest")
    void queryFriendRequest(@BridgeParam("requestStatus") int requestStatus, @BridgeParam("from") int from, @BridgeParam("limit") int limit, BridgeCallback callback);

    /**
     * 接受好友请求
     *
     * @param requestObjectId
     */
    @BridgeMethod("acceptFriendRequest")
    void acceptFriendRequest(@BridgeParam("requestObjectId") String requestObjectId, @BridgeParam("attrs") String attrs, BridgeCallback callback);

    /**
     * 拒绝好友请求
     *
     * @param requestObjectId
     */
    @BridgeMethod("declineFriendRequest")
    void declineFriendRequest(@BridgeParam("requestObjectId") String requestObjectId, BridgeCallback callback);

    /**
     * 删除好友请求
     *
     * @param requestObjectId
     */
    @BridgeMethod("deleteFriendsRequest")
    void deleteFriendRequest(@BridgeParam("requestObjectId") String requestObjectId, BridgeCallback callback);

    /**
     * 上线，并建立长连接
     *
     */
    @BridgeMethod("online")
    void online(BridgeCallback callback);

    /**
     * 下线，并断开连接
     *
     */
    @BridgeMethod("offline")
    void offline();

    /**
     * 根据ID查询好友
     *
     * @param userId
     * @param callback
     */
    @BridgeMethod("queryFriendByObjectId")
    void queryFriendByObjectId(@BridgeParam("objectId") String userId, BridgeCallback callback);

    /**
     * 根据名字查找好友
     *
     * @param name
     * @param callback
     */
    @BridgeMethod("queryFriendsByNickName")
    void queryFriendsByNickName(@BridgeParam("nickName") String name, BridgeCallback callback);

    /**
     * 根据shortCode查找好友
     *
     * @param shortCode
     * @param callback
     */
    @BridgeMethod("queryFriendByShortCode")
    void queryFriendByShortCode(@BridgeParam("shortCode") String shortCode, BridgeCallback callback);

    /**
     * 保存富文本信息
     *
     * @param richPresenceMap
     * @param callback
     */
    @BridgeMethod("saveRichPresence")
    void saveRichPresence(@BridgeParam("richPresence") String richPresenceMap, BridgeCallback callback);

    /**
     * 清除富文本信息
     *
     * @param keys
     */
    @BridgeMethod("clearRichPresence")
    void clearRichPresence(@BridgeParam(value = "richPresenceKeys", arrayClz = String.class) String[] keys, BridgeCallback callback);

    /**
     * 通过 ShortCode 添加好友
     *
     * @param clientKeySet
     */
    @BridgeMethod("addFriendByShortCode")
    void addFriendByShortCode(@BridgeParam("shortCode") String clientKeySet, @BridgeParam("attrs") String attrs, BridgeCallback callback);

    /**
     * 通过 ObjectId 添加好友
     *
     * @param objectId
     * @param attrs
     * @param callback
     */
    @BridgeMethod("addFriendByObjectId")
    void addFriendByObjectId(@BridgeParam("objectId") String objectId, @BridgeParam("attrs") String attrs,
                             BridgeCallback callback);

    /**
     * 通过 ObjectId 移除好友
     *
     * @param objectId
     */
    @BridgeMethod("deleteFriendByObjectId")
    void deleteFriendByObjectId(@BridgeParam("objectId") String objectId,
                                BridgeCallback callback);

    /**
     * 查询好友列表
     *
     * @param from
     * @param limit
     * @param callback
     */
    @BridgeMethod("queryFriendsList")
    void queryFriendsList(@BridgeParam("from") int from, @BridgeParam("limit") int limit,
                          BridgeCallback callback);

    /**
     * 查询是否是好友
     *
     * @param objectId
     * @param callback
     */
    @BridgeMethod("checkFriendShip")
    void checkFriendShip(@BridgeParam("objectId") String objectId, BridgeCallback callback);

    /**
     * 设置分享链接
     *
     * @param shareLink
     */
    @BridgeMethod("setShareLink")
    void setShareLink(@BridgeParam("link") String shareLink);

    /**
     * 通过ShortCode关注用户
     *
     * @param shortCode
     * @param attrs
     * @param callback
     */
    @BridgeMethod("followByShortCode")
    void followByShortCode(@BridgeParam("shortCode") String shortCode, @BridgeParam("attrs") String attrs, BridgeCallback callback);


    /**
     * 通过ObjectId关注用户
     *
     * @param objectId
     * @param attrs
     * @param callback
     */
    @BridgeMethod("followByObjectId")
    void followByObjectId(@BridgeParam("objectId") String objectId, @BridgeParam("attrs") String attrs, BridgeCallback callback);


    /**
     * 通过ShortCode删除关注用户。
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("unFollowByShortCode")
    void unFollowByShortCode(@BridgeParam("shortCode") String to, BridgeCallback callback);

    /**
     * 通过ObjectId删除关注用户。
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("unFollowByObjectId")
    void unFollowByObjectId(@BridgeParam("objectId") String to, BridgeCallback callback);

    /**
     * 通过ShortCode进行拉黑。
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("followBlockByShortCode")
    void followBlockByShortCode(@BridgeParam("shortCode") String to, BridgeCallback callback);

    /**
     * 通过ObjectId进行拉黑。
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("followBlockByObjectId")
    void followBlockByObjectId(@BridgeParam("objectId") String to, BridgeCallback callback);

    /**
     * 通过ShortCode进行取消拉黑。
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("followUnBlockByShortCode")
    void followUnBlockByShortCode(@BridgeParam("shortCode") String to, BridgeCallback callback);

    /**
     * 通过ObjectId进行取消拉黑。
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("followUnBlockByObjectId")
    void followUnBlockByObjectId(@BridgeParam("objectId") String to, BridgeCallback callback);

    /**
     * 查询互相关注的用户列表
     *
     * @param pageSize
     * @param cursor
     * @param sortCondition
     * @param callback
     */
    @BridgeMethod("followQueryMutualList")
    void followQueryMutualList(@BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, BridgeCallback callback);

    /**
     * 查询关注用户
     *
     * @param pageSize
     * @param cursor
     * @param sortCondition
     * @param callback
     */
    @BridgeMethod("followQueryFolloweeList")
    void followQueryFolloweeList(@BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, BridgeCallback callback);

    /**
     * 查询粉丝用户
     *
     * @param pageSize
     * @param cursor
     * @param sortCondition
     * @param callback
     */
    @BridgeMethod("followQueryFollowerList")
    void followQueryFollowerList(@BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, BridgeCallback callback);

    /**
     * 通过ShortCode关注 Tap 用户
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("followTapUserByShortCode")
    void followTapUserByShortCode(@BridgeParam("shortCode") String to, BridgeCallback callback);

    /**
     * Object-id form of followTapUserByShortCode. The target is read from the objectId key.
     */
    @BridgeMethod("followTapUserByObjectId")
    void followTapUserByObjectId(@BridgeParam("objectId") String to, BridgeCallback callback);

    /**
     * 通过ShortCode取关 Tap 用户
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("unfollowTapUserByShortCode")
    void unfollowTapUserByShortCode(@BridgeParam("shortCode") String to, BridgeCallback callback);

    /**
     * Object-id form of unfollowTapUserByShortCode. The target is read from the objectId key.
     */
    @BridgeMethod("unfollowTapUserByObjectId")
    void unfollowTapUserByObjectId(@BridgeParam("objectId") String to, BridgeCallback callback);

    /**
     * 通过ShortCode拉黑 Tap 用户
     *
     * @param to
     * @param callback
     */
    @BridgeMethod("blockTapUserByShortCode")
    void blockTapUserByShortCode(@BridgeParam("shortCode") String to, BridgeCallback callback);

    /**
     * Pairs with unBlockTapUserByObjectId below. Tap-user unblock names use a capital B
     * (unBlock...), as do the followUnBlock... names. unblockFriendByObjectId does not, so callers
     * must match each name exactly.
     */
    @BridgeMethod("blockTapUserByObjectId")
    void blockTapUserByObjectId(@BridgeParam("objectId") String objectId, BridgeCallback callback);

    /**
     * Reverses blockTapUserByObjectId. The target is read from the objectId key.
     */
    @BridgeMethod("unBlockTapUserByObjectId")
    void unBlockTapUserByObjectId(@BridgeParam("objectId") String objectId, BridgeCallback callback);

    /**
     * Reverses blockTapUserByShortCode. The target is read from the shortCode key.
     */
    @BridgeMethod("unBlockTapUserByShortCode")
    void unBlockTapUserByShortCode(@BridgeParam("shortCode") String shortCode, BridgeCallback callback);

    /**
     * 查询第三方平台中的粉丝用户
     *
     * @param platform
     * @param pageSize
     * @param cursor
     * @param sortCondition
     * @param cachePolicy
     * @param callback
     */
    @BridgeMethod("queryThirdFollowerList")
    void queryThirdFollowerList(@BridgeParam("platform") String platform, @BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, @BridgeParam("cachePolicy") int cachePolicy, BridgeCallback callback);

    /**
     * 查询第三方平台中的关注用户
     * @param platform
     * @param pageSize
     * @param cursor
     * @param sortCondition
     * @param cachePolicy
     * @param callback
     */
    @BridgeMethod("queryThirdFolloweeList")
    void queryThirdFolloweeList(@BridgeParam("platform") String platform, @BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, @BridgeParam("cachePolicy") int cachePolicy, BridgeCallback callback);

    /**
     * 查询第三方平台中互相关注的用户
     * @param platform
     * @param pageSize
     * @param cursor
     * @param sortCondition
     * @param cachePolicy
     * @param callback
     */
    @BridgeMethod("queryThirdPartyMutualList")
    void queryThirdPartyMutualList(@BridgeParam("platform") String platform, @BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, @BridgeParam("cachePolicy") int cachePolicy, BridgeCallback callback);

    /**
     * 查询第三方平台中的拉黑用户
     *
     * @param platform      第三方平台
     * @param pageSize      每页数量
     * @param cursor        游标
     * @param sortCondition 排序条件
     * @param cachePolicy   缓存策略
     * @param callback      回调
     */
    @BridgeMethod("queryThirdPartyBlockList")
    void queryThirdPartyBlockList(@BridgeParam("platform") String platform, @BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, @BridgeParam("cachePolicy") int cachePolicy, BridgeCallback callback);

    /**
     * 生成邀请链接
     *
     * @param roleName 游戏自定义的角色名字
     * @param extra    游戏自定义数据
     */
    @BridgeMethod("generateFriendInvitationLink")
    void generateFriendInvitationLink(@BridgeParam("roleName") String roleName, @BridgeParam("queries") String extra, BridgeCallback bridgeCallback);

    /**
     * The link is passed under the uri key, the same key the two handle methods below use.
     */
    @BridgeMethod("parseFriendInvitationLink")
    void parseFriendInvitationLink(@BridgeParam("uri") String uri, BridgeCallback bridgeCallback);

    /**
     * The bridge name here matches the Java method name exactly.
     */
    @BridgeMethod("handFriendInvitationLink")
    void handFriendInvitationLink(@BridgeParam("uri") String uri, BridgeCallback bridgeCallback);

    /**
     * The bridge name is handlerFollowInvitationLink while the Java method is
     * handFollowInvitationLink. Callers must use the annotation string.
     */
    @BridgeMethod("handlerFollowInvitationLink")
    void handFollowInvitationLink(@BridgeParam("uri") String uri, BridgeCallback bridgeCallback);

    /**
     * Pages by pageSize, cursor and sortCondition, unlike friendQueryBlockList, which pages by
     * from and limit.
     */
    @BridgeMethod("followQueryBlockList")
    void followQueryBlockList(@BridgeParam("pageSize") int pageSize, @BridgeParam("cursor") String cursor, @BridgeParam("sortCondition") String sortCondition, BridgeCallback callback);

    /**
     * Only toast is read by key. The Activity has no BridgeParam, and there is no callback, so
     * nothing is reported back.
     */
    @BridgeMethod("friendsToast")
    void friendsToast(@BridgeParam("toast") String toast, Activity activity);

    /**
     * 添加好友到黑名单
     * @param objectId
     * @param callback
     */
    @BridgeMethod("blockFriendByObjectId")
    void blockFriendByObjectId(@BridgeParam("objectId") String objectId, BridgeCallback callback);

    /**
     * 从黑名单删除好友
     * @param objectId
     * @param callback
     */
    @BridgeMethod("unblockFriendByObjectId")
    void unblockFriendByObjectId(@BridgeParam("objectId") String objectId, BridgeCallback callback);

    /**
     * 获取被拉黑的好友列表
     * @param from
     * @param limit
     * @param callback
     */
    @BridgeMethod("friendQueryBlockList")
    void friendQueryBlockList(@BridgeParam("from") int from, @BridgeParam("limit") int limit, BridgeCallback callback);
}
