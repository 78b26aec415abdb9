/*
 * Wraps an LCFriendshipRequest with an optional TDSFriendInfo; the one-argument constructor leaves
 * the info null.
 */
package com.tapsdk.friends.entities;

import cn.leancloud.LCFriendshipRequest;

public class TDSFriendshipRequest {
    /**
     * Set once per instance. friendInfo can only be supplied through the two-argument constructor.
     */
    private final LCFriendshipRequest lcFriendshipRequest;
    private TDSFriendInfo friendInfo;

    public TDSFriendshipRequest(LCFriendshipRequest lcFriendshipRequest) {
        this.lcFriendshipRequest = lcFriendshipRequest;
    }

    public TDSFriendshipRequest(LCFriendshipRequest lcFriendshipRequest, TDSFriendInfo tdsFriendInfo) {
        this.lcFriendshipRequest = lcFriendshipRequest;
        friendInfo = tdsFriendInfo;
    }

    public LCFriendshipRequest getLcFriendshipRequest() {
        return lcFriendshipRequest;
    }

    public TDSFriendInfo getFriendInfo() {
        return friendInfo;
    }

    @Override
    public String toString() {
        return "TDSFriendshipRequest{" +
                "lcFriendshipRequest=" + lcFriendshipRequest +
                ", friendInfo=" + friendInfo +
                '}';
    }
}
