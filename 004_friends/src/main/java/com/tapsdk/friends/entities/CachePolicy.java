/*
 * Chooses whether a query goes only to the network or tries a cached page first.
 */
package com.tapsdk.friends.entities;

public enum CachePolicy {
    /**
     * 仅从网络获取
     */
    ONLY_NETWORK,
    /**
     * 有缓存用缓存。否则用网络
     */
    CACHE_ELSE_NETWORK
}
