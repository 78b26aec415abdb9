/*
 * Keeps up to 20 pages of third-party friend results in an LruCache, tied to the signed-in user's
 * session token. putData records the token on the first store and evicts every page when a
 * different token arrives. getFriendList returns nothing until a token has been recorded, and it
 * also evicts on a mismatch. Keys combine platform, cursor, page size, sort value and friend type.
 * getInstance hands out one shared instance.
 */
package com.tapsdk.friends.dao;

import android.text.TextUtils;
import android.util.LruCache;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.utils.LogUtil;

public class ThirdPartyFriendCache {
    /**
     * 缓存按三方平台、游标、分页大小、排序条件和好友类型区分
     */
    private final LruCache<String, ThirdPartyFriendResult> friendListCache;
    /**
     * Static and volatile, so every thread sees the latest token. Only putData writes it;
     * getFriendList only compares against it.
     */
    private static volatile String currentSession;

    private ThirdPartyFriendCache() {
        friendListCache = new LruCache<>(20);
    }

    /**
     * Returns null when config is null, the cursor is empty, nothing has been stored yet, no user is
     * signed in, the session changed or no page is cached for the key. A session change also
     * evicts everything.
     * currentSession is left unchanged here; the next putData records the new one.
     */
    public ThirdPartyFriendResult getFriendList(ThirdPartyFriendRequestConfig config, String cursor,
                                                Constants.FriendType friendType) {
        if (config == null || TextUtils.isEmpty(cursor)) {
            return null;
        }

        if (currentSession == null || currentSession.length() <= 0 || TDSUser.getCurrentUser() == null) {
            return null;
        }

        // The check above guarantees a user but not a token. If the token is null, equals returns
        // false, and the cache is cleared just as for a changed token.
        String session = TDSUser.getCurrentUser().getSessionToken();
        if ((currentSession != null && !currentSession.equals(session))) {
            LogUtil.logd(" thirdPartyFriend cache session change so clear");
            friendListCache.evictAll();
            return null;
        }

        String cacheKey = getCacheKey(config, cursor, friendType);
        // This first lookup only decides whether to log. The value returned comes from a separate
        // get below, and each get counts as a use in the LRU order.
        if (friendListCache.get(cacheKey) != null) {
            ThirdPartyFriendResult result = friendListCache.get(cacheKey);
            LogUtil.logd("get cache platform = " + config.getPlatform() + " cacheKey = " + cacheKey +
                    " dataSize = " + result.getFriendList().size() + " nextCursor = " + result.getCursor());
        }
        return friendListCache.get(cacheKey);
    }

    public void putData(ThirdPartyFriendRequestConfig config, String cursor, Constants.FriendType friendType,
                        ThirdPartyFriendResult friendResult) {
        // Storage is skipped silently when any input is missing. A null friendResult must be
        // rejected because LruCache.put throws on null values.
        if (config == null || TDSUser.getCurrentUser() == null ||
                TextUtils.isEmpty(config.getPlatform()) || TextUtils.isEmpty(cursor) ||
                friendResult == null) {
            return;
        }

        String session = TDSUser.getCurrentUser().getSessionToken();
        // An empty token is never recorded, so currentSession stays unset and getFriendList keeps
        // returning null.
        if (TextUtils.isEmpty(session)) {
            return;
        }
        // Example: with "A" recorded and a new token "B", every page is evicted, "B" is recorded,
        // and this page becomes the first entry under "B".
        if (currentSession != null && currentSession.length() > 0) {
            if (!currentSession.equals(session)) {
                friendListCache.evictAll();
                currentSession = session;
                LogUtil.logd(" thirdPartyFriend cache session change so clear");
            }
        } else {
            currentSession = session;
        }

        String cacheKey = getCacheKey(config, cursor, friendType);

        friendListCache.put(cacheKey, friendResult);
        LogUtil.logd("put cache platform = " + config.getPlatform() + " cacheKey = " + cacheKey +
                " dataSize = " + friendResult.getFriendList().size() + " nextCursor = " + friendResult.getCursor());
    }

    /**
     * Drops every page but keeps currentSession, so later reads still compare against the last
     * recorded token.
     */
    public void clearCache() {
        friendListCache.evictAll();
    }

    /**
     * For example, platform "p1", cursor "0", page size 50, sort "online" and FriendType.FOLLOW
     * give "p1_0_50_online_follow".
     */
    private String getCacheKey(ThirdPartyFriendRequestConfig config, String cursor, Constants.FriendType friendType) {
        return config.getPlatform() + "_" + cursor + "_" + config.getPageSize() + "_" +
                config.getSortCondition().getValue() + "_" + friendType.value;
    }

    public static ThirdPartyFriendCache getInstance() {
        return ThirdPartyFriendCache.Single.instance.cache;
    }

    /**
     * Enum singleton: the JVM creates instance once, on first use, with no explicit locking.
     */
    enum Single {

        instance;
        ThirdPartyFriendCache cache;

        Single() {
            cache = new ThirdPartyFriendCache();
        }
    }
}
