/*
 * Checks and routes friend-relation requests to one of two backends. Calls that act on Tap
 * accounts go to ThirdPartyFriendService with a Callback<Void>. In-game follow, block and list
 * calls go to GameFriendService with HandleResult or FriendResult. Each direct call first asks
 * TDSFriendCommonCore whether the login state and the argument pass, and calls the service only
 * when that returns true. Short-code variants look the user up through TDSFriendCommonCore and
 * then re-enter the matching id method, so the same check still runs on the resolved id.
 */
package com.tapsdk.friends;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.FriendResult;
import com.tapsdk.friends.entities.HandleResult;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.GameFriendService;
import com.tapsdk.friends.service.ThirdPartyFriendService;
import com.tapsdk.friends.utils.ShareUtil;

import java.util.Map;

/**
 * 三方好友关系
 * 游戏内互粉好友
 */
public class TDSFollowsCore {

    /**
     * Returns the object held by the Singleton enum, so every call gets the same instance.
     * TDSFollowsCore has no fields, so all state lives in the services and in TDSFriendCommonCore.
     */
    public static TDSFollowsCore getInstance() {
        return TDSFollowsCore.Singleton.INSTANCE.instance;
    }

    /**
     * Id-based Tap-account follow, gated by checkLoginStateAndUser. When the check returns false,
     * this method returns without calling the callback itself. The same gate-then-delegate shape
     * repeats for unfollow, block and unblock below, each calling the same-named
     * ThirdPartyFriendService method.
     */
    protected void followTapUser(String tapObjectId, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndUser(tapObjectId, callback)) {
            ThirdPartyFriendService.getInstance().followTapUser(tapObjectId, callback);
        }
    }

    protected void unfollowTapUser(String tapObjectId, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndUser(tapObjectId, callback)) {
            ThirdPartyFriendService.getInstance().unfollowTapUser(tapObjectId, callback);
        }
    }

    protected void blockTapUser(String tapObjectId, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndUser(tapObjectId, callback)) {
            ThirdPartyFriendService.getInstance().blockTapUser(tapObjectId, callback);
        }
    }

    protected void unblockTapUser(String tapObjectId, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndUser(tapObjectId, callback)) {
            ThirdPartyFriendService.getInstance().unblockTapUser(tapObjectId, callback);
        }
    }

    /**
     * The TDSUser overload is checked with checkLoginStateAndParam instead of the user check.
     * getObjectId is only called after that check passes, and the id then goes to the same service
     * method as in the String overload.
     */
    protected void followTapUser(TDSUser tdsUser, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(tdsUser, callback)) {
            ThirdPartyFriendService.getInstance().followTapUser(tdsUser.getObjectId(), callback);
        }
    }

    protected void unfollowTapUser(TDSUser tdsUser, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(tdsUser, callback)) {
            ThirdPartyFriendService.getInstance().unfollowTapUser(tdsUser.getObjectId(), callback);
        }
    }

    protected void blockTapUser(TDSUser tdsUser, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(tdsUser, callback)) {
            ThirdPartyFriendService.getInstance().blockTapUser(tdsUser.getObjectId(), callback);
        }
    }

    protected void unblockTapUser(TDSUser tdsUser, Callback<Void> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(tdsUser, callback)) {
            ThirdPartyFriendService.getInstance().unblockTapUser(tdsUser.getObjectId(), callback);
        }
    }

    /**
     * Two steps: resolve the short code to a TDSFriendInfo, then call the String overload of
     * followTapUser with the found user's object id. The login and user check therefore runs on
     * the resolved id, not on the short code. The three methods below follow the same shape for
     * unfollow, block and unblock.
     */
    protected void followTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                // The outer callback is passed on unchanged, so the final success or check result
                // reaches the caller from the id method, not from here.
                followTapUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                // A lookup failure goes to the caller unchanged; with a null callback the error is
                // dropped.
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    protected void unfollowTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                unfollowTapUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    protected void blockTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                blockTapUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    protected void unblockTapUserByShortCode(String shortCode, Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                unblockTapUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    /**
     * In the third-party list queries only the request config is the checked argument, and
     * pageToken is passed through unchecked. The mutual list maps to the service's
     * queryThirdPartyFriendList; the followee, follower and block lists map by name.
     */
    protected void queryThirdPartyMutualList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            ThirdPartyFriendService.getInstance().queryThirdPartyFriendList(requestConfig, pageToken, callback);
        }
    }

    protected void queryThirdPartyFolloweeList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            ThirdPartyFriendService.getInstance().queryThirdPartyFolloweeList(requestConfig, pageToken, callback);
        }
    }

    protected void queryThirdPartyFollowerList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            ThirdPartyFriendService.getInstance().queryThirdPartyFollowerList(requestConfig, pageToken, callback);
        }
    }

    protected void queryThirdPartyBlockList(ThirdPartyFriendRequestConfig requestConfig, String pageToken, Callback<ThirdPartyFriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            ThirdPartyFriendService.getInstance().queryThirdPartyBlockList(requestConfig, pageToken, callback);
        }
    }

    /**
     * Game-domain list queries use the same config check but call GameFriendService and answer
     * with FriendResult.
     */
    protected void queryMutualFriendList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            GameFriendService.getInstance().queryMutualFriendList(requestConfig, pageToken, callback);
        }
    }

    protected void queryFolloweeList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            GameFriendService.getInstance().queryFolloweeList(requestConfig, pageToken, callback);
        }
    }

    /**
     * Declared public, unlike its siblings, so code outside this package can call it on the
     * instance. Otherwise it works like queryFolloweeList, but with the follower query.
     */
    public void queryFollowerList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            GameFriendService.getInstance().queryFollowerList(requestConfig, pageToken, callback);
        }
    }

    protected void queryBlockList(FriendRequestConfig requestConfig, String pageToken, Callback<FriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(requestConfig, callback)) {
            GameFriendService.getInstance().queryBlockList(requestConfig, pageToken, callback);
        }
    }

    /**
     * Only openId is checked. attachments may be null, as from the two-argument TDSFollows.follow
     * and from invitation links, and are handed to the service untouched. unfollow, block and
     * unblock below use the same gate without attachments.
     */
    protected void followUser(String openId, Map<String, Object> attachments, Callback<HandleResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(openId, callback)) {
            GameFriendService.getInstance().followUser(openId, attachments, callback);
        }
    }

    protected void unfollowUser(String openId, Callback<HandleResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(openId, callback)) {
            GameFriendService.getInstance().unfollowUser(openId, callback);
        }
    }

    protected void blockUser(String openId, Callback<HandleResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(openId, callback)) {
            GameFriendService.getInstance().blockUser(openId, callback);
        }
    }

    protected void unblockUser(String openId, Callback<HandleResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(openId, callback)) {
            GameFriendService.getInstance().unblockUser(openId, callback);
        }
    }

    /**
     * The anonymous callback keeps attachments in its closure and hands them on once the code
     * resolves. For example, short code "abc123" resolving to a user with object id "u1" ends as
     * followUser("u1", attachments, callback).
     */
    protected void followUserByShortCode(String shortCode, Map<String, Object> attachments, Callback<HandleResult> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                followUser(tdsFriendInfo.getUser().getObjectId(), attachments, callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    /**
     * Same resolve-then-delegate pattern, ending in unfollowUser; the block and unblock variants
     * below end in blockUser and unblockUser.
     */
    protected void unfollowUserByShortCode(String shortCode, Callback<HandleResult> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                unfollowUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    protected void blockUserByShortCode(String shortCode, Callback<HandleResult> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                blockUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    protected void unblockUserByShortCode(String shortCode, Callback<HandleResult> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo tdsFriendInfo) {
                unblockUser(tdsFriendInfo.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError tdsFailError) {
                if (callback != null) {
                    callback.onFail(tdsFailError);
                }
            }
        });
    }

    /**
     * Parses the link with ShareUtil and follows the identity it carries as an open id, with no
     * attachments, so the follow still passes the login and parameter check.
     */
    protected void handInvitationLink(String friendInviteLink, Callback<HandleResult> callback) {
        TDSFriendLinkInfo data = ShareUtil.parseShareLink(friendInviteLink);
        // Both the parsed info and its identity must be non-null; otherwise the link counts as
        // invalid.
        if (data != null && data.getIdentity() != null) {
            followUser(data.getIdentity(), null, callback);
        } else if (callback != null) {
            callback.onFail(TDSFriendError.invalidParam(friendInviteLink));
        }
    }

    /**
     * Enum holder: the JVM creates INSTANCE once, when the enum is first used in getInstance, so
     * construction is lazy and needs no locks.
     */
    private enum Singleton {
        INSTANCE;

        private final TDSFollowsCore instance;

        /**
         * Runs once, building the TDSFollowsCore that getInstance hands out.
         */
        Singleton() {
            instance = new TDSFollowsCore();
        }
    }
}
