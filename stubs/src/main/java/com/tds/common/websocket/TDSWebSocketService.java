// Stand-in for the SDK maker's common library (com.tds.common): the app's one websocket, shared by
// the SDKs, each listening to its own kind of frames. OkHttp's WebSocket makes the connection, to
// the address and with the headers it is given; each listener hears the socket's opening, closing
// (a connection that fails, its handshake refused included, closes with the failure as its reason)
// and errors, and the frames it carries.
package com.tds.common.websocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class TDSWebSocketService {
	private static final TDSWebSocketService INSTANCE = new TDSWebSocketService();
	private static final long RETRY_DELAY_SECONDS = 3;

	private final Map<WebSocketMessage.Type, WebSocketEventListener> listeners = new ConcurrentHashMap<>();
	private final OkHttpClient client = new OkHttpClient();
	private final ScheduledExecutorService retries = Executors.newSingleThreadScheduledExecutor(task -> {
		Thread thread = new Thread(task, "websocket retry");
		thread.setDaemon(true);
		return thread;
	});
	private String destUrl;
	private WebSocketConfig config;
	/** the connection opening or open; null when there is none */
	private WebSocket socket;

	public static TDSWebSocketService getInstance() {
		return INSTANCE;
	}

	/** the listener of one kind of frames (the socket carries the friends' only) hears the socket's events and
	 * its frames; replaces an earlier one */
	public void registerMessageListener(WebSocketMessage.Type type, WebSocketEventListener listener) {
		listeners.put(type, listener);
	}

	/** connects to the address, with the headers of config, in place of any earlier connection */
	public synchronized void setDestUrl(String destUrl, WebSocketConfig config) {
		this.destUrl = destUrl;
		this.config = config;
		close();
		connect();
	}

	/** connects again if the connection was lost */
	public synchronized void checkConnection() {
		if (socket == null) {
			connect();
		}
	}

	/** checks the connection a little later */
	public void retryConnectWithDelay() {
		retries.schedule(this::checkConnection, RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
	}

	/** forgets the address and closes the connection */
	public synchronized void reset() {
		destUrl = null;
		config = null;
		close();
	}

	private void connect() {
		if (destUrl == null) {
			return;
		}
		Request.Builder request = new Request.Builder().url(destUrl);
		if (config != null && config.heads != null) {
			config.heads.forEach(request::header);
		}
		socket = client.newWebSocket(request.build(), new Connection());
	}

	private void close() {
		if (socket != null) {
			socket.close(1000, "reset");
			socket = null;
		}
	}

	/** true when the socket ended by itself (it was still the current one) */
	private synchronized boolean ended(WebSocket ended) {
		if (socket != ended) {
			return false;
		}
		socket = null;
		return true;
	}

	/** one connection's events, handed to every listener */
	private class Connection extends WebSocketListener {
		@Override
		public void onOpen(WebSocket webSocket, Response response) {
			listeners.values().forEach(WebSocketEventListener::onOpen);
		}

		@Override
		public void onMessage(WebSocket webSocket, String text) {
			listeners.values().forEach(listener -> listener.onMessage(text));
		}

		@Override
		public void onClosing(WebSocket webSocket, int code, String reason) {
			webSocket.close(code, null);
		}

		@Override
		public void onClosed(WebSocket webSocket, int code, String reason) {
			boolean remote = ended(webSocket);
			listeners.values().forEach(listener -> listener.onClose(code, reason, remote));
		}

		@Override
		public void onFailure(WebSocket webSocket, Throwable t, Response response) {
			boolean remote = ended(webSocket);
			Exception e = t instanceof Exception ? (Exception) t : new Exception(t);
			int code = response != null ? response.code() : 1006;
			listeners.values().forEach(listener -> {
				listener.onError(e);
				listener.onClose(code, String.valueOf(t.getMessage()), remote);
			});
		}
	}

	public static class WebSocketConfig {
		final Map<String, String> heads;

		WebSocketConfig(Map<String, String> heads) {
			this.heads = heads;
		}
	}

	public static class WebSocketConfigBuilder {
		private Map<String, String> heads;

		public static WebSocketConfigBuilder getBuilder() {
			return new WebSocketConfigBuilder();
		}

		/** the headers sent when connecting */
		public WebSocketConfigBuilder heads(Map<String, String> heads) {
			this.heads = heads;
			return this;
		}

		public WebSocketConfig build() {
			return new WebSocketConfig(heads);
		}
	}
}
