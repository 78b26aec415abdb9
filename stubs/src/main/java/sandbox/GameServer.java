// Stand-in for the game's server (the LeanCloud app behind the friends SDK, which can't be had): in
// memory, on 127.0.0.1 with a free port, started and closed by whoever needs it. It answers the
// LeanCloud REST routes that LeanCloud's own SDK sends for sign-up / login, _User queries, friend
// requests, friends, unfollow and the block list, the friends SDK's own HTTP routes (under /friend/:
// rich presence config, set and read; the game's follow graph; third-party relations), and its
// websocket (webSocketUrl()): a signed-in user connected there is online, and hears of friend requests
// sent to it and answered, and of its friends going online or offline and changing rich presence.
// LeanCloud is pointed at it by LeanCloud.initialize(appId, appKey, server.url()), the friends SDK by
// TapConfig.serverUrl.
package sandbox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Keeps every class as maps in memory and serves one request at a time, because answer is
 * synchronized. Nothing is stored beyond the process, unlike LeanCloud, where data persists.
 * Requests whose path starts with 1.1 or friend go to the LeanCloud or friends handlers; a thrown
 * Failure becomes LeanCloud's error JSON with its HTTP status.
 */
public class GameServer implements Closeable {

	static final String USER = "_User", REQUEST = "_FriendshipRequest", FOLLOWEE = "_Followee",
			BLOCK = "_Blocklist", RELATION = "relation";
	private static final Gson GSON = new Gson();
	private static final Type MAP = new TypeToken<Map<String, Object>>() { }.getType();
	private static final DateTimeFormatter DATE = DateTimeFormatter
			.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	private static final String CODE_CHARS = "abcdefghijkmnpqrstuvwxyz23456789";

	private final MockWebServer web = new MockWebServer();
	private final SecureRandom random = new SecureRandom();
	/** class name -> objectId -> row; a row holds its fields, pointers as {__type: Pointer, ...}. */
	private final Map<String, Map<String, Map<String, Object>>> tables = new HashMap<>();
	private long lastId;
	private long lastTime;
	/** userId -> its open websocket */
	private final Map<String, WebSocket> sockets = new HashMap<>();
	/** userId -> its rich presence */
	private final Map<String, Map<String, Object>> presences = new HashMap<>();

	/** Starts a server on 127.0.0.1 with a free port. */
	public static GameServer start() throws IOException {
		GameServer server = new GameServer();
		server.web.setDispatcher(new Dispatcher() {
			@Override
			public MockResponse dispatch(RecordedRequest request) {
				return server.answer(request);
			}
		});
		server.web.start(InetAddress.getByName("127.0.0.1"), 0);
		return server;
	}

	/** The server's address, e.g. http://127.0.0.1:41234 */
	public String url() {
		return "http://127.0.0.1:" + web.getPort();
	}

	/** The websocket's address, which the rich presence config gives. */
	public String webSocketUrl() {
		return "ws://127.0.0.1:" + web.getPort() + "/ws";
	}

	@Override
	public void close() throws IOException {
		web.shutdown();
	}

	/** An error answer: HTTP status and LeanCloud's {"code", "error"}. */
	static class Failure extends RuntimeException {
		final int status;
		final int code;

		Failure(int status, int code, String error) {
			super(error);
			this.status = status;
			this.code = code;
		}
	}

	private synchronized MockResponse answer(RecordedRequest request) {
		HttpUrl url = request.getRequestUrl();
		List<String> route = new ArrayList<>();
		route.add(request.getMethod());
		route.addAll(url.pathSegments());
		String body = request.getBody().readUtf8();
		try {
			Map<String, Object> json = body.isEmpty() ? new HashMap<>() : GSON.fromJson(body, MAP);
			Map<String, Object> me = session(request.getHeader("X-LC-Session"));
			if (at(route, "GET ws")) {
				if (me == null) {
					throw new Failure(401, 401, "Unauthorized");
				}
				return connect((String) me.get("objectId"));
			} else if (route.size() > 2 && route.get(1).equals("1.1")) {
				route.remove(1);
				return reply(200, leanCloud(route, url, json, me));
			} else if (route.size() > 2 && route.get(1).equals("friend")) {
				return reply(200, friends(route, url, json, me));
			}
			throw new Failure(404, 404, "no route " + request.getMethod() + " " + url.encodedPath());
		} catch (Failure f) {
			Map<String, Object> error = new LinkedHashMap<>();
			error.put("code", f.code);
			error.put("error", f.getMessage());
			return reply(f.status, error);
		} catch (RuntimeException e) {
			return reply(400, Map.of("code", 107, "error", e.toString()));
		}
	}

	static MockResponse reply(int status, Object json) {
		return new MockResponse().setResponseCode(status)
				.setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(json));
	}

	/** route: the method, then the path after /1.1/ */
	private Object leanCloud(List<String> route, HttpUrl url, Map<String, Object> body, Map<String, Object> me) {
		String id = route.get(route.size() - 1);
		if (at(route, "POST users")) {
			return signUp(body);
		} else if (at(route, "POST login")) {
			return logIn(body);
		} else if (at(route, "GET users") || at(route, "GET users strictlyQuery")) {
			return query(USER, url, row -> true);
		} else if (at(route, "GET classes *")) {
			// Every row of any class is returned to any caller, signed in or not, since the scope
			// admits all rows. LeanCloud instead filters what it returns by each object's ACL and
			// the class's permissions.
			return query(id, url, row -> true);
		} else if (at(route, "GET classes * *")) {
			Map<String, Object> row = table(route.get(2)).get(id);
			return row == null ? Map.of() : show(route.get(2), row, includes(url));
		} else if (at(route, "DELETE classes " + REQUEST + " *")) {
			Map<String, Object> request = row(REQUEST, id);
			if (!isMe(request.get("user"), need(me)) && !isMe(request.get("friend"), me)) {
				throw new Failure(403, 119, "Forbidden to delete this friend request.");
			}
			table(REQUEST).remove(id);
			return Map.of();
		} else if (at(route, "POST users friendshipRequests")) {
			return apply(need(me), body);
		} else if (at(route, "PUT users friendshipRequests * accept")
				|| at(route, "PUT users friendshipRequests * decline")) {
			return answerRequest(need(me), route.get(3), id.equals("accept"), body);
		} else if (at(route, "GET users self friends")) {
			need(me);
			return query(FOLLOWEE, url, row -> isMe(row.get("user"), me)
					&& find(BLOCK, me, idOf(row.get("followee"))) == null);
		} else if (at(route, "DELETE users * friendship *")) {
			if (!route.get(2).equals(need(me).get("objectId"))) {
				throw new Failure(403, 119, "Forbidden to change another user's friendship.");
			}
			table(FOLLOWEE).values().remove(find(FOLLOWEE, me, id));
			Map<String, Object> back = find(FOLLOWEE, row(USER, id), (String) me.get("objectId"));
			if (back != null) {
				back.put("friendStatus", false);
				touch(back);
			}
			return Map.of();
		} else if (at(route, "POST users self friendBlocklist *")) {
			row(USER, id);
			if (find(BLOCK, need(me), id) == null) {
				insert(BLOCK, fields("user", pointer(me), "blockedUser", pointer(USER, id)));
			}
			return Map.of();
		} else if (at(route, "DELETE users self friendBlocklist *")) {
			table(BLOCK).values().remove(find(BLOCK, need(me), id));
			return Map.of();
		} else if (at(route, "GET users self friendBlocklist")) {
			need(me);
			return query(BLOCK, url, row -> isMe(row.get("user"), me));
		}
		throw new Failure(404, 404, "no route " + String.join(" ", route));
	}

	/** route: the method, then the path from friend/ on */
	private Object friends(List<String> route, HttpUrl url, Map<String, Object> body, Map<String, Object> me) {
		String last = route.get(route.size() - 1);
		if (at(route, "GET friend v1 rich-presence config")) {
			return fields("enabled", 1, "webSocketUrl", webSocketUrl());
		} else if (at(route, "POST friend v1 rich-presence users me")) {
			Map<String, Object> presence = presence((String) need(me).get("objectId"));
			for (Map<?, ?> item : (List<Map<?, ?>>) body.get("config")) {
				if (Objects.toString(item.get("value"), "").isEmpty()) {
					presence.remove(item.get("key"));
				} else {
					presence.put((String) item.get("key"), item.get("value"));
				}
			}
			tellFriends((String) me.get("objectId"), "/rich_presence/update");
			return Map.of();
		} else if (at(route, "GET friend v1 rich-presence users")) {
			need(me);
			List<Object> results = new ArrayList<>();
			for (String id : url.queryParameter("ids").replaceAll("[{}]", "").split(",")) {
				row(USER, id);
				results.add(fields("online", sockets.containsKey(id), "richPresence", presence(id)));
			}
			return fields("results", results);
		} else if (at(route, "POST friend v2 *")) {
			return relate(need(me), "", last, body);
		} else if (at(route, "POST friend v1 thirdparty *")) {
			return relate(need(me), (String) body.get("platform"), last, body);
		} else if (at(route, "GET friend v2 *") && last.endsWith("-list")) {
			return relations(need(me), "", last, url);
		} else if (at(route, "GET friend v1 thirdparty *") && last.endsWith("-list")) {
			return relations(need(me), url.queryParameter("platform"), last, url);
		}
		throw new Failure(404, 404, "no route " + String.join(" ", route));
	}

	/**
	 * action: follow, unfollow, block or unblock the user body.objectId, in the game (platform "",
	 * with body.attributes) or on a third-party platform.
	 */
	private Object relate(Map<String, Object> me, String platform, String action, Map<String, Object> body) {
		String other = (String) body.get("objectId");
		row(USER, other);
		String kind = action.replace("un", "");
		if (!kind.equals("follow") && !kind.equals("block")) {
			throw new Failure(404, 404, "no relation " + action);
		}
		String user = (String) me.get("objectId");
		if (action.startsWith("un")) {
			table(RELATION).values().removeIf(row -> Objects.equals(row.get("platform"), platform) && row.get("kind").equals(kind)
					&& row.get("user").equals(user) && row.get("other").equals(other));
		} else if (!related(platform, kind, user, true).contains(other)) {
			insert(RELATION, fields("platform", platform, "kind", kind, "user", user, "other", other,
					"attributes", body.get("attributes")));
		}
		return fields("syncCode", 0, "message", action + "ed");
	}

	/** list: mutual-list, follow-list, fans-list or block-list; a page of them by limit, skip, sort_field */
	private Object relations(Map<String, Object> me, String platform, String list, HttpUrl url) {
		String id = (String) me.get("objectId");
		List<String> blocked = related(platform, "block", id, true);
		List<String> ids = list.equals("fans-list") ? related(platform, "follow", id, false)
				: list.equals("block-list") ? blocked : related(platform, "follow", id, true);
		if (list.equals("mutual-list")) {
			ids.retainAll(related(platform, "follow", id, false));
		} else if (!list.matches("(follow|fans|block)-list")) {
			throw new Failure(404, 404, "no list " + list);
		}
		if (ids != blocked) {
			ids.removeAll(blocked);
		}
		Comparator<String> by = (one, other) -> 0;
		for (String field : Objects.toString(url.queryParameter("sort_field"), "none").split(",")) {
			if (field.equals("online")) {
				by = by.thenComparing(other -> !sockets.containsKey(other));
			} else if (field.startsWith("rich_presence_")) {
				by = by.thenComparing(other -> (String) presence(other).get(field.substring(14)),
						Comparator.nullsLast(Comparator.naturalOrder()));
			}
		}
		ids.sort(by);
		int skip = number(url, "skip", 0);
		int end = Math.min(ids.size(), skip + number(url, "limit", 50));
		List<Object> results = new ArrayList<>();
		for (String other : ids.subList(Math.min(skip, end), end)) {
			Map<String, Object> user = row(USER, other);
			Map<String, Object> item = fields("tdsUser", show(USER, user, List.of()), "online", sockets.containsKey(other),
					"richPresence", presence(other));
			if (!platform.isEmpty()) {
				item.putAll(fields("thirdPartyId", other, "nickname", user.get("nickname"),
						"avatar", Objects.toString(user.get("avatar"), "")));
			}
			results.add(item);
		}
		return fields("results", results, "isLastPage", end >= ids.size(), "nextSkip", String.valueOf(end));
	}

	/** the users whom user follows / blocks (mine), or who follow / block user, in the order they did so */
	private List<String> related(String platform, String kind, String user, boolean mine) {
		List<String> ids = new ArrayList<>();
		for (Map<String, Object> row : table(RELATION).values()) {
			if (Objects.equals(row.get("platform"), platform) && row.get("kind").equals(kind)
					&& row.get(mine ? "user" : "other").equals(user)) {
				ids.add((String) row.get(mine ? "other" : "user"));
			}
		}
		return ids;
	}

	private Map<String, Object> presence(String userId) {
		return presences.computeIfAbsent(userId, id -> new LinkedHashMap<>());
	}

	/** The answer to a websocket upgrade: user is online while the socket is open. */
	private MockResponse connect(String user) {
		return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
			@Override
			public void onOpen(WebSocket socket, Response response) {
				synchronized (GameServer.this) {
					sockets.put(user, socket);
					tellFriends(user, "/friend/online", "online", true);
				}
			}

			@Override
			public void onClosing(WebSocket socket, int code, String reason) {
				socket.close(code, null);
			}

			@Override
			public void onClosed(WebSocket socket, int code, String reason) {
				gone(socket);
			}

			@Override
			public void onFailure(WebSocket socket, Throwable t, Response response) {
				gone(socket);
			}

			private void gone(WebSocket socket) {
				synchronized (GameServer.this) {
					if (sockets.remove(user, socket)) {
						tellFriends(user, "/friend/online", "online", false);
					}
				}
			}
		});
	}

	/** A frame {header: {path}, body: {userId: about, more...}} to user to, if it is connected. */
	private void push(String to, String path, String about, Object... more) {
		Map<String, Object> body = fields(more);
		body.put("userId", about);
		WebSocket socket = sockets.get(to);
		if (socket != null) {
			socket.send(GSON.toJson(fields("header", fields("path", path), "body", body)));
		}
	}

	/** The frame about user id to each of its friends (LeanCloud's, and mutual follows in the game). */
	private void tellFriends(String id, String path, Object... more) {
		Set<String> friends = new LinkedHashSet<>();
		for (Map<String, Object> row : table(FOLLOWEE).values()) {
			if (Boolean.TRUE.equals(row.get("friendStatus")) && id.equals(idOf(row.get("followee")))) {
				friends.add(idOf(row.get("user")));
			}
		}
		List<String> mutual = related("", "follow", id, true);
		mutual.retainAll(related("", "follow", id, false));
		friends.addAll(mutual);
		for (String friend : friends) {
			push(friend, path, id, more);
		}
	}

	private Map<String, Object> signUp(Map<String, Object> body) {
		String username = (String) body.get("username");
		if (username == null || username.isEmpty()) {
			throw new Failure(400, 200, "Username is missing or empty.");
		}
		// Only a missing password is refused here, so an empty string is accepted. LeanCloud
		// refuses an empty password too, as this message says.
		if (body.get("password") == null) {
			throw new Failure(400, 201, "Password is missing or empty.");
		}
		if (userWith("username", username) != null) {
			throw new Failure(400, 202, "Username has already been taken.");
		}
		Map<String, Object> user = new LinkedHashMap<>(body);
		user.putIfAbsent("nickname", username);
		user.put("shortId", newShortId());
		user.put("sessionToken", code(25));
		return self(insert(USER, user));
	}

	private Map<String, Object> logIn(Map<String, Object> body) {
		Map<String, Object> user = userWith("username", (String) body.get("username"));
		if (user == null) {
			throw new Failure(400, 211, "Could not find user.");
		}
		if (!Objects.equals(user.get("password"), body.get("password"))) {
			throw new Failure(400, 210, "The username and password mismatch.");
		}
		return self(user);
	}

	/** body: {user, friend (pointers), friendship (the applicant's attributes for the friendship)} */
	private Map<String, Object> apply(Map<String, Object> me, Map<String, Object> body) {
		if (!isMe(body.get("user"), me)) {
			throw new Failure(403, 119, "A friend request is sent by the signed-in user only.");
		}
		Map<String, Object> friend = row(USER, idOf(body.get("friend")));
		Map<String, Object> request = insert(REQUEST, fields("user", pointer(me), "friend", pointer(friend),
				"status", "pending"));
		if (body.get("friendship") != null) {
			request.put("friendship", body.get("friendship"));
		}
		push((String) friend.get("objectId"), "/request/apply", (String) me.get("objectId"), "requestId", request.get("objectId"));
		return fields("objectId", request.get("objectId"), "createdAt", request.get("createdAt"));
	}

	/** Accepting makes both users each other's friend, with the attributes each gave. */
	private Map<String, Object> answerRequest(Map<String, Object> me, String id, boolean accept,
											  Map<String, Object> body) {
		Map<String, Object> request = row(REQUEST, id);
		if (!isMe(request.get("friend"), me)) {
			throw new Failure(403, 119, "Only the user a friend request is sent to can answer it.");
		}
		request.put("status", accept ? "accepted" : "declined");
		touch(request);
		push(idOf(request.get("user")), accept ? "/request/accept" : "/request/decline", (String) me.get("objectId"),
				"requestId", id);
		if (accept) {
			Map<String, Object> applicant = row(USER, idOf(request.get("user")));
			befriend(applicant, me, request.get("friendship"));
			befriend(me, applicant, body.get("friendship"));
		}
		return fields("objectId", id, "updatedAt", request.get("updatedAt"));
	}

	private void befriend(Map<String, Object> user, Map<String, Object> followee, Object attributes) {
		Map<String, Object> row = find(FOLLOWEE, user, (String) followee.get("objectId"));
		if (row == null) {
			row = insert(FOLLOWEE, fields("user", pointer(user), "followee", pointer(followee)));
		}
		if (attributes instanceof Map) {
			row.putAll((Map<String, Object>) attributes);
		}
		row.put("friendStatus", true);
		touch(row);
	}

	/** LeanCloud's query parameters: where, include, order, skip, limit, count. */
	private Map<String, Object> query(String className, HttpUrl url, Predicate<Map<String, Object>> scope) {
		String whereText = url.queryParameter("where");
		Map<String, Object> where = whereText == null ? Map.of() : GSON.fromJson(whereText, MAP);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : table(className).values()) {
			if (scope.test(row) && matches(row, where)) {
				rows.add(row);
			}
		}
		String order = url.queryParameter("order");
		if (order != null) {
			Comparator<Map<String, Object>> by = null;
			for (String key : order.split(",")) {
				String field = key.replace("-", "");
				// Rows are compared by the text of String.valueOf, so numbers order as strings (10
				// before 9) and a missing field sorts as "null". LeanCloud orders numbers and
				// dates by their value.
				Comparator<Map<String, Object>> next = Comparator.comparing(row -> String.valueOf(row.get(field)));
				next = key.startsWith("-") ? next.reversed() : next;
				by = by == null ? next : by.thenComparing(next);
			}
			rows.sort(by);
		}
		int skip = number(url, "skip", 0);
		int limit = number(url, "limit", 100);
		List<Object> results = new ArrayList<>();
		for (int i = skip; i < rows.size() && i < skip + limit; i++) {
			results.add(show(className, rows.get(i), includes(url)));
		}
		Map<String, Object> answer = fields("results", results);
		if ("1".equals(url.queryParameter("count"))) {
			answer.put("count", rows.size());
		}
		return answer;
	}

	/** Equality (pointers by objectId), $in and $regex. */
	private static boolean matches(Map<String, Object> row, Map<String, Object> where) {
		for (Map.Entry<String, Object> condition : where.entrySet()) {
			Object value = row.get(condition.getKey());
			Object wanted = condition.getValue();
			if (wanted instanceof Map && !((Map<?, ?>) wanted).containsKey("__type")) {
				for (Map.Entry<?, ?> op : ((Map<?, ?>) wanted).entrySet()) {
					if (op.getKey().equals("$in")) {
						if (((List<?>) op.getValue()).stream().noneMatch(item -> same(value, item))) {
							return false;
						}
					} else if (op.getKey().equals("$regex")) {
						if (value == null || !Pattern.compile((String) op.getValue()).matcher(value.toString()).find()) {
							return false;
						}
					} else {
						// Any operator other than $in and $regex fails with 400 and code 102.
						// LeanCloud also supports operators such as $ne, $gt, $lt and $exists.
						throw new Failure(400, 102, "unsupported query operator " + op.getKey());
					}
				}
			} else if (!same(value, wanted)) {
				return false;
			}
		}
		return true;
	}

	private static boolean same(Object value, Object wanted) {
		if (value instanceof Map && wanted instanceof Map) {
			return Objects.equals(idOf(value), idOf(wanted));
		}
		return Objects.equals(value, wanted);
	}

	/** A row as a client sees it: a user's password and session left out, included pointers filled. */
	private Map<String, Object> show(String className, Map<String, Object> row, List<String> include) {
		Map<String, Object> shown = new LinkedHashMap<>(row);
		if (className.equals(USER)) {
			shown.remove("password");
			shown.remove("sessionToken");
		}
		for (String key : include) {
			Object target = shown.get(key);
			if (target instanceof Map && table((String) ((Map<?, ?>) target).get("className")).containsKey(idOf(target))) {
				String targetClass = (String) ((Map<?, ?>) target).get("className");
				Map<String, Object> object = fields("__type", "Object", "className", targetClass);
				object.putAll(show(targetClass, table(targetClass).get(idOf(target)), List.of()));
				shown.put(key, object);
			}
		}
		return shown;
	}

	private Map<String, Object> self(Map<String, Object> user) {
		Map<String, Object> shown = show(USER, user, List.of());
		shown.put("sessionToken", user.get("sessionToken"));
		return shown;
	}

	private static List<String> includes(HttpUrl url) {
		String include = url.queryParameter("include");
		return include == null ? List.of() : Arrays.asList(include.split(","));
	}

	private static int number(HttpUrl url, String name, int otherwise) {
		String value = url.queryParameter(name);
		return value == null ? otherwise : Integer.parseInt(value);
	}

	Map<String, Map<String, Object>> table(String className) {
		return tables.computeIfAbsent(className, name -> new LinkedHashMap<>());
	}

	/** The row, or LeanCloud's "not found" for the class. */
	Map<String, Object> row(String className, String id) {
		Map<String, Object> row = id == null ? null : table(className).get(id);
		if (row == null) {
			throw className.equals(USER) ? new Failure(400, 211, "Could not find user.")
					: new Failure(404, 101, "Object not found.");
		}
		return row;
	}

	Map<String, Object> insert(String className, Map<String, Object> fields) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("objectId", String.format("%024x", ++lastId));
		row.putAll(fields);
		touch(row);
		row.put("createdAt", row.get("updatedAt"));
		table(className).put((String) row.get("objectId"), row);
		return row;
	}

	/** Sets updatedAt; each write is at least a millisecond after the last, so order by it is exact. */
	void touch(Map<String, Object> row) {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		row.put("updatedAt", DATE.format(Instant.ofEpochMilli(lastTime)));
	}

	/** The row of className whose "user" is user and whose other user (followee, blockedUser) is other. */
	Map<String, Object> find(String className, Map<String, Object> user, String other) {
		for (Map<String, Object> row : table(className).values()) {
			if (isMe(row.get("user"), user)
					&& other.equals(idOf(row.get(className.equals(BLOCK) ? "blockedUser" : "followee")))) {
				return row;
			}
		}
		return null;
	}

	Map<String, Object> session(String token) {
		for (Map<String, Object> user : table(USER).values()) {
			if (token != null && token.equals(user.get("sessionToken"))) {
				return user;
			}
		}
		return null;
	}

	static Map<String, Object> need(Map<String, Object> me) {
		if (me == null) {
			throw new Failure(403, 206, "The user cannot be altered by a client without the session.");
		}
		return me;
	}

	private Map<String, Object> userWith(String field, String value) {
		for (Map<String, Object> user : table(USER).values()) {
			if (user.get(field).equals(value)) {
				return user;
			}
		}
		return null;
	}

	private String newShortId() {
		String shortId;
		do {
			shortId = code(6);
		} while (userWith("shortId", shortId) != null);
		return shortId;
	}

	private String code(int length) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < length; i++) {
			code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
		}
		return code.toString();
	}

	static boolean isMe(Object pointer, Map<String, Object> me) {
		return me != null && Objects.equals(idOf(pointer), me.get("objectId"));
	}

	static String idOf(Object pointer) {
		return pointer instanceof Map ? (String) ((Map<?, ?>) pointer).get("objectId") : null;
	}

	static Map<String, Object> pointer(Map<String, Object> user) {
		return pointer(USER, (String) user.get("objectId"));
	}

	static Map<String, Object> pointer(String className, String id) {
		return fields("__type", "Pointer", "className", className, "objectId", id);
	}

	static Map<String, Object> fields(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	/** route: method and path segments; pattern: the same, space-separated, * for any one segment. */
	static boolean at(List<String> route, String pattern) {
		String[] parts = pattern.split(" ");
		if (parts.length != route.size()) {
			return false;
		}
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].equals("*") && !parts[i].equals(route.get(i))) {
				return false;
			}
		}
		return true;
	}
}
