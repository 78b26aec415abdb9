package com.tapsdk.friends;

import com.tapsdk.friends.exceptions.TDSFriendError;

/**
 * A callback of result with a single result value
 */
public interface Callback<T> {

    /**
     * With Callback<Void>, result is always null, since Void has no instances.
     */
    void onSuccess(T result);

    /**
     * Also receives the failures from the login and parameter checks in TDSFollowsCore.
     */
    void onFail(TDSFriendError exception);
}
