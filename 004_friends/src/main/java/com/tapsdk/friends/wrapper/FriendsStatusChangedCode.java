/*
 * Numeric codes 1 to 11 for friend events: incoming, accepted and declined requests, friends going
 * online or offline, rich-presence changes, added friends, connection success, loss and error, and
 * friend data shared to the engine.
 */
package com.tapsdk.friends.wrapper;

enum FriendsStatusChangedCode {

    /**
     * 收到了好友请求
     */
    ON_REQUEST_COMING(1),

    /**
     * 好友请求被接受
     */
    ON_REQUEST_ACCEPT(2),

    /**
     * 好友请求被拒绝
     */
    ON_REQUEST_DECLINE(3),

    /**
     * 好友上线回调
     */
    ON_FRIEND_ONLINE(4),
    /**
     * 好友下线回调
     */
    ON_FRIEND_OFFLINE(5),

    /**
     * 好友富文本发生变化
     */
    ON_RICH_PRESENCE_CHANGED(6),

    /**
     * 添加好友
     */
    ON_FRIEND_ADD(7),

    /**
     * socket连接成功
     */
    ON_CONNECTED(8),

    /**
     * socket断开连接
     */
    ON_DISCONNECTED(9),
    /**
     * 连接发生错误
     */
    ON_CONNECTED_ERROR(10),
    /**
     * 分享好友数据到Engine
     */
    ON_SEND_FRIENDS_TO_SHARE(11);

    public int code;

    FriendsStatusChangedCode(int code) {
        this.code = code;
    }

}
