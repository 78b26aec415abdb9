package com.tapsdk.friends.example;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;
import cn.leancloud.cache.InMemorySetting;
import cn.leancloud.core.AppConfiguration;
import cn.leancloud.core.LeanCloud;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.Callback;
import com.tapsdk.friends.FriendStatusChangedListener;
import com.tapsdk.friends.IscTapFriendsService;
import com.tapsdk.friends.ListCallback;
import com.tapsdk.friends.TDSFriendCommon;
import com.tapsdk.friends.TDSFriends;
import com.tapsdk.friends.TDSFriendsRouterPageActivity;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.wrapper.TDSFriendsServiceImpl;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.entities.TapConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import sandbox.EngineBridge;
import sandbox.GameServer;
import sandbox.MainThread;

/**
 * The caller's part, against the game server stand-in (LeanCloud's routes and the friends API, on
 * 127.0.0.1 with a free port): LeanCloud initialised against it, two users signed up, friends
 * initialised; A adds B by short code, B lists the pending request with its state and accepts it,
 * A lists friends and checks the friendship, searches B by nickname, blocks B, lists the block list
 * and unblocks B. Then a third user, C, gets A's invitation link through the router activity and
 * handles it, A accepts, both list friends, and C lists friends through the engine bridge. Each
 * answer is printed.
 * args: the users' nicknames (A's, B's, C's); Alice, Bob and Carol if none are given.
 */
public class FriendsExample {

    /** the game's share link, which the manifest routes to TDSFriendsRouterPageActivity */
    public static final String SHARE_LINK = "https://yttxfeidou.example/invite";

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
            invite(a, signUp("c", args.length > 2 ? args[2] : "Carol"));
        }
    }

    /**
     * Part 3: A generates an invitation link; C opens it, through the router activity, and handles
     * it; A accepts and both friend lists show the other. Then one call through the engine bridge.
     */
    private static void invite(TDSUser a, TDSUser c) {
        signIn(a);
        TDSFriendCommon.setShareLink(SHARE_LINK);
        String link = print("A generateFriendInvitationLink", cb -> TDSFriends.generateFriendInvitationLink(null, null, cb));
        signIn(c);
        String[] received = new String[1];
        TDSFriendCommon.registerFriendStatusChangedListener(new FriendStatusChangedListener() {
            @Override
            public void onReceivedInvitationLink(String uri) {
                received[0] = uri;
            }
        });
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        System.out.println("C opens the link with " + RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        Robolectric.buildActivity(TDSFriendsRouterPageActivity.class, view).create();
        System.out.println("C onReceivedInvitationLink: " + TDSFriendCommon.parseFriendInvitationLink(received[0]));
        print("C handFriendInvitationLink", cb -> TDSFriends.handFriendInvitationLink(received[0], cb));
        signIn(a);
        List<TDSFriendshipRequest> requests = print("A queryFriendRequestWithFriendStateList pending",
                cb -> TDSFriends.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
        print("A acceptFriendRequest", cb -> TDSFriends.acceptFriendRequest(requests.get(0).getLcFriendshipRequest(), cb));
        print("A queryFriendList", cb -> TDSFriends.queryFriendList(0, 10, cb));
        signIn(c);
        print("C queryFriendList", cb -> TDSFriends.queryFriendList(0, 10, cb));
        EngineBridge bridge = new EngineBridge(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.register(new TDSFriendsServiceImpl());
        print("C through the bridge: TDSFriendsService.queryFriendsList",
                cb -> bridge.call("TDSFriendsService", "queryFriendsList", "{\"from\": 0, \"limit\": 10}", cb));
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
    public static class Answer implements Callback, ListCallback, BridgeCallback {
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

        /** a bridge answer (JSON) */
        @Override
        public void onResult(String result) {
            value = result;
            done = true;
        }
    }
}
