// Stand-in for the SDK maker's common library (com.tds.common): what a listener of the shared
// websocket hears: its opening and closing, its errors and the frames of the listener's type.
package com.tds.common.websocket;

public interface WebSocketEventListener {
	void onOpen();

	/** remote: the server closed it */
	void onClose(int code, String reason, boolean remote);

	void onMessage(String message);

	void onError(Exception e);
}
