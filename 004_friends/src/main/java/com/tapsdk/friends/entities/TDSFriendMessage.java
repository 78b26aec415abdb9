/*
 * Turns a WebSocket JSON message into an event type, a user id and an optional value, and also
 * builds connection-state messages directly. The parser takes the text between the first and
 * second slash of header.path as the relation and the rest as the action. It maps each known pair
 * to a Constants.FriendChangeEvent code, and any other pair leaves type at -1. Parse failures are
 * logged and keep whatever fields were already set. The connection factories use an empty user id,
 * and CONNECT_ERROR carries a JSON string with the error code and message as its value.
 */
package com.tapsdk.friends.entities;

import android.text.TextUtils;

import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TDSFriendMessage {
    private final String TYPE_CREATE = "apply";
    private final String TYPE_ACCEPT = "accept";
    private final String TYPE_DECLINE = "decline";
    private final String TYPE_ONLINE = "online";
    private final String TYPE_UPDATE = "update";

    private final String RELATION_REQUEST = "request";
    private final String RELATION_FRIEND = "friend";
    private final String RELATION_RICH_PRESENCE = "rich_presence";

    /**
     * -1 means no recognized event.
     */
    private int type = -1;
    private String userId;
    private Object value;

    public TDSFriendMessage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jsonData = new JSONObject(data);
            String head = jsonData.getJSONObject("header").getString("path");
            // userId is read before the path is split, so it stays set even if later parsing
            // fails.
            userId = jsonData.getJSONObject("body").getString("userId");

            // For example, "/request/apply" gives relation_start 0, relation_end 8, relation
            // "request" and type "apply". Without a second slash, relation_end is -1, substring
            // throws, and the catch below logs it.
            int relation_start = head.indexOf("/");
            int relation_end = head.indexOf("/", relation_start + 1);
            String relation = head.substring(relation_start + 1, relation_end);
            String type = head.substring(relation_end + 1);
            switch (relation) {
                case RELATION_REQUEST:
                    // Request events carry the requestId string as value. A missing requestId
                    // throws before type is set, leaving -1.
                    value = jsonData.getJSONObject("body").getString("requestId");

                    switch (type) {
                        case TYPE_CREATE:
                            this.type = Constants.FriendChangeEvent.FRIEND_REQUEST_NEW;
                            break;
                        case TYPE_DECLINE:
                            this.type = Constants.FriendChangeEvent.FRIEND_REQUEST_DECLINE;
                            break;
                        case TYPE_ACCEPT:
                            this.type = Constants.FriendChangeEvent.FRIEND_REQUEST_ACCEPT;
                            break;
                        default:
                            break;
                    }
                    break;
                case RELATION_FRIEND:
                    switch (type) {
                        case TYPE_ONLINE:
                            this.type = Constants.FriendChangeEvent.ONLINE;
                            // type is set before body.online is read, so a missing flag leaves
                            // type ONLINE with a null value.
                            value = jsonData.getJSONObject("body").getBoolean("online");
                            break;
                        default:
                            break;
                    }
                    break;
                case RELATION_RICH_PRESENCE:
                    switch (type) {
                        case TYPE_UPDATE:
                            // Rich-presence updates carry no value here.
                            this.type = Constants.FriendChangeEvent.RICH_PRESENCE_CHANGE;
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.logd("WebSocketMessage parse error : invalid webSocket message = "
                    + data + " error = " + e.getMessage());
        }
    }

    public TDSFriendMessage(int type) {
        this.type = type;
        userId = "";
    }

    public TDSFriendMessage(int type, String msg) {
        this.type = type;
        value = msg;
        userId = "";
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "WebSocketMessage type = " + type;
    }

    public static TDSFriendMessage parseMessage(String msg) {
        return new TDSFriendMessage(msg);
    }

    public static TDSFriendMessage createConnectedMessage() {
        return new TDSFriendMessage(Constants.FriendChangeEvent.CONNECTED);
    }

    public static TDSFriendMessage createDisconnectedMessage() {
        return new TDSFriendMessage(Constants.FriendChangeEvent.DISCONNECTED);
    }

    public static TDSFriendMessage createConnectErrorMessage(int code, String msg) {
        // For example, code 4001 with a null msg gives the value
        // {"error_code":4001,"error_msg":"unknown"}.
        JSONObject object = new JSONObject();
        if (msg == null) {
            msg = "unknown";
        }
        try {
            object.put("error_code", code);
            object.put("error_msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new TDSFriendMessage(Constants.FriendChangeEvent.CONNECT_ERROR,
                object.toString());
    }
}
