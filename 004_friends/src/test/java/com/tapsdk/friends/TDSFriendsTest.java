/*
 * Robolectric tests for friends, friend requests, blocking, search, the online connection, rich
 * presence and follows, all run against one game server shared by the class. Methods run in name
 * order, so a_notInitialisedOrNotSignedIn is the only test that runs before friends is
 * initialised. Later init calls change nothing. SERVER.user signs up and signs in a new user each
 * time, so a nickname reused across tests is always a new account, and the user created last is
 * the current one. The request and befriend helpers end with the target signed in, so the
 * assertions that follow read the target's lists.
 */
package com.tapsdk.friends;

import static com.tapsdk.friends.example.FriendsExample.await;
import static com.tapsdk.friends.example.FriendsExample.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.dao.ThirdPartyFriendCache;
import com.tapsdk.friends.entities.CachePolicy;
import com.tapsdk.friends.entities.FriendRequestConfig;
import com.tapsdk.friends.entities.HandleResult;
import com.tapsdk.friends.entities.QueryResult;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.entities.ThirdPartyFriend;
import com.tapsdk.friends.entities.ThirdPartyFriendRequestConfig;
import com.tapsdk.friends.example.FriendsExample;
import com.tapsdk.friends.example.FriendsExample.Events;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.RichStateService;
import com.tapsdk.friends.service.TDSFriendWSService;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** One game server for all; friends inits once per process: the test before init runs first (by name). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TDSFriendsTest {
    /**
     * Started before the first test and closed after the last, so users pile up on the server and
     * every test makes its own.
     */
    @ClassRule
    public static final FriendsServer SERVER = new FriendsServer();

    @Test
    public void a_notInitialisedOrNotSignedIn() {
        // Signing up works before friends is initialised, so Ann exists as a target for the
        // signed-out calls.
        TDSUser a = user("Ann");
        assertEquals(9303, error(cb -> TDSFriends.queryFriendList(0, 10, cb)).code);
        init();
        LCUser.logOut();
        assertEquals(9303, error(cb -> TDSFriends.addFriend(a.getObjectId(), cb)).code);
        assertEquals(9303, error(cb -> TDSFriendCommon.searchUserById(a.getObjectId(), cb)).code);
        assertEquals(9303, error(cb -> TDSFriends.queryBlockList(0, 10, cb)).code);
    }

    @Test
    public void addByIdAndByShortCodeReachTheFriend() {
        init();
        TDSUser bob = user("Bob");
        user("Carl");
        // Carl is signed in and reaches Bob through Bob's shortId field, and a null answer means
        // the request was sent.
        assertEquals(null, await(cb -> TDSFriends.addFriendByShortCode(bob.getString("shortId"), null, cb)));
        user("Dora");
        assertEquals(null, await(cb -> TDSFriends.addFriend(bob.getObjectId(), cb)));
        signIn(bob);
        List<LCFriendshipRequest> requests = await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
        // Pending requests come newest first: Dora asked after Carl.
        assertEquals(Arrays.asList("Dora", "Carl"), nicknames(requests));
        // The second argument is an offset, so starting at 1 skips Dora and leaves only Carl.
        assertEquals(Arrays.asList("Carl"), nicknames(await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_ANY, 1, 10, cb))));
    }

    @Test
    public void requestsWithStateCarryTheApplicant() {
        init();
        TDSUser bob = user("Bob");
        request("Eve", bob);
        // Even with a from of -1, the single pending request comes back.
        List<TDSFriendshipRequest> requests = await(cb -> TDSFriends.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, -1, 10, cb));
        assertEquals(1, requests.size());
        assertEquals("pending", requests.get(0).getLcFriendshipRequest().get("status"));
        TDSFriendInfo eve = requests.get(0).getFriendInfo();
        assertEquals("Eve", eve.getUser().get("nickname"));
        // A freshly signed-up applicant is offline and has no rich presence set.
        assertFalse(eve.isOnline());
        assertTrue(eve.getRichPresence().isEmpty());
    }

    @Test
    public void acceptMakesEachTheOthersFriend() {
        init();
        TDSUser bob = user("Bob");
        TDSUser fay = befriend("Fay", bob);
        // Accepting takes the request off the pending list and leaves it under the accepted filter
        // with status "accepted".
        assertEquals(Collections.emptyList(), await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb)));
        assertEquals(Arrays.asList("accepted"), statuses(LCFriendshipRequest.STATUS_ACCEPTED));
        assertEquals(Arrays.asList("Fay"), friendNames());
        // Friendship shows from both sides: after signing in, Fay lists Bob.
        signIn(fay);
        assertEquals(Arrays.asList("Bob"), friendNames());
    }

    @Test
    public void declineLeavesThemStrangers() {
        init();
        TDSUser bob = user("Bob");
        TDSUser gus = request("Gus", bob);
        assertEquals(null, await(cb -> TDSFriends.declineFriendRequest(pending().get(0), cb)));
        // A declined request stays on the server and appears under STATUS_ANY with status
        // "declined".
        assertEquals(Arrays.asList("declined"), statuses(LCFriendshipRequest.STATUS_ANY));
        assertEquals(Collections.emptyList(), friendNames());
        assertEquals(false, await(cb -> TDSFriends.checkFriendship(gus.getObjectId(), cb)));
    }

    @Test
    public void deleteRequestRemovesIt() {
        init();
        TDSUser bob = user("Bob");
        request("Hal", bob);
        // Deleting answers true, unlike accept and decline, which answer null.
        assertEquals(true, await(cb -> TDSFriends.deleteFriendRequest(pending().get(0), cb)));
        assertEquals(Collections.emptyList(), pending());
    }

    @Test
    public void friendListPages() {
        init();
        TDSUser bob = user("Bob");
        befriend("Ida", bob);
        befriend("Jon", bob);
        // Friends are listed in the order they were accepted, so an offset of 1 in the next query
        // leaves only Jon.
        assertEquals(Arrays.asList("Ida", "Jon"), friendNames());
        List<TDSFriendInfo> second = await(cb -> TDSFriends.queryFriendList(1, 10, cb));
        assertEquals("Jon", second.get(0).getUser().get("nickname"));
        assertEquals(1, second.size());
        assertFalse(second.get(0).isOnline());
    }

    @Test
    public void deleteFriendEndsFriendshipBothWays() {
        init();
        TDSUser bob = user("Bob");
        TDSUser kim = befriend("Kim", bob);
        assertEquals(true, await(cb -> TDSFriends.checkFriendship(kim.getObjectId(), cb)));
        assertEquals(null, await(cb -> TDSFriends.deleteFriend(kim.getObjectId(), cb)));
        assertEquals(false, await(cb -> TDSFriends.checkFriendship(kim.getObjectId(), cb)));
        signIn(kim);
        // Deleting ends the friendship for Kim too, not just for Bob.
        assertEquals(false, await(cb -> TDSFriends.checkFriendship(bob.getObjectId(), cb)));
        assertEquals(Collections.emptyList(), friendNames());
    }

    @Test
    public void blockHidesAFriendUntilUnblocked() {
        init();
        TDSUser bob = user("Bob");
        TDSUser lea = befriend("Lea", bob);
        assertEquals(null, await(cb -> TDSFriends.blockFriend(lea.getObjectId(), cb)));
        List<TDSFriendInfo> blocked = await(cb -> TDSFriends.queryBlockList(0, 10, cb));
        assertEquals("Lea", blocked.get(0).getUser().get("nickname"));
        // A blocked friend moves from the friend list to the block list, and unblocking moves them
        // back.
        assertEquals(Collections.emptyList(), friendNames());
        assertEquals(null, await(cb -> TDSFriends.unblockFriend(lea.getObjectId(), cb)));
        assertEquals(Collections.emptyList(), await(cb -> TDSFriends.queryBlockList(0, 10, cb)));
        assertEquals(Arrays.asList("Lea"), friendNames());
    }

    @Test
    public void searchByNicknameShortCodeAndId() {
        init();
        TDSUser max = user("Maximilian");
        user("Ned");
        // A substring in the middle of the nickname matches, and Ned does not, so exactly one user
        // is found.
        List<TDSFriendInfo> found = await(cb -> TDSFriendCommon.searchUserByName("ximil", cb));
        assertEquals(max.getObjectId(), found.get(0).getUser().getObjectId());
        assertEquals(1, found.size());
        TDSFriendInfo byCode = await(cb -> TDSFriendCommon.searchUserByShortCode(max.getString("shortId"), cb));
        assertEquals("Maximilian", byCode.getUser().get("nickname"));
        TDSFriendInfo byId = await(cb -> TDSFriendCommon.searchUserById(max.getObjectId(), cb));
        assertEquals(max.getString("shortId"), byId.getUser().get("shortId"));
    }

    @Test
    public void checkedErrors() {
        init();
        user("Oli");
        // An unknown short code fails with the same debug message for both search and add.
        assertEquals("not found user", error(cb -> TDSFriendCommon.searchUserByShortCode("nobody", cb)).debugMessage);
        assertEquals("not found user", error(cb -> TDSFriends.addFriendByShortCode("nobody", null, cb)).debugMessage);
    }

    @Test
    public void onlineHearsRequestsAndFriendsAndOfflineDisconnects() {
        init();
        TDSUser bob = user("Bob");
        // Bob goes online, so every event below is one that Bob's connection hears.
        Events heard = online();
        request("Ann", bob);
        // Two events: the connection itself, then Ann's request.
        heard.await(2);
        TDSUser cid = user("Cid"), dan = user("Dan");
        signIn(bob);
        // Bob asks Cid and Dan; Cid's acceptance and Dan's refusal are heard over Bob's
        // connection.
        await(cb -> TDSFriends.addFriend(cid.getObjectId(), cb));
        await(cb -> TDSFriends.addFriend(dan.getObjectId(), cb));
        signIn(cid);
        await(cb -> TDSFriends.acceptFriendRequest(pending().get(0), cb));
        heard.await(4);
        signIn(dan);
        await(cb -> TDSFriends.declineFriendRequest(pending().get(0), cb));
        heard.await(5);
        // A second connection using Cid's session token makes Cid show as online to Bob, which is
        // the sixth event.
        WebSocket cidsDevice = new OkHttpClient().newWebSocket(new Request.Builder().url(SERVER.webSocketUrl())
                .header("X-LC-Session", cid.getSessionToken()).build(), new WebSocketListener() { });
        List<String> events = new ArrayList<>(heard.await(6));
        // Sorting puts onFriendAdd before onRequestAccepted, which matches the expected list.
        Collections.sort(events.subList(2, 4)); // the new friend and the answered request come in either order
        assertEquals(Arrays.asList("onConnected", "onNewRequestComing Ann", "onFriendAdd Cid", "onRequestAccepted Cid",
                "onRequestDeclined Dan", "onFriendOnline " + cid.getObjectId()), events);
        TDSFriendCommon.offline();
        // Going offline gives a seventh event, onDisconnected.
        assertEquals("onDisconnected", heard.await(7).get(6));
        // Closed with code 1000, the normal close, so Cid's extra connection does not outlive the
        // test.
        cidsDevice.close(1000, null);
    }

    @Test
    public void closeFor401IsAConnectErrorWithoutRetry() throws InterruptedException {
        init();
        TDSUser bob = user("Bob");
        // The current user's session token becomes one the server rejects, so the connection
        // attempt fails the WebSocket handshake.
        TDSUser.getCurrentUser().internalChangeSessionToken("revoked");
        Events heard = online();
        // Exactly one event, a connect error carrying the 401 status and the HTTP client's
        // handshake message.
        assertEquals(Arrays.asList("onConnectError 401 Expected HTTP 101 response but was '401 Client Error'"), heard.await(1));
        signIn(bob);
        TDSFriendWSService.getInstance().checkConnection(); // the address was dropped: no new connection
        Thread.sleep(500);
        // After the wait there is still only the one event, so no retry reached the listener.
        assertEquals(1, heard.await(1).size());
    }

    @Test
    public void richPresenceSetClearAndTheThirtySecondLimit() throws ReflectiveOperationException {
        init();
        TDSUser ann = user("Ann");
        assertEquals(null, await(cb -> TDSFriendCommon.setRichPresence("score", "9", cb)));
        // Clearing straight after setting fails with 503, because it falls inside the limit the
        // test name calls thirty seconds.
        assertEquals(503, error(cb -> TDSFriendCommon.clearRichPresence("score", cb)).code);
        assertEquals("{score=9}", FriendsExample.<TDSFriendInfo>await(cb -> TDSFriendCommon.searchUserById(ann.getObjectId(), cb)).getRichPresence().toString());
        Field lastSent = RichStateService.class.getDeclaredField("lastRequestTime"); // 30 s pass
        lastSent.setAccessible(true);
        // Moves the private timestamp back by 30000 ms through reflection, so the next request is
        // outside the limit without waiting.
        lastSent.setLong(RichStateService.getInstance(), lastSent.getLong(RichStateService.getInstance()) - 30_000);
        assertEquals(null, await(cb -> TDSFriendCommon.clearRichPresence("score", cb)));
        assertTrue(FriendsExample.<TDSFriendInfo>await(cb -> TDSFriendCommon.searchUserById(ann.getObjectId(), cb)).getRichPresence().isEmpty());
    }

    @Test
    public void followsAndTheirListsPage() {
        init();
        TDSUser bob = user("Bob"), cid = user("Cid"), ann = user("Ann");
        // Ann is the current user here, since she was created last, so she follows Bob and Cid.
        assertEquals("followed", FriendsExample.<HandleResult>await(cb -> TDSFollows.follow(bob.getObjectId(), cb)).getMessage());
        await(cb -> TDSFollows.follow(cid.getObjectId(), cb));
        FriendRequestConfig one = new FriendRequestConfig.Builder().pageSize(1).build();
        // A page size of 1 gives Bob with the cursor "1", and passing "1" gives the next page.
        assertEquals(Arrays.asList("Bob", "next 1"), names(cb -> TDSFollows.queryFolloweeList(one, null, cb)));
        assertEquals(Arrays.asList("Cid"), names(cb -> TDSFollows.queryFolloweeList(one, "1", cb)));
        await(cb -> TDSFollows.unfollow(cid.getObjectId(), cb));
        // After the unfollow, one entry fills the list, so there is no cursor and no "next" entry.
        assertEquals(Arrays.asList("Bob"), names(cb -> TDSFollows.queryFolloweeList(one, null, cb)));
        signIn(bob);
        FriendRequestConfig all = new FriendRequestConfig.Builder().build();
        assertEquals(Arrays.asList("Ann"), names(cb -> TDSFollows.queryFollowerList(all, null, cb)));
        // Ann follows Bob but Bob does not follow Ann yet, so the mutual list stays empty until
        // Bob follows her.
        assertEquals(Collections.emptyList(), names(cb -> TDSFollows.queryMutualList(all, null, cb)));
        await(cb -> TDSFollows.follow(ann.getObjectId(), cb));
        assertEquals(Arrays.asList("Ann"), names(cb -> TDSFollows.queryMutualList(all, null, cb)));
        await(cb -> TDSFollows.block(ann.getObjectId(), cb));
        assertEquals(Arrays.asList("Ann"), names(cb -> TDSFollows.queryBlockList(all, null, cb)));
        // Blocking Ann removes her from Bob's followers and mutuals, and unblocking restores the
        // mutual follow.
        assertEquals(Collections.emptyList(), names(cb -> TDSFollows.queryFollowerList(all, null, cb)));
        assertEquals(Collections.emptyList(), names(cb -> TDSFollows.queryMutualList(all, null, cb)));
        await(cb -> TDSFollows.unblock(ann.getObjectId(), cb));
        assertEquals(Collections.emptyList(), names(cb -> TDSFollows.queryBlockList(all, null, cb)));
        assertEquals(Arrays.asList("Ann"), names(cb -> TDSFollows.queryMutualList(all, null, cb)));
    }

    @Test
    public void thirdPartyRelationsListsAndTheirCache() {
        init();
        TDSUser bob = user("Bob"), cid = user("Cid"), ann = user("Ann");
        assertEquals(null, await(cb -> TDSFollows.followTapUser(bob, cb)));
        await(cb -> TDSFollows.followTapUserById(cid.getObjectId(), cb));
        ThirdPartyFriendRequestConfig cached = new ThirdPartyFriendRequestConfig.Builder().build();
        // The default config reads through the cache, so the unfollow of Cid is not seen until the
        // cache is cleared.
        assertEquals(Arrays.asList("Bob", "Cid"), names(cb -> TDSFollows.queryThirdPartyFolloweeList(cached, null, cb)));
        await(cb -> TDSFollows.unfollowTapUserById(cid.getObjectId(), cb));
        assertEquals(Arrays.asList("Bob", "Cid"), names(cb -> TDSFollows.queryThirdPartyFolloweeList(cached, null, cb)));
        TDSFriendCommon.offline(); // clears the cache
        assertEquals(Arrays.asList("Bob"), names(cb -> TDSFollows.queryThirdPartyFolloweeList(cached, null, cb)));
        ThirdPartyFriendRequestConfig network = new ThirdPartyFriendRequestConfig.Builder().cachePolicy(CachePolicy.ONLY_NETWORK).build();
        // Blocking Bob puts him on the block list and off the followee list, both read from the
        // network.
        await(cb -> TDSFollows.blockTapUser(bob, cb));
        assertEquals(Arrays.asList("Bob"), names(cb -> TDSFollows.queryThirdPartyBlockList(network, null, cb)));
        assertEquals(Collections.emptyList(), names(cb -> TDSFollows.queryThirdPartyFolloweeList(network, null, cb)));
        await(cb -> TDSFollows.unblockTapUserById(bob.getObjectId(), cb));
        assertEquals(Collections.emptyList(), names(cb -> TDSFollows.queryThirdPartyBlockList(network, null, cb)));
        signIn(bob);
        await(cb -> TDSFollows.followTapUser(ann, cb));
        // After Bob follows Ann, Ann appears both as his follower and as a mutual.
        assertEquals(Arrays.asList("Ann"), names(cb -> TDSFollows.queryThirdPartyFollowerList(network, null, cb)));
        assertEquals(Arrays.asList("Ann"), names(cb -> TDSFollows.queryThirdPartyMutualList(network, null, cb)));
        LCUser.logOut(); // signed out, the cache is a miss
        // With no signed-in user, the cache lookup returns null.
        assertEquals(null, ThirdPartyFriendCache.getInstance().getFriendList(cached, "1", Constants.FriendType.FOLLOW));
    }

    /** the signed-in user online, heard by a new listener, connected */
    private static Events online() {
        Events heard = new Events(null);
        TDSFriendCommon.registerFriendStatusChangedListener(heard);
        // Online answers null once connected, and the listener is already registered, so it hears
        // onConnected.
        assertEquals(null, await(cb -> TDSFriendCommon.online(cb)));
        return heard;
    }

    /** the nicknames of a page, then "next <cursor>" unless it is the last */
    private static List<Object> names(java.util.function.Consumer<FriendsExample.Answer> query) {
        List<Object> names = new ArrayList<>();
        QueryResult<?> page = await(query);
        for (Object item : page.getData()) {
            // Third-party queries return ThirdPartyFriend items and the rest return TDSFriendInfo,
            // so any other item type fails the cast.
            names.add(item instanceof ThirdPartyFriend ? ((ThirdPartyFriend) item).getUserName()
                    : ((TDSFriendInfo) item).getUser().get("nickname"));
        }
        // The cursor is added only when present, so a last page ends with a name rather than
        // "next".
        if (page.getCursor() != null) {
            names.add("next " + page.getCursor());
        }
        return names;
    }

    private static void init() {
        SERVER.init();
    }

    private static TDSUser user(String nickname) {
        return SERVER.user(nickname);
    }

    /** a new user who asks to befriend to; to signed in */
    private static TDSUser request(String nickname, TDSUser to) {
        TDSUser from = user(nickname);
        // The new user is signed in at this point, so the request goes from them to `to`.
        assertEquals(null, await(cb -> TDSFriends.addFriend(to.getObjectId(), cb)));
        signIn(to);
        return from;
    }

    /** a new user whom to accepts as a friend; to signed in */
    private static TDSUser befriend(String nickname, TDSUser to) {
        TDSUser from = request(nickname, to);
        // `to` is a fresh user, so the only pending request is the one just sent.
        assertEquals(null, await(cb -> TDSFriends.acceptFriendRequest(pending().get(0), cb)));
        return from;
    }

    private static List<LCFriendshipRequest> pending() {
        return await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
    }

    private static List<Object> statuses(int filter) {
        List<Object> statuses = new ArrayList<>();
        for (LCFriendshipRequest request : FriendsExample.<List<LCFriendshipRequest>>await(cb -> TDSFriends.queryFriendRequestList(filter, 0, 10, cb))) {
            statuses.add(request.get("status"));
        }
        return statuses;
    }

    private static List<Object> friendNames() {
        List<Object> names = new ArrayList<>();
        for (TDSFriendInfo friend : FriendsExample.<List<TDSFriendInfo>>await(cb -> TDSFriends.queryFriendList(0, 10, cb))) {
            names.add(friend.getUser().get("nickname"));
        }
        return names;
    }

    private static List<Object> nicknames(List<LCFriendshipRequest> requests) {
        List<Object> names = new ArrayList<>();
        for (LCFriendshipRequest request : requests) {
            names.add(request.getSourceUser().get("nickname"));
        }
        return names;
    }

    private static TDSFriendError error(java.util.function.Consumer<FriendsExample.Answer> call) {
        // The answer is cast to TDSFriendError, so a call that succeeds with a non-null value of
        // another type fails this cast.
        return await(call);
    }
}
