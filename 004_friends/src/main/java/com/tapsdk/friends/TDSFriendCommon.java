package com.tapsdk.friends;

import android.app.Activity;

import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.utils.ShareUtil;
import com.tds.common.entities.TapConfig;

import java.util.List;
import java.util.Map;

/**
 * 好友通用方法，【Tap域】【游戏域】【跨域】通用的功能，比如 【上下线，搜索通用User，富状态设置与监听】 等。注意：必须先登录用户；
 */
public class TDSFriendCommon {

    /**
     * 初始化 Tap-好友 SDK
     *
     * @param tapConfig tap 配置
     */
    protected static void init(Activity activity, TapConfig tapConfig) {
        // Protected here; IscTapFriendsService reaches it through TDSFriends.init.
        TDSFriendCommonCore.getInstance().init(activity, tapConfig);
    }

    /**
     * 上线
     *
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void online(Callback<Void> callback) {
        // Per the class note, a user must already be logged in.
        TDSFriendCommonCore.getInstance().online(callback);
    }

    /**
     * 下线
     */
    public static void offline() {
        // Takes no callback, so the caller gets no result for going offline.
        TDSFriendCommonCore.getInstance().offline();
    }

    /**
     * 根据昵称查询用户
     *
     * @param nickname 昵称
     * @param callback 回调，包含成功结果数据，或失败的异常信息
     */
    public static void searchUserByName(String nickname, ListCallback<TDSFriendInfo> callback) {
        TDSFriendCommonCore.getInstance().searchUserByNickname(nickname, callback);
    }

    /**
     * 根据业务号查询用户
     *
     * @param shortCode 业务号
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void searchUserByShortCode(String shortCode, Callback<TDSFriendInfo> callback) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(shortCode, callback);
    }

    /**
     * 根据 user id 查询用户
     *
     * @param tapUserId 用户唯一ID
     * @param callback  回调，包含成功结果数据，或失败的异常信息
     */
    public static void searchUserById(String tapUserId, Callback<TDSFriendInfo> callback) {
        TDSFriendCommonCore.getInstance().searchUserById(tapUserId, callback);
    }

    /**
     * 注册好友数据监听
     *
     * @param friendStatusChangedListener 好友的变化监听
     */
    public static void registerFriendStatusChangedListener(FriendStatusChangedListener friendStatusChangedListener) {
        // The matching remove method takes no argument.
        TDSFriendCommonCore.getInstance().registerFriendStatusChangedListener(friendStatusChangedListener);
    }

    /**
     * 设置用户的富状态
     */
    public static void setRichPresence(String key, String value, Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().setRichPresence(key, value, callback);
    }

    /**
     * 一次设置多个富状态参数
     */
    public static void setRichPresences(Map<String, String> keyValues, Callback<Void> callback) {
        // Sets several keys in one call, instead of repeated setRichPresence calls.
        TDSFriendCommonCore.getInstance().setRichPresences(keyValues, callback);
    }

    /**
     * 清除用户的指定富状態
     */
    public static void clearRichPresence(String key, Callback<Void> callback) {
        TDSFriendCommonCore.getInstance().clearRichPresence(key, callback);
    }

    /**
     * 清除用户的多个指定富状態
     */
    public static void clearRichPresences(List<String> keys, Callback<Void> callback) {
        // Clears several keys in one call, like setRichPresences.
        TDSFriendCommonCore.getInstance().clearRichPresences(keys, callback);
    }

    /**
     * 好友数据监听解除注册
     */
    public static void removeFriendStatusChangedListener() {
        TDSFriendCommonCore.getInstance().removeFriendStatusChangedListener();
    }

    /**
     * 生成跨域好友邀请链接
     *
     * @param callBack 结果回调
     */
    protected static void generateFriendInvitationLink(Callback<String> callBack) {
        // Protected here; TDSFollows exposes it publicly.
        TDSFriendCommonCore.getInstance().generateFriendInvitationLink(callBack);
    }

    /**
     * 生成跨域好友邀请链接
     *
     * @param showName 显示名称
     * @param queries  其他参数
     * @param callBack 结果回调
     */
    protected static void generateFriendInvitationLink(String showName, Map<String, Object> queries, Callback<String> callBack) {
        TDSFriendCommonCore.getInstance().generateFriendInvitationLink(showName, queries, callBack);
    }


    /**
     * 设置当前用户 Share link 获取 share 链接使用
     *
     * @param shareLink 当前用户 Share link
     */
    public static void setShareLink(String shareLink) {
        // Stored for later use when share links are built.
        TDSFriendCommonCore.getInstance().setShareLink(shareLink);
    }

    /**
     * 解析其他域好友邀请链接
     *
     * @param friendInviteLink 好友邀请链接
     * @return TDSFriendLinkInfo
     */
    public static TDSFriendLinkInfo parseFriendInvitationLink(String friendInviteLink) {
        // Parses only, with no request. Handle a null result, as handleFriendInvitationLink does.
        return ShareUtil.parseShareLink(friendInviteLink);
    }
}
