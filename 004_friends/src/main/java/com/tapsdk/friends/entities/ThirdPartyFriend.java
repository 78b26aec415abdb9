/*
 * Immutable record of one friend found on another platform, holding that platform's id, nickname
 * and avatar plus relationship details. parseData builds it from a server JSON object and hands
 * the same object to TDSFriendInfo.parseData for the details, while the getters only return the
 * stored values.
 */
package com.tapsdk.friends.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方好友对象
 */
public class ThirdPartyFriend {

    /**
     * 玩家在第三方平台上的 uid
     */
    private final String userId;
    /**
     * 玩家在第三方平台上的游戏昵称
     */
    private final String userName;
    /**
     * 玩家在第三方平台上的游戏头像地址
     */
    private final String userAvatar;

    /**
     * 关系链详情
     * <p>
     *     详情数据参考 {@link TDSFriendInfo}
     * </p>
     */
    private final TDSFriendInfo tdsFriendInfo;

    public ThirdPartyFriend(String userId, String userName, String userAvatar, TDSFriendInfo info){
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.tdsFriendInfo = info;
    }

    /**
     * Returns null when json is null or when any of thirdPartyId, nickname or avatar is absent,
     * because getString throws JSONException and the exception is printed rather than passed on.
     * The three fields are read before TDSFriendInfo.parseData runs, so a missing field stops
     * parsing before the details are built.
     */
    public static ThirdPartyFriend parseData(JSONObject json){
        if (json == null){
            return null;
        }

        try {
            String userId = json.getString("thirdPartyId");
            String userName = json.getString("nickname");
            String userAvatar = json.getString("avatar");
            TDSFriendInfo tdsFriendInfo = TDSFriendInfo.parseData(json);
            return new ThirdPartyFriend(userId, userName, userAvatar, tdsFriendInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public TDSFriendInfo getTdsFriendInfo() {
        return tdsFriendInfo;
    }

    @Override
    public String toString() {
        return "ThirdPartyFriend{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                ", tdsFriendInfo=" + tdsFriendInfo +
                '}';
    }
}
