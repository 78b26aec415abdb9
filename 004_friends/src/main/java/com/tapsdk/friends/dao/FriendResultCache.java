/*
 * Holds one process-wide LruCache of up to 20 FriendResult pages, reached through getInstance. The
 * key combines cursor, page size, sort value and friend type. Only clearing is exposed here.
 */
package com.tapsdk.friends.dao;

import android.util.LruCache;

import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.FriendResult;

public class FriendResultCache {
    private final LruCache<String, FriendResult> friendListCache;
    private static volatile String currentSession;

    private FriendResultCache() {
        friendListCache = new LruCache<>(20);
    }

    public void clearCache() {
        friendListCache.evictAll();
    }

    /**
     * For example, cursor "c1", page size 50, sort value "online" and FriendType.FRIEND give the
     * key "c1_50_online_friend".
     */
    private String getCacheKey(FriendRequestConfig config, String cursor, Constants.FriendType friendType) {
        return cursor + "_" + config.getPageSize() + "_" +
                config.getSortCondition().getValue() + "_" + friendType.value;
    }

    public static FriendResultCache getInstance() {
        return FriendResultCache.Single.instance.cache;
    }

    /**
     * Enum singleton: the JVM creates instance once, on first use, so getInstance returns the same
     * cache without locking.
     */
    enum Single {

        instance;
        FriendResultCache cache;

        Single() {
            cache = new FriendResultCache();
        }
    }
}
