package com.tapsdk.friends;

import com.tapsdk.friends.exceptions.TDSFriendError;

import java.util.List;

/**
 * A callback of result with a list of result data
 */
public interface ListCallback<T> {

    /**
     * Receives the whole result list in one call; this type carries no page token.
     */
    void onSuccess(List<T> result);

    void onFail(TDSFriendError e);

}
