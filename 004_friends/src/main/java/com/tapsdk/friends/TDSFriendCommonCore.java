/*
 * Holds the shared state of the friends module and checks initialization and login before each
 * operation is handed to a service singleton. init must run first: it stores the TapConfig, gives
 * the activity to TDSFriendsPlatform, sets up networking and prefetches the game rich-presence
 * config. online reuses that config or fetches it again, and opens the WebSocket only when the
 * config allows it. offline drops the socket and empties both friend caches. Invitation links are
 * built locally from the stored share link and the current user, and an incoming share URI is held
 * in a one-slot cache until a listener can take it.
 */
package com.tapsdk.friends;

import android.app.Activity;
import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.dao.FriendResultCache;
import com.tapsdk.friends.dao.ThirdPartyFriendCache;
import com.tapsdk.friends.entities.GameRichPresenceConfig;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.net.NetUtil;
import com.tapsdk.friends.service.ConfigService;
import com.tapsdk.friends.service.HandleMessageService;
import com.tapsdk.friends.service.RichStateService;
import com.tapsdk.friends.service.SearchFriendService;
import com.tapsdk.friends.service.TDSFriendWSService;
import com.tapsdk.friends.utils.ShareUtil;
import com.tds.common.entities.TapConfig;

import java.util.List;
import java.util.Map;

/**
 * <p>TapSDK 好友系统 TDSFriend 核心调用逻辑类。
 */
public class TDSFriendCommonCore {

    /**
     * Volatile so that a flag set by init on one thread is seen by checks on other threads; every
     * gated call reads it through checkInitAndLoginState.
     */
    private volatile boolean hasInit = false;

    private String shareLink;

    /**
     * Holds one share URI that arrived before a listener could take it; a newer URI overwrites an
     * older one, and listener registration delivers it and then clears it.
     */
    private String shareUriCache;

    private TapConfig tapConfig;

    /**
     * Null until the first fetch succeeds; getGameConfig fills it and reuses it for as long as
     * isValid holds.
     */
    private GameRichPresenceConfig gameRichPresenceConfig;

    protected void init(Activity activity, TapConfig config) {
        // Any call after the first returns here, so the first activity and config passed stay in
        // effect.
        if (hasInit) {
            return;
        }
        this.tapConfig = config;
        TDSFriendsPlatform.getInstance().setActivity(activity);
        NetUtil.initSkyNet(activity.getApplication(), config);
        // The flag is set before the prefetch, so the fetch runs with the module counted as
        // initialized; because the callback is null, a failed prefetch is silent and the next
        // online call fetches again.
        hasInit = true;
        getGameConfig(null);
    }

    protected void online(Callback<Void> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        getGameConfig(new Callback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The WebSocket opens only when a valid config exists and enables it, but the
                // caller gets success either way, so success does not mean a socket was opened.
                if (gameRichPresenceConfig != null
                        && gameRichPresenceConfig.isValid()
                        && gameRichPresenceConfig.enableWS()) {
                    TDSFriendWSService.getInstance().connect(gameRichPresenceConfig.getWsUrl());
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFail(TDSFriendError exception) {
                if (callback != null) {
                    callback.onFail(exception);
                }
            }
        });
    }

    /**
     * Has no init or login guard; the socket is dropped and both the third-party and the regular
     * friend result caches are emptied.
     */
    protected void offline() {
        TDSFriendWSService.getInstance().disconnect();
        ThirdPartyFriendCache.getInstance().clearCache();
        FriendResultCache.getInstance().clearCache();
    }

    /**
     * Returns the cached config with no network call when it is present and valid; otherwise it
     * asks ConfigService and stores whatever config comes back, even an invalid one, which the
     * next call then fetches again; callback may be null.
     */
    private void getGameConfig(Callback<Void> callback) {
        if (gameRichPresenceConfig != null && gameRichPresenceConfig.isValid()) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            ConfigService.getInstance().getGameConfig(new Callback<GameRichPresenceConfig>() {
                @Override
                public void onSuccess(GameRichPresenceConfig config) {
                    // The config is stored before the caller is notified, so the caller's
                    // onSuccess (as in online) already sees the new value.
                    gameRichPresenceConfig = config;
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onFail(TDSFriendError exception) {
                    if (callback != null) {
                        callback.onFail(exception);
                    }
                }
            });
        }
    }


    /******** rich presence ********/

    protected void setRichPresence(String key, String value, Callback<Void> callback) {
        // Every rich-presence and search method below uses this same guard: without init and login
        // the callback gets initOrLoginError and the service is never called.
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        RichStateService.getInstance().setRichPresence(key, value, callback);
    }

    protected void setRichPresences(Map<String, String> kv, Callback<Void> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        RichStateService.getInstance().setRichPresence(kv, callback);
    }

    protected void clearRichPresence(String key, Callback<Void> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        RichStateService.getInstance().clearRichPresence(key, callback);
    }

    protected void clearRichPresences(List<String> keys, Callback<Void> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        RichStateService.getInstance().clearRichPresences(keys, callback);
    }

    /******** search friend ********/

    protected void searchUserByShortCode(String code, final Callback<TDSFriendInfo> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        SearchFriendService.getInstance().searchByShortCode(code, callback);
    }

    protected void searchUserByNickname(String nickname, final ListCallback<TDSFriendInfo> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        SearchFriendService.getInstance().searchByNickName(nickname, callback);
    }

    protected void searchUserById(String objectId, final Callback<TDSFriendInfo> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        SearchFriendService.getInstance().searchById(objectId, callback);
    }

    /******** listen state changed info ********/

    protected void registerFriendStatusChangedListener(FriendStatusChangedListener listener) {
        HandleMessageService.getInstance().setFriendStatusChangedListener(listener);
        // Replays a URI cached by dispatchShareMessage to the new listener exactly once and then
        // drops it, so a link opened before registration still arrives; a null listener leaves the
        // cache in place.
        if (shareUriCache != null && listener != null) {
            listener.onReceivedInvitationLink(shareUriCache);
            shareUriCache = null;
        }
    }

    protected void removeFriendStatusChangedListener() {
        HandleMessageService.getInstance().removeFriendChangeListener();
    }

    /******** other ********/

    public TapConfig getTapConfig() {
        return tapConfig;
    }

    protected void setShareLink(String shareLink) {
        // This is the base link for generateFriendInvitationLink, which fails with invalidParam
        // while the link is null or empty.
        this.shareLink = shareLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    protected void generateFriendInvitationLink(Callback<String> callBack) {
        generateFriendInvitationLink(null, null, callBack);
    }

    protected void generateFriendInvitationLink(String title, Map<String, Object> queries, Callback<String> callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return;
        }
        // TextUtils.isEmpty covers both null and "", so an unset share link fails here before any
        // user data is read.
        if (TextUtils.isEmpty(shareLink)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam(shareLink));
            }
            return;
        }
        // With no title, the current user's "nickname" field is used; a missing nickname gives a
        // null title.
        if (TextUtils.isEmpty(title)) {
            Object nickname = TDSUser.currentUser().get("nickname");
            title = nickname == null ? null : nickname.toString();
        }
        String userId = TDSUser.getCurrentUser().getObjectId();
        // The link is encoded from the share link, title, user id and the "invitation" tag, then
        // any extra queries are appended; the callback gets the result directly on the calling
        // thread.
        String result = ShareUtil.generateShareEncodeMessage(shareLink, title, userId, "invitation");
        result = ShareUtil.appendQueryData(result, queries);
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    protected void sendFriendInvitation(Callback<Boolean> callback) {
        generateFriendInvitationLink(new Callback<String>() {
            @Override
            public void onSuccess(String string) {

            }

            @Override
            public void onFail(TDSFriendError exception) {
                if (callback != null) {
                    callback.onFail(exception);
                }
            }
        });
    }

    protected void dispatchShareMessage(String shareUri) {
        // A URI is delivered at once only when init and login pass and a listener is registered;
        // otherwise it replaces whatever is in shareUriCache until
        // registerFriendStatusChangedListener runs.
        if (checkInitAndLoginState() && HandleMessageService.getInstance().getFriendStatusChangedListener() != null) {
            HandleMessageService.getInstance().getFriendStatusChangedListener().onReceivedInvitationLink(shareUri);
        } else {
            shareUriCache = shareUri;
        }
    }

    protected boolean checkInit() {
        return hasInit;
    }

    protected boolean checkInitAndLoginState() {
        // Init is checked first, so TDSFriendsPlatform is asked about login only after init has
        // run.
        if (hasInit) {
            return TDSFriendsPlatform.getInstance().hasLogin();
        } else {
            return false;
        }
    }

    protected boolean checkLoginStateAndUser(String objectId, Callback callback) {
        // The init/login error takes precedence. For example, a null or empty objectId gives
        // invalidParam("invalid user objectId") only when the module is ready, and true means the
        // caller may go on.
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return false;
        } else if (TextUtils.isEmpty(objectId)) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam("invalid user objectId"));
            }
            return false;
        }
        return true;
    }

    protected boolean checkLoginStateAndParam(Object param, Callback callback) {
        if (!checkInitAndLoginState()) {
            if (callback != null) {
                callback.onFail(TDSFriendError.initOrLoginError());
            }
            return false;
        } else if (param == null) {
            if (callback != null) {
                callback.onFail(TDSFriendError.invalidParam("invalid config params"));
            }
            return false;
        }
        return true;
    }

    /***** 单例 *****/
    public static TDSFriendCommonCore getInstance() {
        return TDSFriendCommonCore.Singleton.INSTANCE.instance;
    }

    /**
     * The single TDSFriendCommonCore is built in the enum constant's constructor, which the JVM
     * runs once, when the enum class is first initialized on the first getInstance call.
     */
    private enum Singleton {
        INSTANCE;
        private final TDSFriendCommonCore instance;

        Singleton() {
            instance = new TDSFriendCommonCore();
        }
    }

}
