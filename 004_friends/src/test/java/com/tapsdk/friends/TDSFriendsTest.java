package com.tapsdk.friends;

import static com.tapsdk.friends.example.FriendsExample.await;
import static com.tapsdk.friends.example.FriendsExample.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.leancloud.LCFriendshipRequest;
import cn.leancloud.LCUser;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.TDSFriendInfo;
import com.tapsdk.friends.entities.TDSFriendshipRequest;
import com.tapsdk.friends.example.FriendsExample;
import com.tapsdk.friends.exceptions.TDSFriendError;

import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One game server for all; friends inits once per process: the test before init runs first (by name). */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TDSFriendsTest {
    @ClassRule
    public static final FriendsServer SERVER = new FriendsServer();

    @Test
    public void a_notInitialisedOrNotSignedIn() {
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
        assertEquals(null, await(cb -> TDSFriends.addFriendByShortCode(bob.getString("shortId"), null, cb)));
        user("Dora");
        assertEquals(null, await(cb -> TDSFriends.addFriend(bob.getObjectId(), cb)));
        signIn(bob);
        List<LCFriendshipRequest> requests = await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
        assertEquals(Arrays.asList("Dora", "Carl"), nicknames(requests));
        assertEquals(Arrays.asList("Carl"), nicknames(await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_ANY, 1, 10, cb))));
    }

    @Test
    public void requestsWithStateCarryTheApplicant() {
        init();
        TDSUser bob = user("Bob");
        request("Eve", bob);
        List<TDSFriendshipRequest> requests = await(cb -> TDSFriends.queryFriendRequestWithFriendStateList(LCFriendshipRequest.STATUS_PENDING, -1, 10, cb));
        assertEquals(1, requests.size());
        assertEquals("pending", requests.get(0).getLcFriendshipRequest().get("status"));
        TDSFriendInfo eve = requests.get(0).getFriendInfo();
        assertEquals("Eve", eve.getUser().get("nickname"));
        assertFalse(eve.isOnline());
        assertTrue(eve.getRichPresence().isEmpty());
    }

    @Test
    public void acceptMakesEachTheOthersFriend() {
        init();
        TDSUser bob = user("Bob");
        TDSUser fay = befriend("Fay", bob);
        assertEquals(Collections.emptyList(), await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb)));
        assertEquals(Arrays.asList("accepted"), statuses(LCFriendshipRequest.STATUS_ACCEPTED));
        assertEquals(Arrays.asList("Fay"), friendNames());
        signIn(fay);
        assertEquals(Arrays.asList("Bob"), friendNames());
    }

    @Test
    public void declineLeavesThemStrangers() {
        init();
        TDSUser bob = user("Bob");
        TDSUser gus = request("Gus", bob);
        assertEquals(null, await(cb -> TDSFriends.declineFriendRequest(pending().get(0), cb)));
        assertEquals(Arrays.asList("declined"), statuses(LCFriendshipRequest.STATUS_ANY));
        assertEquals(Collections.emptyList(), friendNames());
        assertEquals(false, await(cb -> TDSFriends.checkFriendship(gus.getObjectId(), cb)));
    }

    @Test
    public void deleteRequestRemovesIt() {
        init();
        TDSUser bob = user("Bob");
        request("Hal", bob);
        assertEquals(true, await(cb -> TDSFriends.deleteFriendRequest(pending().get(0), cb)));
        assertEquals(Collections.emptyList(), pending());
    }

    @Test
    public void friendListPages() {
        init();
        TDSUser bob = user("Bob");
        befriend("Ida", bob);
        befriend("Jon", bob);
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
        assertEquals("not found user", error(cb -> TDSFriendCommon.searchUserByShortCode("nobody", cb)).debugMessage);
        assertEquals("not found user", error(cb -> TDSFriends.addFriendByShortCode("nobody", null, cb)).debugMessage);
        // a status filter of none of pending / accepted / declined: LeanCloud gives no query
        assertThrows(NullPointerException.class, () -> TDSFriends.queryFriendRequestList(0, 0, 10, null));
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
        assertEquals(null, await(cb -> TDSFriends.addFriend(to.getObjectId(), cb)));
        signIn(to);
        return from;
    }

    /** a new user whom to accepts as a friend; to signed in */
    private static TDSUser befriend(String nickname, TDSUser to) {
        TDSUser from = request(nickname, to);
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
        return await(call);
    }
}
