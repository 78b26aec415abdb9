// Stand-in for the SDK maker's common library (com.tds.common): a server's answer outside 2xx.
package com.tds.common.net.exception;

public class ServerException extends Exception {
	public final int statusCode;
	public final String responseBody;
	public final String message;

	public ServerException(int statusCode, String responseBody, String message) {
		super(statusCode + " " + message + ": " + responseBody);
		this.statusCode = statusCode;
		this.responseBody = responseBody;
		this.message = message;
	}
}
