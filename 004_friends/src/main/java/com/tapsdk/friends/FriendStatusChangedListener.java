/*
 * Receives friend events: new, accepted or declined requests, friends going online or offline,
 * rich-presence changes, added friends, connection state changes and invitation links. Every
 * method has an empty body, so a subclass overrides only the events it needs. An instance is
 * handed over through TDSFriendCommon.registerFriendStatusChangedListener.
 */
package com.tapsdk.friends;

import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.TDSRichPresence;

/**
 * 通用数据变动监听请求。可监听好友请求接受/拒绝，好友上下线，富状态、好友界面跳转。以及长连接相关事件。
 */
public abstract class FriendStatusChangedListener {

    public void onNewRequestComing(TDSFriendshipRequest friendshipRequest) { }

    public void onRequestAccepted(TDSFriendshipRequest friendshipRequest) {

    }

    public void onRequestDeclined(TDSFriendshipRequest friendshipRequest) {

    }

    /**
     * Online and offline events carry only the friend's object id, not a full friend info.
     */
    public void onFriendOnline(String friendObjectId) {

    }

    public void onFriendOffline( String friendObjectId) {

    }

    public void onRichPresenceChanged(String friendObjectId, TDSRichPresence richPresence) {

    }

    /**
     * 添加好友时触发
     */
    public void onFriendAdd(TDSFriendInfo tdsFriendInfo) {

    }

    public void onConnected() {

    }

    public void onDisconnected() {

    }

    public void onConnectError(int code, String msg) {

    }

    public void onReceivedInvitationLink(String uri) {

    }
}
