// Stand-in for the SDK maker's common library (com.tds.common): the app's one websocket, shared by
// the SDKs, each listening to its own kind of frames. It keeps the listeners, the address and the
// headers it is given; the connection itself (OkHttp's WebSocket) is not made yet, so checking or
// retrying it does nothing.
package com.tds.common.websocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TDSWebSocketService {
	private static final TDSWebSocketService INSTANCE = new TDSWebSocketService();

	private final Map<WebSocketMessage.Type, WebSocketEventListener> listeners = new ConcurrentHashMap<>();
	private String destUrl;
	private WebSocketConfig config;

	public static TDSWebSocketService getInstance() {
		return INSTANCE;
	}

	/** the listener hears the socket's events and the frames of its type; replaces an earlier one */
	public void registerMessageListener(WebSocketMessage.Type type, WebSocketEventListener listener) {
		listeners.put(type, listener);
	}

	/** the address to connect to, with the headers of config */
	public synchronized void setDestUrl(String destUrl, WebSocketConfig config) {
		this.destUrl = destUrl;
		this.config = config;
	}

	/** connects again if the connection was lost */
	public void checkConnection() {
	}

	public void retryConnectWithDelay() {
	}

	/** forgets the address and closes the connection */
	public synchronized void reset() {
		destUrl = null;
		config = null;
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
