/*
 * Holds one page of friends together with the cursor that the caches log as the next cursor.
 */
package com.tapsdk.friends.entities;

import java.util.List;

public class FriendResult extends QueryResult<TDSFriendInfo> {

    public FriendResult(List<TDSFriendInfo> friendList, String cursor) {
        super(friendList, cursor);
    }

    public List<TDSFriendInfo> getFriendList() {
        return getData();
    }

    @Override
    public String toString() {
        // No separator comes between the list and the cursor; for example, an empty list with
        // cursor "c1" prints "data = []cursor = c1".
        return "data = " + getFriendList().toString() +
                "cursor = " + getCursor();
    }
}
