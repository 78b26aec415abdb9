/*
 * Robolectric tests for invitation links, the router activity that receives them and the engine
 * bridge that calls the friends service with JSON. All tests share one class-level game server,
 * and every SERVER.user call signs up and signs in a new user, so the user created last is the one
 * acting. Each test hands its result to FriendsExample.await and asserts on what comes back. A
 * bridge answer is a JSON string whose content field can itself be a JSON string, so it is parsed
 * twice.
 */
package com.tapsdk.friends;

import static com.tapsdk.friends.example.FriendsExample.SHARE_LINK;
import static com.tapsdk.friends.example.FriendsExample.await;
import static com.tapsdk.friends.example.FriendsExample.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import cn.leancloud.LCFriendshipRequest;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.entities.HandleResult;
import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tapsdk.friends.entities.TDSFriendMessage;
import com.tapsdk.friends.example.FriendsExample;
import com.tapsdk.friends.exceptions.TDSFriendError;
import com.tapsdk.friends.service.HandleMessageService;
import com.tapsdk.friends.wrapper.TDSFriendsServiceImpl;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sandbox.EngineBridge;

/** Invitation links, the router activity and the engine bridge (a process of its own, see the pom). */
@RunWith(RobolectricTestRunner.class)
public class InvitationAndBridgeTest {
    @ClassRule
    public static final FriendsServer SERVER = new FriendsServer();

    @Before
    public void init() {
        SERVER.init();
        // Set again before every test because badLinksGiveTheInvalidParamError clears the share
        // link, and JUnit does not fix the order of these tests.
        TDSFriendCommon.setShareLink(SHARE_LINK);
    }

    @Test
    public void linkRoundTripsToAFriendRequestAndAFollow() {
        TDSUser ann = SERVER.user("Ann");
        // Ann is signed in, so the link carries her identity and nickname along with the query
        // map.
        String link = await(cb -> TDSFriends.generateFriendInvitationLink(null, Map.of("room", 42), cb));
        TDSFriendLinkInfo info = TDSFriendCommon.parseFriendInvitationLink(link);
        // The integer 42 comes back as the string "42", so query values do not keep their type
        // through the link.
        assertEquals(Arrays.asList(ann.getObjectId(), "Ann", Map.of("room", "42")),
                Arrays.asList(info.getIdentity(), info.getRoleName(), info.getQueries()));
        // Ben is now the current user, so both handlers below act as Ben on Ann's link.
        SERVER.user("Ben");
        // A null answer is the success result here, and it leaves a pending request from Ben to
        // Ann.
        assertNull(await(cb -> TDSFriends.handFriendInvitationLink(link, cb)));
        assertEquals("followed", FriendsExample.<HandleResult>await(cb -> TDSFollows.handleFriendInvitationLink(link, cb)).getMessage());
        signIn(ann);
        List<LCFriendshipRequest> pending = await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
        assertEquals("Ben", pending.get(0).getSourceUser().get("nickname"));
    }

    @Test
    public void badLinksGiveTheInvalidParamError() {
        SERVER.user("Cid");
        // A well-formed ext payload whose func is not the one the friend handler accepts, so it
        // fails with code 9304.
        String otherFunc = SHARE_LINK + "?ext=" + Base64.encodeToString("{\"func\":\"gift\",\"identity\":\"x\"}".getBytes(),
                Base64.URL_SAFE | Base64.NO_WRAP);
        assertEquals(9304, ((TDSFriendError) await(cb -> TDSFriends.handFriendInvitationLink(otherFunc, cb))).code);
        assertEquals(9304, ((TDSFriendError) await(cb -> TDSFollows.handleFriendInvitationLink(SHARE_LINK + "?p=bm90IGpzb24", cb))).code);
        // With no share link set, generating fails with the same code 9304, and the @Before method
        // restores the link for the next test.
        TDSFriendCommon.setShareLink(null);
        assertEquals(9304, ((TDSFriendError) await(cb -> TDSFriends.generateFriendInvitationLink(cb))).code);
    }

    @Test
    public void routerActivityHandsTheLinkToTheListenerOrKeepsItForOneLater() {
        SERVER.user("Dan");
        Intent first = new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE_LINK + "?p=first"));
        Intent second = new Intent(Intent.ACTION_VIEW, Uri.parse(SHARE_LINK + "?p=second"));
        // The manifest must route an ACTION_VIEW of the share link to the router activity, or the
        // rest of the test would exercise an activity no link reaches.
        assertEquals(TDSFriendsRouterPageActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(first, 0).activityInfo.name);
        List<String> received = new ArrayList<>();
        FriendStatusChangedListener listener = new FriendStatusChangedListener() {
            @Override
            public void onReceivedInvitationLink(String uri) {
                received.add(uri);
            }
        };
        TDSFriendCommon.registerFriendStatusChangedListener(listener);
        // With a listener registered, the activity passes the link on and is already finishing
        // once create returns.
        assertTrue(Robolectric.buildActivity(TDSFriendsRouterPageActivity.class, first).create().get().isFinishing());
        TDSFriendCommon.removeFriendStatusChangedListener();
        // No listener is registered at this point, so this link must be kept rather than dropped.
        Robolectric.buildActivity(TDSFriendsRouterPageActivity.class, second).create();
        TDSFriendCommon.registerFriendStatusChangedListener(listener);
        // The second registration must not deliver the kept link again, so received holds exactly
        // first then second.
        TDSFriendCommon.registerFriendStatusChangedListener(listener);
        assertEquals(Arrays.asList(first.getDataString(), second.getDataString()), received);
    }

    @Test
    public void bridgeCallsReachTheServiceAndAnswerWithItsJson() {
        TDSUser eve = SERVER.user("Eve");
        SERVER.user("Fay");
        EngineBridge bridge = bridge();
        // Fay is signed in and sends a request to Eve through the bridge, and a successful call
        // answers with success true and code 0.
        assertEquals("{\"success\":true,\"code\":0}", await(cb -> bridge.call("TDSFriendsService", "addFriendByObjectId",
                "{\"objectId\":\"" + eve.getObjectId() + "\",\"attrs\":{\"note\":\"hi\"}}", cb)));
        // Empty arguments still produce an answer, and its content string holds the error JSON
        // with code 9304.
        JsonObject failed = json(await(cb -> bridge.call("TDSFriendsService", "addFriendByObjectId", "{}", cb)));
        assertEquals(9304, json(failed.get("content").getAsString()).get("code").getAsInt());
        signIn(eve);
        List<LCFriendshipRequest> pending = await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
        // Eve accepts Fay's request, so the bridge query below runs as Eve and finds Fay as her
        // friend.
        assertNull(await(cb -> TDSFriends.acceptFriendRequest(pending.get(0), cb)));
        JsonObject friends = json(await(cb -> bridge.call("TDSFriendsService", "queryFriendsList", "{\"from\":0,\"limit\":10}", cb)));
        assertTrue(friends.get("success").getAsBoolean());
        assertEquals("Fay", JsonParser.parseString(friends.get("content").getAsString()).getAsJsonArray().get(0)
                .getAsJsonObject().getAsJsonObject("tdsUser").get("nickname").getAsString());
    }

    @Test
    public void listenerEventsReachTheBridgeCallerAsJson() {
        TDSUser gil = SERVER.user("Gil");
        TDSUser hal = SERVER.user("Hal");
        assertNull(await(cb -> TDSFriends.addFriend(gil.getObjectId(), cb)));
        signIn(gil);
        List<LCFriendshipRequest> pending = await(cb -> TDSFriends.queryFriendRequestList(LCFriendshipRequest.STATUS_PENDING, 0, 10, cb));
        // A hand-built message in the shape the handler reads: an apply path with Hal as the
        // applicant and the real request id.
        String frame = "{\"header\":{\"path\":\"/request/apply\"},\"body\":{\"userId\":\"" + hal.getObjectId()
                + "\",\"requestId\":\"" + pending.get(0).getObjectId() + "\"}}";
        EngineBridge bridge = bridge();
        // The callback given to the register call also receives listener events, so handling the
        // frame inside the same lambda completes the await with the first event.
        JsonObject event = json(await(cb -> {
            bridge.call("TDSFriendsService", "registerFriendsStatusChangedListener", null, cb);
            HandleMessageService.getInstance().handleMessage(new TDSFriendMessage(frame), null);
        }));
        assertEquals(1, event.get("code").getAsInt());
        JsonObject request = json(event.get("content").getAsString());
        assertEquals(pending.get(0).getObjectId(), request.getAsJsonObject("request").get("objectId").getAsString());
        assertEquals("Hal", request.getAsJsonObject("user").getAsJsonObject("tdsUser").get("nickname").getAsString());
        // Removing the listener keeps it from hearing frames in later tests of this process, and
        // the null callback discards the answer.
        bridge.call("TDSFriendsService", "removeFriendsStatusChangedListener", null, null);
    }

    private static EngineBridge bridge() {
        // A fresh activity and a newly registered service object for each bridge, so no bridge
        // state carries over between tests.
        EngineBridge bridge = new EngineBridge(Robolectric.buildActivity(Activity.class).setup().get());
        bridge.register(new TDSFriendsServiceImpl());
        return bridge;
    }

    private static JsonObject json(Object text) {
        // The answer arrives as an Object, so a non-string answer fails here with a
        // ClassCastException.
        return JsonParser.parseString((String) text).getAsJsonObject();
    }
}
