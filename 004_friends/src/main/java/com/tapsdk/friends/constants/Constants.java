/*
 * Collects the friends module's shared constants: SDK name and version, error and event codes,
 * HTTP header names, and enums that pair each constant with a fixed int or string. Most members
 * are static finals or enum fields that other code reads directly. FriendRequestAction is the only
 * enum that can also be rebuilt from its number, through convertValue.
 */
package com.tapsdk.friends.constants;

public class Constants {

    public static class SDK_INFO {
        /**
         * Cloud SDK name
         */
        public static final String SDK_NAME = "TDSFriendsSDK";
        public static final String SDK_VERSION = "3.7.0";
    }

    public static class COMMON_ERROR_CODE {
        /**
         * 未初始化
         */
        public static final int UNINITIALIZED = 9303;
        /**
         * 参数错误
         */
        public static final int INVALID_PARAM = 9304;
        /**
         * 请求过快
         */
        public static final int RATE_LIMITED = 503;
        /**
         * 未定义
         */
        public static final int OTHER = 999;
    }

    public static class Event {
        public static final int INVITATION = 130001;
    }

    /**
     * Each constant holds a fixed int from 0 to 2, which convertValue maps back to the constant.
     */
    public enum FriendRequestAction {
        /**
         * 拒绝请求
         */
        DECLINE(0),
        /**
         * 接受请求
         */
        ACCEPT(1),
        /**
         * 删除请求
         */
        DELETE(2);

        /**
         * Public and mutable. convertValue uses its own literal ints rather than this field, so a
         * new constant needs a matching case there.
         */
        public int value;

        FriendRequestAction(int value) {
            this.value = value;
        }

        /**
         * Inverse of value, so 1 gives ACCEPT. Any int outside 0 to 2 yields null, and callers
         * must check for null before use.
         */
        public static FriendRequestAction convertValue(int value) {
            switch (value) {
                case 0:
                    return DECLINE;
                case 1:
                    return ACCEPT;
                case 2:
                    return DELETE;
                default:
                    return null;
            }
        }
    }

    public enum SortType {
        NONE("none"),
        ONLINE("online");

        /**
         * Lowercase token for each constant; for example, ONLINE carries "online".
         */
        public String value;

        SortType(String value) {
            this.value = value;
        }
    }

    /**
     * Header names for the session token, client id, client key and language.
     */
    public static class HttpHeadName {
        /**
         * 登陆签名sessionToken
         */
        public static final String SESSION = "X-LC-Session";
        public static final String CLIENT = "X-LC-Id";
        public static final String CLIENT_KEY = "X-LC-Key";
        /**
         * header 语言环境
         */
        public static final String LANG = "lang";
    }

    public static class NetLimit {
        public static final int REQUEST_LIMIT_TIME = 30;
    }

    /**
     * Event codes are grouped by number: friend requests at 0 to 2, friendship at 10 and 11, block
     * list at 15 and 16, presence at 20, 21 and 31, and connection state from 100 up.
     */
    public static class FriendChangeEvent {

        public static final int FRIEND_REQUEST_NEW = 0;
        public static final int FRIEND_REQUEST_DECLINE = 1;
        public static final int FRIEND_REQUEST_ACCEPT = 2;
        public static final int FRIEND_ADD = 10;
        public static final int FRIEND_DELETE = 11;
        public static final int BLACK_ADD = 15;
        public static final int BLACK_DELETE = 16;
        public static final int ONLINE = 20;
        public static final int OFFLINE = 21;
        public static final int RICH_PRESENCE_CHANGE = 31;
        public static final int CONNECTED = 100;
        public static final int CONNECT_ERROR = 101;
        public static final int DISCONNECTED = 102;
        public static final String FRIEND_KEY = "friend";
        public static final String USER_ID_KEY = "objectId";
        public static final String RICH_PRESENCE_KEY = "richPresence";
        public static final String REQUEST_KEY = "request";
    }

    public static class ShareType {
        public static final String INVITE = "invitation";
    }

    public enum FriendType {
        FRIEND("friend"),
        FOLLOW("follow"),
        /**
         * The value is the plural "fans", unlike the constant's name.
         */
        FAN("fans"),
        BLACK("black");
        public String value;

        FriendType(String value) {
            this.value = value;
        }
    }

    public enum FriendAction {
        FOLLOW("follow"),
        UNFOLLOW("unfollow"),
        BLOCK("block"),
        UNBLOCK("unblock");

        FriendAction(String value) {
            this.value = value;
        }

        /**
         * Package-private, unlike the public value fields of the other enums, so only code in
         * com.tapsdk.friends.constants can read it.
         */
        String value;
    }
}
