package com.tapsdk.friends.example;

import android.app.Activity;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;
import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.Callback;
import com.tapsdk.friends.IscTapFriendsService;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.TDSFriendCommon;
import com.tapsdk.friends.TDSFriends;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tds.common.entities.TapConfig;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import sandbox.GameServer;
import sandbox.MainThread;

/**
 * The caller's part, against the game server stand-in (LeanCloud's routes and the friends API, on
 * 127.0.0.1 with a free port): LeanCloud initialised against it, two users signed up, friends
 * initialised; A adds B by short code, B lists the pending request with its state and accepts it,
 * A lists friends and checks the friendship, searches B by nickname, blocks B, lists the block list
 * and unblocks B. Each answer is printed.
 * args: the two users' nicknames (A's, B's); Alice and Bob if none are given.
 */
public class FriendsExample {

    public static void main(String[] args) throws IOException {
        String nickA = args.length > 0 ? args[0] : "Alice";
        String nickB = args.length > 1 ? args[1] : "Bob";
        try (GameServer server = GameServer.start()) {
            startLeanCloud(server);
            TDSUser b = signUp("b", nickB);
            TDSUser a = signUp("a", nickA);
            IscTapFriendsService.init(Robolectric.buildActivity(Activity.class).setup().get(), tapConfig(server));

            print("A addFriendByShortCode " + b.getString("shortId"),
                    cb -> TDSFriends.addFriendByShortCode(b.getString("shortId"), null, cb));
            signIn(b);
            List<TDSFriendshipRequest> requests = print("B queryFriendRequestWithFriendStateList pending",
                    cb -> TDSFriends.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
            if (requests instanceof List && !requests.isEmpty()) {
                print("B acceptFriendRequest", cb -> TDSFriends.acceptFriendRequest(requests.get(0).getLcFriendshipRequest(), cb));
            }
            signIn(a);
            print("A queryFriendList", cb -> TDSFriends.queryFriendList(0, 10, cb));
            print("A checkFriendship B", cb -> TDSFriends.checkFriendship(b.getObjectId(), cb));
            print("A searchUserByName " + nickB, cb -> TDSFriendCommon.searchUserByName(nickB, cb));
            print("A blockFriend B", cb -> TDSFriends.blockFriend(b.getObjectId(), cb));
            print("A queryBlockList", cb -> TDSFriends.queryBlockList(0, 10, cb));
            print("A unblockFriend B", cb -> TDSFriends.unblockFriend(b.getObjectId(), cb));
            print("A queryBlockList", cb -> TDSFriends.queryBlockList(0, 10, cb));
        }
    }

    /** LeanCloud's SDK against the server, its users as TDSUsers */
    public static void startLeanCloud(GameServer server) throws IOException {
        String dir = Files.createTempDirectory("leancloud").toString();
        AppConfiguration.configCacheSettings(dir + "/p", dir + "/d", dir + "/f", dir + "/q", dir + "/c", dir + "/s",
                new InMemorySetting());
        LeanCloud.initialize("exampleAppId", "exampleAppKey", server.url());
        LCUser.alwaysUseSubUserClass(TDSUser.class);
    }

    public static TapConfig tapConfig(GameServer server) {
        TapConfig config = new TapConfig();
        config.clientId = "exampleAppId";
        config.clientToken = "exampleAppKey";
        config.serverUrl = server.url();
        return config;
    }

    /** a new user, signed in */
    public static TDSUser signUp(String username, String nickname) {
        TDSUser user = new TDSUser();
        user.setUsername(username);
        user.setPassword("pw");
        user.put("nickname", nickname);
        user.signUp();
        signIn(user);
        return user;
    }

    public static void signIn(TDSUser user) {
        LCUser.logIn(user.getUsername(), "pw", TDSUser.class).blockingFirst();
    }

    /** Runs the call and waits for its answer: the result, or the TDSFriendError. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<Answer> call) {
        Answer answer = new Answer();
        call.accept(answer);
        MainThread.runUntil(() -> answer.done);
        return (T) answer.value;
    }

    private static <T> T print(String what, Consumer<Answer> call) {
        T value = await(call);
        System.out.println(what + ": " + describe(value));
        return value instanceof TDSFriendError ? null : value;
    }

    private static String describe(Object value) {
        if (value instanceof List) {
            StringBuilder items = new StringBuilder();
            for (Object item : (List<?>) value) {
                items.append(items.length() == 0 ? "" : ", ").append(describe(item));
            }
            return "[" + items + "]";
        } else if (value instanceof TDSFriendshipRequest) {
            TDSFriendshipRequest request = (TDSFriendshipRequest) value;
            return "request " + request.getLcFriendshipRequest().get("status") + " from " + describe(request.getFriendInfo());
        } else if (value instanceof TDSFriendInfo) {
            TDSFriendInfo info = (TDSFriendInfo) value;
            return info.getUser().get("nickname") + " (" + info.getUser().getObjectId() + ", short code "
                    + info.getUser().get("shortId") + ", " + (info.isOnline() ? "online" : "offline") + ", rich presence "
                    + info.getRichPresence() + ")";
        }
        return value == null ? "done" : String.valueOf(value);
    }

    /** a friends callback that keeps what it is given */
    @SuppressWarnings("rawtypes")
    public static class Answer implements Callback, ListCallback {
        volatile boolean done;
        Object value;

        @Override
        public void onSuccess(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void onSuccess(List result) {
            value = result;
            done = true;
        }

        @Override
        public void onFail(TDSFriendError error) {
            value = error;
            done = true;
        }
    }
}
