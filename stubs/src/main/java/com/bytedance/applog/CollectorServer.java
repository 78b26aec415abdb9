// Stand-in for the AppLog analytics service's collector (a server that can't be had): on
// 127.0.0.1 and a free port, in memory, it takes event uploads, keeps each body and answers
// success with its own time; it answers settings and A/B experiment requests with what its caller
// put into settings and experiments. Its address goes into the setting
// AppLogInstance.COLLECTOR_PROPERTY.
package com.bytedance.applog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class CollectorServer implements AutoCloseable {

	/** The bodies of the uploads received, in order. */
	public final List<JSONObject> uploads = new CopyOnWriteArrayList<>();
	/** The settings and the A/B experiments it answers every app with. */
	public final JSONObject settings = new JSONObject(), experiments = new JSONObject();
	private final HttpServer server;

	/** Starts it and points the SDK's uploads at it. */
	public CollectorServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(AppLogInstance.UPLOAD_PATH, this::upload);
		server.createContext(AppLogInstance.SETTINGS_PATH, exchange -> answer(exchange, 200, "{\"message\":\"success\",\"config\":" + settings + "}"));
		server.createContext(AppLogInstance.AB_PATH, exchange -> answer(exchange, 200, "{\"message\":\"success\",\"data\":" + experiments + "}"));
		server.start();
		System.setProperty(AppLogInstance.COLLECTOR_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void upload(HttpExchange exchange) throws IOException {
		JSONObject answer;
		int code;
		try (InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
				? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			uploads.add(new JSONObject(body.toString(StandardCharsets.UTF_8.name())));
			answer = new JSONObject().put("message", "success").put("server_time", System.currentTimeMillis() / 1000);
			code = 200;
		} catch (JSONException e) {
			answer = new JSONObject();
			code = 400;
		}
		answer(exchange, code, answer.toString());
	}

	private static void answer(HttpExchange exchange, int code, String answer) throws IOException {
		exchange.getRequestBody().close();
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		System.clearProperty(AppLogInstance.COLLECTOR_PROPERTY);
		server.stop(0);
	}
}
