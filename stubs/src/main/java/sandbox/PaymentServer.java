// Stand-in for the payment server, in memory on 127.0.0.1 with a free port. It answers product
// queries from the products it holds and serves the web cashier for a purchase_ref (the cashier
// URL's query, URL-safe Base64). It takes no payment: every purchase the cashier opens ends unpaid,
// the page leading to /payment/result?status=fail&reason=unpaid.
package sandbox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PaymentServer implements AutoCloseable {
	private static final String NOT_FOUND = "{\"code\":404,\"error\":\"goods not found\"}";

	private final HttpServer server;
	private final Map<String, JSONObject> products = new ConcurrentHashMap<>();

	/** starts the server; close() stops it */
	public PaymentServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/payment/v1/goods/detail", exchange -> {
			JSONObject goods = products.get(String.valueOf(query(exchange.getRequestURI().getRawQuery()).get("goods_open_id")));
			send(exchange, goods == null ? 404 : 200, goods == null ? NOT_FOUND : goods.toString());
		});
		server.createContext("/payment/v1/goods/list", exchange -> {
			JSONArray list = new JSONArray();
			for (String id : String.valueOf(query(exchange.getRequestURI().getRawQuery()).get("goods_open_ids")).split(",")) {
				if (products.containsKey(id)) {
					list.put(products.get(id));
				}
			}
			send(exchange, 200, "{\"list\":" + list + "}");
		});
		server.createContext("/payment/cashier", exchange -> {
			String ref = query(exchange.getRequestURI().getRawQuery()).get("purchase_ref");
			Map<String, String> order = query(new String(Base64.getUrlDecoder().decode(ref), StandardCharsets.UTF_8));
			if (!products.containsKey(String.valueOf(order.get("goods_open_id")))) {
				send(exchange, 404, NOT_FOUND);
				return;
			}
			exchange.getResponseHeaders().set("Location", paid(order) ? "/payment/result?status=success" : "/payment/result?status=fail&reason=unpaid");
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		server.start();
	}

	/** the base address, http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void addProduct(String id, String name, String description, String priceAmount, String currency) {
		try {
			products.put(id, new JSONObject().put("goods_open_id", id)
					.put("goods_config", new JSONObject().put("goods_name", name).put("goods_description", description))
					.put("goods_price", new JSONObject().put("goods_price_amount", priceAmount).put("goods_price_currency", currency)));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Whether the order (the cashier URL's query) has been paid: this server takes no payment. */
	protected boolean paid(Map<String, String> order) {
		return false;
	}

	@Override
	public void close() {
		server.stop(0);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> values = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
