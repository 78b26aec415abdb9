/*
 * Dispatches incoming friend-status messages to the registered FriendStatusChangedListener and
 * then reports completion through the caller's Callback. Friend-request events carry a request id.
 * That id is loaded with a LeanCloud query, and the result is joined with the other user's profile
 * from SearchFriendService before the listener is told. Rich-presence events fetch the friend's
 * state from RichStateService, while online, connect and disconnect events go straight to the
 * listener. The listener is a field on the single instance that the setters change. Callbacks read
 * it when each result arrives, so whichever listener is set at that moment is the one notified.
 */
package com.tapsdk.friends.service;

import android.text.TextUtils;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCQuery;

import com.tapsdk.friends.Callback;
import com.tapsdk.friends.FriendStatusChangedListener;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendMessage;
import com.tapsdk.friends.entities.TDSFriendRichState;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.TDSRichPresence;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class HandleMessageService {

    /**
     * Null means no listener. Each dispatch checks for null, so events still complete the caller's
     * callback but notify nobody.
     */
    private FriendStatusChangedListener friendStatusChangedListener;

    enum Single {
        INSTANCE();
        HandleMessageService service;

        {
            service = new HandleMessageService();
        }
    }

    public static HandleMessageService getInstance() {
        return Single.INSTANCE.service;
    }

    public void setFriendStatusChangedListener(FriendStatusChangedListener friendStatusChangedListener) {
        this.friendStatusChangedListener = friendStatusChangedListener;
    }

    public FriendStatusChangedListener getFriendStatusChangedListener() {
        return friendStatusChangedListener;
    }

    public void removeFriendChangeListener() {
        this.friendStatusChangedListener = null;
    }

    /**
     * message must be non-null. A negative type is ignored entirely, and the callback is never
     * called for it. Every handled type reports success with a null value.
     */
    public void handleMessage(final TDSFriendMessage message, final Callback callback) {
        LogUtil.logd(" start handle ws message = " + message);
        if (message.getType() > -1) {
            switch (message.getType()) {
                //0 -> 有好友请求到达 | 1 -> 有好友拒绝 | 2 -> 有好友同意
                case Constants.FriendChangeEvent.FRIEND_REQUEST_NEW: //对方想加我为好友
                case Constants.FriendChangeEvent.FRIEND_REQUEST_DECLINE: //对方拒绝加我
                case Constants.FriendChangeEvent.FRIEND_REQUEST_ACCEPT: {
                    // addFriend runs its own profile lookup, separate from the request lookup
                    // below. Its outcome never reaches the callback, and the code sets no order
                    // between onFriendAdd and onRequestAccepted.
                    if (message.getType() == Constants.FriendChangeEvent.FRIEND_REQUEST_ACCEPT) {
                        //对方同意了好友请求
                        addFriend(message);
                    }
                    // 传过来的是 requestId,需要拿 requestId 查数据
                    String requestId = message.getValue().toString();
                    getFriendRequestInfo(requestId, message.getType(), new Callback<TDSFriendshipRequest>() {
                        @Override
                        public void onSuccess(TDSFriendshipRequest result) {
                            // Success is reported to the callback even when no listener is set.
                            if (friendStatusChangedListener != null) {
                                if (message.getType() == Constants.FriendChangeEvent.FRIEND_REQUEST_ACCEPT) {
                                    //对方接受好友请求
                                    friendStatusChangedListener.onRequestAccepted(result);
                                } else if (message.getType() == Constants.FriendChangeEvent.FRIEND_REQUEST_DECLINE) {
                                    //对方拒绝好友请求
                                    friendStatusChangedListener.onRequestDeclined(result);
                                } else {
                                    //收到新的好友请求
                                    friendStatusChangedListener.onNewRequestComing(result);
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError error) {
                            LogUtil.logd(" handle ws message " + message.getType() + " error = " + error);
                            if (callback != null) {
                                callback.onFail(error);
                            }
                        }
                    });
                }
                break;
                case Constants.FriendChangeEvent.ONLINE: {
                    //好友在线状态
                    boolean connectStatus = (boolean) message.getValue();
                    if (friendStatusChangedListener != null) {
                        if (connectStatus) {
                            friendStatusChangedListener.onFriendOnline(message.getUserId());
                        } else {
                            friendStatusChangedListener.onFriendOffline(message.getUserId());
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                break;
                case Constants.FriendChangeEvent.RICH_PRESENCE_CHANGE: {
                    //游戏状态
                    final String objectId = message.getUserId();
                    RichStateService.getInstance().getFriendRichPresence(objectId, new Callback<TDSFriendRichState>() {
                        @Override
                        public void onSuccess(TDSFriendRichState result) {
                            // A null state skips the listener but still reports success.
                            if (result != null) {
                                TDSRichPresence richPresence = result.getTdsRichPresence();
                                if (friendStatusChangedListener != null) {
                                    friendStatusChangedListener.onRichPresenceChanged(objectId, richPresence);
                                }
                            }
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onFail(TDSFriendError error) {
                            LogUtil.logd(" handle ws message " + message.getType() + " error = " + error);
                            if (callback != null) {
                                callback.onFail(error);
                            }
                        }
                    });
                }
                break;
                case Constants.FriendChangeEvent.CONNECTED: {
                    //连接成功
                    if (friendStatusChangedListener != null) {
                        friendStatusChangedListener.onConnected();
                    }
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                break;
                case Constants.FriendChangeEvent.CONNECT_ERROR: {
                    //连接失败
                    try {
                        if (friendStatusChangedListener != null) {
                            // The value is JSON text. For example,
                            // {"error_code":401,"error_msg":"x"} gives onConnectError(401, "x"); a
                            // missing code becomes -1 and a missing message becomes "". The value
                            // is parsed only when a listener is set, so without one it is never
                            // read.
                            JSONObject jsonObject = new JSONObject(message.getValue().toString());
                            int code = jsonObject.optInt("error_code", -1);
                            String msg = jsonObject.optString("error_msg");
                            friendStatusChangedListener.onConnectError(code, msg);
                        }
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFail(TDSFriendError.throwError(e));
                        }
                    }
                }
                break;
                case Constants.FriendChangeEvent.DISCONNECTED: {
                    //断开连接
                    if (friendStatusChangedListener != null) {
                        friendStatusChangedListener.onDisconnected();
                    }
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                break;
                // Unrecognised types are acknowledged with success and notify no listener.
                default: {
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }
                break;
            }
        }
    }

    /**
     * 根据 requestId 获取好友请求的信息,方便使用
     */
    private void getFriendRequestInfo(final String requestId, final int type, final Callback<TDSFriendshipRequest> callback) {
        // A new request comes from the other user, so that user is the request's source. A decline
        // or accept answers the player's own request, so that user is the request's friend. For
        // example, FRIEND_REQUEST_ACCEPT makes this true, and the id comes from getFriend().
        final boolean answersOurRequest = type != Constants.FriendChangeEvent.FRIEND_REQUEST_NEW;

        if (TextUtils.isEmpty(requestId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(requestId));
            }
            return;
        }

        LCQuery<LCFriendshipRequest> lcFriendshipRequestLCQuery = LCFriendshipRequest.getQuery(LCFriendshipRequest.class);
        // getInBackground yields an observable: onNext receives the loaded request, and a failed
        // query goes to onError as a TDSFriendError.
        lcFriendshipRequestLCQuery.getInBackground(requestId).subscribe(new Observer<LCFriendshipRequest>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull final LCFriendshipRequest request) {
                final String userId;
                if (answersOurRequest) {
                    // 当作 targetID
                    userId = request.getFriend().getObjectId();
                } else {
                    // 当作 sourceID
                    userId = request.getSourceUser().getObjectId();
                }

                // 查找 user 数据
                SearchFriendService.getInstance().searchById(userId, new Callback<TDSFriendInfo>() {
                    @Override
                    public void onSuccess(TDSFriendInfo result) {
                        if (callback != null) {
                            callback.onSuccess(new TDSFriendshipRequest(request, result));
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

    /**
     * Looks up the sender by the message's user id. A failure is dropped, a null result notifies
     * nobody, and neither case touches handleMessage's callback.
     */
    private void addFriend(TDSFriendMessage message) {
        SearchFriendService.getInstance().searchById(message.getUserId(), new Callback<TDSFriendInfo>() {
            @Override
            public void onSuccess(TDSFriendInfo result) {
                if (result != null && friendStatusChangedListener != null) {
                    friendStatusChangedListener.onFriendAdd(result);
                }
            }

            @Override
            public void onFail(TDSFriendError error) {

            }
        });
    }
}
