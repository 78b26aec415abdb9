package com.tapsdk.friends.entities;

import java.util.List;

/**
 * 封装第三方好友查询结果，方便用户拿到好友信息
 */
public class ThirdPartyFriendResult extends QueryResult<ThirdPartyFriend> {
    /**
     * 构造函数
     *
     * @param friendList 好友列表
     * @param nextCursor 下一页的拉取指针
     */
    public ThirdPartyFriendResult(List<ThirdPartyFriend> friendList, String nextCursor) {
        super(friendList, nextCursor);
    }

    /**
     * 获取好友列表
     *
     * @return 好友列表信息
     */
    public List<ThirdPartyFriend> getFriendList() {
        // Returns the list held by QueryResult under a friend-specific name.
        return getData();
    }
}
