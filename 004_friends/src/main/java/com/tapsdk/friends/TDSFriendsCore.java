/*
 * Wraps the LeanCloud friendship, friend-request and block calls of the signed-in TDSUser so that
 * results come back through plain Callback and ListCallback objects. Most entry points first ask
 * TDSFriendCommonCore whether the SDK is initialised and a user is logged in, then check their id
 * argument, then subscribe to an Rx call. Each call's onNext becomes onSuccess, and its onError
 * becomes onFail through TDSFriendError.throwError. List queries that return users make a second,
 * batched RichStateService call and pair the two lists by index into TDSFriendInfo objects.
 * Short-code and invitation-link variants first find a user id and then reuse the id-based
 * methods.
 */
package com.tapsdk.friends;

import android.text.TextUtils;

import cn.leancloud.LCBlockRelation;
import cn.leancloud.LCException;
import cn.leancloud.LCFriendship;
import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.json.JSONObject;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.entities.ThirdPartyFriendResult;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;
import com.tapsdk.friends.service.ThirdPartyFriendService;
import com.tapsdk.friends.utils.ShareUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TDSFriendsCore {

    /**
     * Sends a friend request with no condition map; the three-argument overload does the checks
     * and callback handling.
     */
    protected void addFriend(String objectId, Callback<Void> onCompletion) {
        addFriend(objectId, null, onCompletion);
    }

    /**
     * Sends a friend request from the current user to the user with this objectId, passing
     * condition to applyFriendshipInBackground unchanged; the overload above shows that null is
     * accepted. When the server returns the created request, the callback gets onSuccess(null) and
     * the request object is dropped. A null callback is accepted, and every outcome is then
     * ignored.
     */
    protected void addFriend(String objectId, Map<String, Object> condition,
                             Callback<Void> onCompletion) {
        // Fails before TDSUser.getCurrentUser() is touched, since the later steps dereference it.
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (onCompletion != null) {
                onCompletion.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // TextUtils.isEmpty rejects both null and "", and the bad value is echoed into the error.
        if (TextUtils.isEmpty(objectId)) {
            if (onCompletion != null) {
                onCompletion.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }

        TDSUser friend;
        try {
            // Builds a pointer-only user with just the objectId set, so the target can be named
            // without fetching its record.
            friend = LCObject.createWithoutData(TDSUser.class, objectId);
            TDSUser.getCurrentUser().applyFriendshipInBackground(friend, condition)
                    .subscribe(new Observer<LCFriendshipRequest>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull LCFriendshipRequest lcFriendshipRequest) {
                            if (onCompletion != null) {
                                onCompletion.onSuccess(null);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            if (onCompletion != null) {
                                onCompletion.onFail(TDSFriendError.throwError(e));
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (LCException e) {
            if (onCompletion != null) {
                onCompletion.onFail(TDSFriendError.lcError(e));
            }
        }

    }

    /**
     * Looks up the user behind a short code and then sends the request through addFriend. The
     * init/login and empty-id checks run inside addFriend once the lookup succeeds, and lookup
     * failures are forwarded unchanged.
     */
    protected void addFriendByShortCode(String code, Map<String, Object> condition,
                                        Callback<Void> onCompletion) {
        TDSFriendCommonCore.getInstance().searchUserByShortCode(code, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                // Only the found user's objectId is taken from the lookup result.
                addFriend(result.getUser().getObjectId(), condition, onCompletion);
            }

            @Override
            public void onFail(TDSFriendError e) {
                if (onCompletion != null) {
                    onCompletion.onFail(e);
                }
            }
        });
    }

    /**
     * Lists friend requests with the given status and adds each sender's profile and rich
     * presence. This takes two round trips: the request query, then one batched presence lookup
     * for all senders. An empty page skips the second call and yields an empty list.
     */
    protected void queryFriendRequestWithFriendStateList(int status, int skip, int limit,
                                                         ListCallback<TDSFriendshipRequest> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // The two true flags go straight to friendshipRequestQuery; the sender of each result is
        // read below from getSourceUser.
        LCQuery<LCFriendshipRequest> lcFriendshipRequestLCQuery = TDSUser.getCurrentUser().friendshipRequestQuery(status, true, true);

        // Negative skip values are clamped to 0, so skip -3 becomes 0 and the page starts at the
        // first row; limit is passed through as given.
        if (skip <= -1) {
            skip = 0;
        }

        lcFriendshipRequestLCQuery.setSkip(skip);
        lcFriendshipRequestLCQuery.setLimit(limit);

        lcFriendshipRequestLCQuery.findInBackground().subscribe(new Observer<List<LCFriendshipRequest>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> lcFriendshipRequests) {
                if (lcFriendshipRequests.size() > 0) {

                    List<String> objectIds = new ArrayList<>();
                    final List<TDSUser> users = new ArrayList<>();

                    // objectIds and users are filled in request order, so index i refers to the
                    // same sender in lcFriendshipRequests, users and objectIds.
                    for (LCFriendshipRequest request : lcFriendshipRequests) {
                        objectIds.add(request.getSourceUser().getObjectId());
                        users.add(LCUser.cast(request.getSourceUser(), TDSUser.class));
                    }

                    // Presence is fetched in one batch for every sender id, and the result list is
                    // read in the same order as objectIds.
                    RichStateService.getInstance().queryFriendsRichPresence(objectIds, new ListCallback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(List<TDSFriendRichState> result) {
                            List<TDSFriendshipRequest> requests = new ArrayList<>();
                            int length = objectIds.size();
                            // Loops over the number of sender ids and joins request i, sender i
                            // and presence i into one TDSFriendshipRequest; three requests give
                            // three entries built from result.get(0), get(1) and get(2).
                            for (int i = 0; i < length; i++) {
                                requests.add(new TDSFriendshipRequest(lcFriendshipRequests.get(i), new TDSFriendInfo(
                                        users.get(i), result.get(i)
                                )));
                            }
                            if (callback != null) {
                                callback.onSuccess(requests);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError e) {
                            if (callback != null) {
                                callback.onFail(e);
                            }
                        }
                    });

                } else {
                    // Collections.emptyList is immutable, so a caller that wants to add items must
                    // copy it first.
                    if (callback != null) {
                        callback.onSuccess(Collections.emptyList());
                    }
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
     * Runs the same query as queryFriendRequestWithFriendStateList, including the skip clamp, but
     * returns the raw LeanCloud request objects with no presence lookup, so it needs only one
     * round trip.
     */
    protected void queryFriendRequestList(int status, int skip, int limit,
                                          ListCallback<LCFriendshipRequest> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        LCQuery<LCFriendshipRequest> lcFriendshipRequestLCQuery = TDSUser.getCurrentUser().friendshipRequestQuery(status, true, true);

        if (skip <= -1) {
            skip = 0;
        }

        lcFriendshipRequestLCQuery.setSkip(skip);
        lcFriendshipRequestLCQuery.setLimit(limit);

        lcFriendshipRequestLCQuery.findInBackground().subscribe(new Observer<List<LCFriendshipRequest>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull List<LCFriendshipRequest> lcFriendshipRequests) {
                if (callback != null) {
                    callback.onSuccess(lcFriendshipRequests);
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
     * Applies one of three actions to an incoming friend request. ACCEPT and DECLINE share one
     * observer that reports onSuccess(null). DELETE has its own observer because that call emits a
     * Boolean, which is passed on as the success value. Because the callback is a raw type, its
     * success value depends on the action, and only ACCEPT uses conditions.
     */
    protected void handleFriendRequest(Constants.FriendRequestAction action, LCFriendshipRequest request,
                                       Map<String, Object> conditions, Callback callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // A null request is rejected before any action is chosen, so no branch below receives
        // null.
        if (request == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(null));
            }
            return;
        }

        // Built once and reused for accept and decline, since both emit an LCFriendshipRequest.
        Observer<LCFriendshipRequest> result = new Observer<LCFriendshipRequest>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull LCFriendshipRequest lcFriendshipRequest) {
                if (callback != null) {
                    callback.onSuccess(null);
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
        };

        // Actions are compared by identity against the enum constants. Any other constant falls
        // through to invalidAction, which carries the action's value and this method's name.
        if (action == Constants.FriendRequestAction.ACCEPT) {
            TDSUser.currentUser().acceptFriendshipRequest(request, conditions)
                    .subscribe(result);
        } else if (action == Constants.FriendRequestAction.DECLINE) {

            TDSUser.currentUser().declineFriendshipRequest(request)
                    .subscribe(result);

        } else if (action == Constants.FriendRequestAction.DELETE) {
            TDSUser.currentUser().deleteFriendshipRequest(request).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {

                }

                @Override
                public void onNext(@NonNull Boolean aBoolean) {
                    if (callback != null) {
                        callback.onSuccess(aBoolean);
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
        } else {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidAction(action.value, "handleFriendRequest"));
            }
        }

    }

    /**
     * Returns one page of the current user's friends with their presence; from and size become
     * skip and limit. Only this wrapper checks init and login, so getFriendListFromServer relies
     * on a current user being present.
     */
    protected void queryFriendList(int from, int size, final ListCallback<TDSFriendInfo> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        getFriendListFromServer(from, size, callback);
    }

    /**
     * Hands the whole third-party friend lookup to ThirdPartyFriendService. When
     * checkLoginStateAndParam returns false, nothing more is done here.
     */
    protected void queryThirdPartyFriendList(ThirdPartyFriendRequestConfig config, String cursor, final Callback<ThirdPartyFriendResult> callback) {
        if (TDSFriendCommonCore.getInstance().checkLoginStateAndParam(config, callback)) {
            ThirdPartyFriendService.getInstance().queryThirdPartyFriendList(config, cursor, callback);
        }
    }

    /**
     * Queries the current user's friendship rows and takes each row's followee as the friend. It
     * then fetches rich presence for all friends in one batch and pairs the two lists by index.
     * Unlike the request queries, from is not clamped here.
     */
    protected void getFriendListFromServer(int from, int size, final ListCallback<TDSFriendInfo> callback) {
        LCQuery<LCFriendship> query = TDSUser.getCurrentUser().friendshipQuery();
        query.setSkip(from);
        query.setLimit(size);

        query.findInBackground().subscribe(new Observer<List<LCFriendship>>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull List<LCFriendship> lcFriendships) {
                // A null or empty page is answered with a new mutable empty list, and the presence
                // call is skipped.
                if (lcFriendships != null && lcFriendships.size() != 0) {
                    final List<TDSUser> followeeList = new ArrayList<>();
                    List<String> objectIds = new ArrayList<>();
                    for (LCFriendship lcFriendship : lcFriendships) {
                        // Null rows and followees that cast to null are skipped, so followeeList
                        // and objectIds can be shorter than lcFriendships but stay in step with
                        // each other.
                        if (lcFriendship != null) {
                            TDSUser tdsUser = LCUser.cast(lcFriendship.getFollowee(), TDSUser.class);
                            if (tdsUser != null) {
                                followeeList.add(tdsUser);
                                objectIds.add(tdsUser.getObjectId());
                            }
                        }
                    }

                    RichStateService.getInstance().queryFriendsRichPresence(objectIds,
                            new ListCallback<TDSFriendRichState>() {
                                @Override
                                public void onSuccess(List<TDSFriendRichState> result) {
                                    // The loop runs over the presence list's size and reads
                                    // followeeList at the same index; two presence entries pair
                                    // with followeeList.get(0) and get(1).
                                    int size = result.size();
                                    List<TDSFriendInfo> tdsFriendInfos = new ArrayList<>();
                                    for (int i = 0; i < size; i++) {
                                        TDSFriendInfo tdsFriendInfo = new TDSFriendInfo(
                                                followeeList.get(i),
                                                result.get(i)
                                        );
                                        tdsFriendInfos.add(tdsFriendInfo);
                                    }
                                    if (callback != null) {
                                        callback.onSuccess(tdsFriendInfos);
                                    }
                                }

                                @Override
                                public void onFail(TDSFriendError e) {
                                    if (callback != null) {
                                        callback.onFail(e);
                                    }
                                }
                            }
                    );
                } else {
                    if (callback != null) {
                        callback.onSuccess(new ArrayList<>());
                    }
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
     * Removes a friend by unfollowing the given user id. Success carries no value, and the
     * server's JSON reply is discarded.
     */
    protected void deleteFriend(String objectId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }

        TDSUser.getCurrentUser().unfollowInBackground(objectId)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onSuccess(null);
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
     * Decides whether the given user is a friend by counting the current user's friendship rows
     * whose followee matches that id. A count of 0 gives false, and 1 or more gives true. Only the
     * count is returned by the server, not the rows.
     */
    protected void checkFriendship(String objectId, final Callback<Boolean> onCompletion) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (onCompletion != null) {
                onCompletion.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(objectId)) {
            if (onCompletion != null) {
                onCompletion.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }

        LCQuery<LCFriendship> friendsQuery = TDSUser.getCurrentUser().friendshipQuery();
        try {
            // followee is matched against a pointer that holds only the objectId, so that user is
            // never fetched.
            friendsQuery.whereEqualTo("followee", TDSUser.createWithoutData(TDSUser.class, objectId));
            friendsQuery.countInBackground().subscribe(new Observer<Integer>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull Integer integer) {
                    if (onCompletion != null) {
                        onCompletion.onSuccess(integer > 0);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    if (onCompletion != null) {
                        onCompletion.onFail(TDSFriendError.throwError(e));
                    }
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (LCException exception) {
            if (onCompletion != null) {
                onCompletion.onFail(TDSFriendError.lcError(exception));
            }
        }
    }

    /**
     * Checks friendship for a short code. After the init/login and empty-code checks it looks the
     * user up and calls checkFriendship with the found id; any lookup error is forwarded
     * unchanged.
     */
    protected void checkFriendshipByShortCode(String code, Callback<Boolean> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(code)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(" checkFriendship invalid code"));
            }
            return;
        }

        TDSFriendCommonCore.getInstance().searchUserByShortCode(code, new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                checkFriendship(result.getUser().getObjectId(), callback);
            }

            @Override
            public void onFail(TDSFriendError e) {
                if (callback != null) {
                    callback.onFail(e);
                }
            }
        });
    }

    /**
     * Handles a share link. ShareUtil.parseShareLink extracts the inviter's identity, which is
     * then used as the objectId for addFriend with no condition. A link that parses to null, or
     * that has no identity, fails with invalidParam carrying the whole link.
     */
    protected void handInvitationLink(String link, final Callback<Void> callback) {
        TDSFriendLinkInfo linkInfo = ShareUtil.parseShareLink(link);
        if (linkInfo != null && linkInfo.getIdentity() != null) {
            addFriend(linkInfo.getIdentity(), callback);
        } else {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(link));
            }
        }
    }

    /**
     * Blocks a user by id on the server, using the same init/login and empty-id checks as
     * deleteFriend. On success the callback receives null, and the JSON reply is dropped.
     */
    protected void blockFriend(String objectId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }

        TDSUser.getCurrentUser().blockFriendInBackground(objectId)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onSuccess(null);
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
     * Undoes blockFriend for the given id, with the same checks and the same callback shape.
     */
    protected void unblockFriend(String objectId, final Callback<Void> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(objectId));
            }
            return;
        }

        TDSUser.getCurrentUser().unblockFriendInBackground(objectId)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        if (callback != null) {
                            callback.onSuccess(null);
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
     * Pages through the current user's block relations and returns the blocked users with their
     * rich presence. It uses the same null skipping and index pairing as getFriendListFromServer,
     * but takes each user from the relation's getUser.
     */
    protected void queryBlockList(int from, int size, final ListCallback<TDSFriendInfo> callback) {
        if (!TDSFriendCommonCore.getInstance().checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }

        // friendshipBlockQuery is static and takes the result class; skip and limit are applied
        // without clamping.
        TDSUser.friendshipBlockQuery(LCBlockRelation.class)
                .setSkip(from)
                .setLimit(size)
                .findInBackground()
                .subscribe(new Observer<List<LCBlockRelation>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<LCBlockRelation> lcBlockRelations) {
                        if (lcBlockRelations != null && lcBlockRelations.size() != 0) {
                            final List<TDSUser> followeeList = new ArrayList<>();
                            List<String> objectIds = new ArrayList<>();
                            for (LCBlockRelation lcBlockRelation : lcBlockRelations) {
                                if (lcBlockRelation != null) {
                                    TDSUser tdsUser = LCUser.cast(lcBlockRelation.getUser(), TDSUser.class);
                                    if (tdsUser != null) {
                                        followeeList.add(tdsUser);
                                        objectIds.add(tdsUser.getObjectId());
                                    }
                                }
                            }

                            RichStateService.getInstance().queryFriendsRichPresence(objectIds,
                                    new ListCallback<TDSFriendRichState>() {
                                        @Override
                                        public void onSuccess(List<TDSFriendRichState> result) {
                                            int size = result.size();
                                            List<TDSFriendInfo> tdsFriendInfos = new ArrayList<>();
                                            for (int i = 0; i < size; i++) {
                                                TDSFriendInfo tdsFriendInfo = new TDSFriendInfo(
                                                        followeeList.get(i),
                                                        result.get(i)
                                                );
                                                tdsFriendInfos.add(tdsFriendInfo);
                                            }
                                            if (callback != null) {
                                                callback.onSuccess(tdsFriendInfos);
                                            }
                                        }

                                        @Override
                                        public void onFail(TDSFriendError e) {
                                            if (callback != null) {
                                                callback.onFail(e);
                                            }
                                        }
                                    }
                            );
                        } else {
                            if (callback != null) {
                                callback.onSuccess(new ArrayList<>());
                            }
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
     * Holder enum whose constructor runs when the JVM initialises the enum, which happens on the
     * first getInstance call, so one TDSFriendsCore exists per class loader.
     */
    private enum Singleton {
        INSTANCE;
        private final TDSFriendsCore instance;

        Singleton() {
            instance = new TDSFriendsCore();
        }
    }

    /**
     * Returns the shared instance. The class declares no fields, so all state lives in TDSUser and
     * in the services it calls.
     */
    public static TDSFriendsCore getInstance() {
        return Singleton.INSTANCE.instance;
    }
}
