/*
 * Lists server endpoints as URL fragments. BASE_URL is a host suffix that begins with a dot. Every
 * other constant is a path under /friend: v1 for rich presence and third-party relations, v2 for
 * the rest. List paths end in "?" and QUERY_RICH ends in "?ids=", so callers append query
 * parameters straight after url.
 */
package com.tapsdk.friends.constants;

public enum ServerApi {
    BASE_URL(".cloud.tds1.tapapis.cn"),
    RICH_CONFIG("/friend/v1/rich-presence/config"),
    SET_RICH("/friend/v1/rich-presence/users/me"),
    QUERY_RICH("/friend/v1/rich-presence/users?ids="),
    FOLLOW_TAP("/friend/v1/thirdparty/follow"),
    UNFOLLOW_TAP("/friend/v1/thirdparty/unfollow"),
    BLOCK_TAP("/friend/v1/thirdparty/block"),
    UNBLOCK_TAP("/friend/v1/thirdparty/unblock"),
    QUERY_THIRD_PARTY_FRIEND("/friend/v1/thirdparty/mutual-list?"),
    QUERY_THIRD_PARTY_FOLLOW("/friend/v1/thirdparty/follow-list?"),
    QUERY_THIRD_PARTY_FANS("/friend/v1/thirdparty/fans-list?"),
    QUERY_THIRD_PARTY_BLOCK("/friend/v1/thirdparty/block-list?"),
    QUERY_FOLLOW("/friend/v2/follow-list?"),
    QUERY_FANS("/friend/v2/fans-list?"),
    QUERY_BLOCK("/friend/v2/block-list?"),
    QUERY_FRIEND("/friend/v2/mutual-list?"),
    BLOCK("/friend/v2/block"),
    UNBLOCK("/friend/v2/unblock"),
    FOLLOW("/friend/v2/follow"),
    UNFOLLOW("/friend/v2/unfollow");

    ServerApi(String url) {
        this.url = url;
    }

    public String url;
}
