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
import com.tapsdk.friends.TDSFollows;
import com.tapsdk.friends.TDSFriendCommon;
import com.tapsdk.friends.TDSFriends;
import com.tapsdk.friends.TDSFriendsRouterPageActivity;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.QueryResult;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.TDSRichPresence;
import com.tapsdk.friends.entities.ThirdPartyFriend;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.wrapper.TDSFriendsServiceImpl;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.entities.TapConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import sandbox.EngineBridge;
import sandbox.GameServer;
import sandbox.MainThread;

/**
 * The caller's part, against the game server stand-in (LeanCloud's routes and the friends API, on
 * 127.0.0.1 with a free port): LeanCloud initialised against it, two users signed up, friends
 * initialised; B goes online with a status listener, whose events are printed; A adds B by short
 * code, B lists the pending request with its state and accepts it, A lists friends and
 * checks the friendship, searches B by nickname, blocks B, lists the block list and unblocks B; A sets
 * a rich presence and clears it (once at once, refused by the 30-second limit, and once 30 s later);
 * A follows B and lists followees, B lists followers, follows A back, and both list mutuals; A
 * follows B as a Tap user through the third-party API and lists its Tap followees; B goes offline.
 * Then a third user, C, gets A's invitation link through the router activity and handles it, A
 * accepts, both list friends, and C lists friends through the engine bridge. Each answer is printed.
 * args: the users' nicknames (A's, B's, C's); Alice, Bob and Carol if none are given.
 */
public class FriendsExample {

    /** the game's share link, which the manifest routes to TDSFriendsRouterPageActivity */
    public static final String SHARE_LINK = "https://yttxfeidou.example/invite";

    public static void main(String[] args) throws IOException, InterruptedException {
        String nickA = args.length > 0 ? args[0] : "Alice";
        String nickB = args.length > 1 ? args[1] : "Bob";
        try (GameServer server = GameServer.start()) {
            startLeanCloud(server);
            TDSUser b = signUp("b", nickB);
            TDSUser a = signUp("a", nickA);
            IscTapFriendsService.init(Robolectric.buildActivity(Activity.class).setup().get(), tapConfig(server));

            signIn(b);
            Events heard = new Events("B hears");
            TDSFriendCommon.registerFriendStatusChangedListener(heard);
            print("B online", cb -> TDSFriendCommon.online(cb));
            heard.await(1);
            signIn(a);
            print("A addFriendByShortCode " + b.getString("shortId"),
                    cb -> TDSFriends.addFriendByShortCode(b.getString("shortId"), null, cb));
            heard.await(2);
            signIn(b);
            List<TDSFriendshipRequest> requests = print("B queryFriendRequestWithFriendStateList pending",
                    cb -> TDSFriends.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
            if (requests != null && !requests.isEmpty()) {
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

            print("A setRichPresence score 100", cb -> TDSFriendCommon.setRichPresence("score", "100", cb));
            heard.await(3);
            print("A clearRichPresence score, at once", cb -> TDSFriendCommon.clearRichPresence("score", cb));
            System.out.println("(A waits 30 s: the SDK sends rich presence at most once in 30 s)");
            Thread.sleep(30_000);
            print("A clearRichPresence score, 30 s later", cb -> TDSFriendCommon.clearRichPresence("score", cb));
            heard.await(4);

            FriendRequestConfig config = new FriendRequestConfig.Builder().build();
            print("A follow B", cb -> TDSFollows.follow(b.getObjectId(), cb));
            print("A queryFolloweeList", cb -> TDSFollows.queryFolloweeList(config, null, cb));
            signIn(b);
            print("B queryFollowerList", cb -> TDSFollows.queryFollowerList(config, null, cb));
            print("B follow A", cb -> TDSFollows.follow(a.getObjectId(), cb));
            print("B queryMutualList", cb -> TDSFollows.queryMutualList(config, null, cb));
            signIn(a);
            print("A queryMutualList", cb -> TDSFollows.queryMutualList(config, null, cb));
            print("A followTapUser B", cb -> TDSFollows.followTapUser(b, cb));
            print("A queryThirdPartyFolloweeList taptap", cb -> TDSFollows.queryThirdPartyFolloweeList(
                    new ThirdPartyFriendRequestConfig.Builder().build(), null, cb));
            TDSFriendCommon.offline();
            System.out.println("B offline");
            heard.await(5);
            invite(a, signUp("c", args.length > 2 ? args[2] : "Carol"));
        }
    }

    /**
     * A generates an invitation link; C opens it, through the router activity, and handles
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
        } else if (value instanceof QueryResult) {
            QueryResult<?> page = (QueryResult<?>) value;
            return describe(page.getData()) + (page.getCursor() == null ? ", last page" : ", next page at " + page.getCursor());
        } else if (value instanceof ThirdPartyFriend) {
            ThirdPartyFriend friend = (ThirdPartyFriend) value;
            return "platform id " + friend.getUserId() + ": " + describe(friend.getTdsFriendInfo());
        } else if (value instanceof TDSFriendInfo) {
            TDSFriendInfo info = (TDSFriendInfo) value;
            return info.getUser().get("nickname") + " (" + info.getUser().getObjectId() + ", short code "
                    + info.getUser().get("shortId") + ", " + (info.isOnline() ? "online" : "offline") + ", rich presence "
                    + info.getRichPresence() + ")";
        }
        return value == null ? "done" : String.valueOf(value);
    }

    /** a status listener that keeps each event: its name and whom it is about */
    public static class Events extends FriendStatusChangedListener {
        private final List<String> heard = new CopyOnWriteArrayList<>();
        private final String printAs;
        private int printed;

        /** printAs: the events are printed after it as await reaches them; null: not printed */
        public Events(String printAs) {
            this.printAs = printAs;
        }

        /** waits until count events have come, and gives them all */
        public List<String> await(int count) {
            MainThread.runUntil(() -> heard.size() >= count);
            for (; printAs != null && printed < heard.size(); printed++) {
                System.out.println(printAs + ": " + heard.get(printed));
            }
            return heard;
        }

        @Override
        public void onNewRequestComing(TDSFriendshipRequest request) {
            heard.add("onNewRequestComing " + request.getFriendInfo().getUser().get("nickname"));
        }

        @Override
        public void onRequestAccepted(TDSFriendshipRequest request) {
            heard.add("onRequestAccepted " + request.getFriendInfo().getUser().get("nickname"));
        }

        @Override
        public void onRequestDeclined(TDSFriendshipRequest request) {
            heard.add("onRequestDeclined " + request.getFriendInfo().getUser().get("nickname"));
        }

        @Override
        public void onFriendAdd(TDSFriendInfo friend) {
            heard.add("onFriendAdd " + friend.getUser().get("nickname"));
        }

        @Override
        public void onFriendOnline(String friendObjectId) {
            heard.add("onFriendOnline " + friendObjectId);
        }

        @Override
        public void onFriendOffline(String friendObjectId) {
            heard.add("onFriendOffline " + friendObjectId);
        }

        @Override
        public void onRichPresenceChanged(String friendObjectId, TDSRichPresence richPresence) {
            heard.add("onRichPresenceChanged " + friendObjectId + " " + richPresence);
        }

        @Override
        public void onConnected() {
            heard.add("onConnected");
        }

        @Override
        public void onDisconnected() {
            heard.add("onDisconnected");
        }

        @Override
        public void onConnectError(int code, String msg) {
            heard.add("onConnectError " + code + " " + msg);
        }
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
