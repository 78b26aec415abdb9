// Stand-in for the SDK maker's common library (com.tds.common): the kinds of frames the shared
// websocket carries, one listener per kind.
package com.tds.common.websocket;

public class WebSocketMessage {

	public enum Type {
		MESSAGE_TYPE_TAP_FRIEND
	}
}
