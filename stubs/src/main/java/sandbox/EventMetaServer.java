// Stand-in for the analytics service's OpenAPI that serves an app's event metadata (a server that
// can't be had), in memory on 127.0.0.1 with a free port. It answers a signed GET of app_log_meta
// with the event metas it holds for the app id, after checking the signature with the secret key it
// holds for the access key the request names; an unsigned or wrongly signed request gets 401. Its
// address goes into the setting PROPERTY, which the panel's metadata requests follow.
package sandbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EventMetaServer implements AutoCloseable {

	public static final String PROPERTY = "applog.devtools.openapi";
	private static final String PATH = "/applogdevtools/openapi/v1/app_log_meta";

	/** Secret keys by access key. */
	public final Map<String, String> keys = new ConcurrentHashMap<>();
	/** Event metas by app id, each {name, cn_name, status, params: [{name, value_type}]}. */
	public final Map<String, JSONArray> metas = new ConcurrentHashMap<>();
	/** The query of each request, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	/** Starts it and points the metadata requests at it; close() stops it. */
	public EventMetaServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(PATH, this::meta);
		server.start();
		System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void meta(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query);
		// Authorization: ak-v1/<ak>/<seconds>/<validity>/<signature>; the signature is the hex
		// HMAC-SHA256 of the canonical request, keyed by the HMAC-SHA256 of the scope under sk
		String[] auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).split("/");
		String secret = auth.length == 5 ? keys.get(auth[1]) : null;
		String canonical = "HTTPMethod:GET\nCanonicalURI:" + PATH + "\nCanonicalQueryString:" + query + "\nCanonicalBody:";
		boolean signed = secret != null && hmac(canonical, hmac(String.join("/", auth[0], auth[1], auth[2], auth[3]), secret)).equals(auth[4]);
		String appId = "";
		for (String pair : String.valueOf(query).split("&")) {
			if (pair.startsWith("app_id=")) {
				appId = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8.name());
			}
		}
		byte[] body = (signed ? "{\"code\":200,\"data\":" + metas.getOrDefault(appId, new JSONArray()) + "}"
				: "{\"code\":401,\"message\":\"signature does not match\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(signed ? 200 : 401, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String hmac(String message, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void close() {
		System.clearProperty(PROPERTY);
		server.stop(0);
	}
}
