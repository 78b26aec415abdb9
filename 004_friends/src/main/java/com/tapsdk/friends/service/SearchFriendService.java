/*
 * Looks up users by short code, by a nickname substring or by object id, and pairs each user found
 * with a rich-presence state from RichStateService to build TDSFriendInfo results. Each public
 * method first rejects an empty key through the callback. It then runs one query whose observer
 * answers the callback with a result or an error, chaining a second asynchronous presence lookup
 * before success is reported. A null callback is accepted everywhere, and the outcome is then
 * dropped.
 */
package com.tapsdk.friends.service;

import android.text.TextUtils;

import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.query.QueryConditions;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.Callback;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.exceptions.TDSFriendError;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendService {

    /**
     * Enum holder for the single service: the enum constant is created once when the enum class is
     * first initialized, so every getInstance call returns the same object.
     */
    enum Single {
        INSTANCE;

        SearchFriendService service = new SearchFriendService();
    }

    public static SearchFriendService getInstance() {
        return Single.INSTANCE.service;
    }

    /**
     * use short code to search TapTap friend
     *
     * @param shortCode id for search
     * @param callback  callback with {@link TDSFriendInfo}
     */
    public void searchByShortCode(String shortCode, Callback<TDSFriendInfo> callback) {
        // TextUtils.isEmpty is true for both null and "", so either value fails fast with
        // invalidParam and no query is sent.
        if (TextUtils.isEmpty(shortCode)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(shortCode));
            }
            return;
        }
        QueryConditions queryConditions = new QueryConditions();
        // Exact match on the shortId field, unlike the substring match used by the nickname
        // search.
        queryConditions.whereEqualTo("shortId", shortCode);
        LCUser.strictlyFind(queryConditions).subscribe(new Observer<List<LCUser>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCUser> lcUsers) {
                // For a short code, no match is reported as a failure, whereas the nickname search
                // reports an empty success list.
                if (lcUsers.size() == 0) {
                    if (callback != null) {
                        callback.onFail(TDSFriendError.createError("not found user"));
                    }
                } else {
                    // Only the first match is used; any further users with the same short code are
                    // ignored.
                    LCUser lcUser = lcUsers.get(0);
                    // The callback is answered only after this second lookup finishes, and a
                    // presence failure is passed through unchanged, so a user who was found still
                    // ends in onFail if the presence lookup fails.
                    RichStateService.getInstance().getFriendRichPresence(lcUser.getObjectId(), new Callback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(TDSFriendRichState result) {
                            if (callback != null) {
                                // LCUser.cast converts the query result to the TDSUser subclass
                                // that TDSFriendInfo holds.
                                callback.onSuccess(new TDSFriendInfo(LCUser.cast(lcUser, TDSUser.class), result));
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError error) {
                            if (callback != null) {
                                callback.onFail(error);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    // Any query exception is wrapped by TDSFriendError.throwError before it
                    // reaches the caller.
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * use keyword to search TapTap friend nickname
     *
     * @param keyword  search keyword
     * @param callback callback with {@link TDSFriendInfo}
     */
    public void searchByNickName(String keyword, ListCallback<TDSFriendInfo> callback) {
        if (TextUtils.isEmpty(keyword)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(keyword));
            }
            return;
        }
        QueryConditions queryConditions = new QueryConditions();
        // Substring match on the nickname field, so the keyword "ab" matches a nickname such as
        // "tab".
        queryConditions.whereContains("nickname", keyword);
        LCUser.strictlyFind(queryConditions).subscribe(new Observer<List<LCUser>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<LCUser> lcUsers) {
                if (lcUsers.size() == 0) {
                    if (callback != null) {
                        // No matching nickname is a success with an empty list, not a failure.
                        callback.onSuccess(new ArrayList<>());
                    }
                } else {
                    // Ids are collected in the same order as lcUsers so the presence results can
                    // be matched to users by position.
                    List<String> objectIds = new ArrayList<>();
                    for (LCUser user : lcUsers) {
                        objectIds.add(user.getObjectId());
                    }
                    RichStateService.getInstance().queryFriendsRichPresence(objectIds, new ListCallback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(List<TDSFriendRichState> result) {
                            List<TDSFriendInfo> friendInfos = new ArrayList<>();
                            int size = lcUsers.size();
                            // Users and states are paired by index and the loop stops adding once
                            // the state list runs out. For example, 3 users and 2 states yield
                            // only the first two users.
                            for (int i = 0; i < size; i++) {
                                if (result.size() > i) {
                                    friendInfos.add(new TDSFriendInfo(LCUser.cast(lcUsers.get(i), TDSUser.class), result.get(i)));
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(friendInfos);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError error) {
                            if (callback != null) {
                                callback.onFail(error);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Search user info with objectId
     *
     * @param objectId objectId to search with
     * @param callback callback with {@link TDSFriendInfo}
     */
    public void searchById(String objectId, Callback<TDSFriendInfo> callback) {
        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }
        // Lookup by primary id through the user query, instead of the conditions-based
        // strictlyFind used above.
        LCQuery<LCUser> lcQuery = TDSUser.getQuery();
        lcQuery.getInBackground(objectId).subscribe(new Observer<LCUser>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull LCUser lcUser) {
                // Presence is looked up with the requested objectId rather than the id read back
                // from lcUser.
                RichStateService.getInstance().getFriendRichPresence(objectId, new Callback<TDSFriendRichState>() {
                    @Override
                    public void onSuccess(TDSFriendRichState result) {
                        if (callback != null) {
                            callback.onSuccess(new TDSFriendInfo(LCUser.cast(lcUser, TDSUser.class), result));
                        }
                    }

                    @Override
                    public void onFail(TDSFriendError error) {
                        if (callback != null) {
                            callback.onFail(error);
                        }
                    }
                });
            }

            @Override
            public void onError(@NonNull Throwable e) {
                if (callback != null) {
                    callback.onFail(TDSFriendError.throwError(e));
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

}
