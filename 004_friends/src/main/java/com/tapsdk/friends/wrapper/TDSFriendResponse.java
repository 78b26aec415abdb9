/*
 * Result envelope with a success flag, content and a code. The two-argument constructor leaves
 * code at 0, and toJSON serialises all three fields.
 */
package com.tapsdk.friends.wrapper;

public class TDSFriendResponse {

    public boolean success;
    public String content;
    public int code;

    public TDSFriendResponse(boolean success, String content) {
        this.success = success;
        this.content = content;
    }

    public TDSFriendResponse(boolean success, String content, int code) {
        this.success = success;
        this.content = content;
        this.code = code;
    }

    public String toJSON() {
        return FriendDataUtil.toJSONString(this);
    }
}
