// Stand-in for the sign-in SDK's user (an outside SDK that can't be had): a LeanCloud user with the
// members the friends SDK calls. Signing in is LeanCloud's own (LCUser.logIn(name, password,
// TDSUser.class) once LCUser.alwaysUseSubUserClass(TDSUser.class) has registered this class).
package com.tapsdk.bootstrap.account;

import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.annotation.LCClassName;
import cn.leancloud.json.JSON;
import io.reactivex.Observable;

@LCClassName(LCUser.CLASS_NAME)
public class TDSUser extends LCUser {

	public static TDSUser getCurrentUser() {
		return LCUser.getCurrentUser(TDSUser.class);
	}

	public static TDSUser currentUser() {
		return getCurrentUser();
	}

	/** The user's fields (objectId, nickname, shortId, ...) as one JSON object. */
	public String toJSONInfo() {
		return JSON.toJSONString(getServerData());
	}

	/** The users this user has become friends with (its _Followee rows whose friendStatus is true). */
	public LCQuery<LCFriendship> friendshipQuery() {
		return friendshipQuery(false);
	}

	/** Deletes a friend request (sent or received) by its objectId. */
	public Observable<Boolean> deleteFriendshipRequest(LCFriendshipRequest request) {
		return request.deleteInBackground().map(done -> true);
	}
}
