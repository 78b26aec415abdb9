// Stand-in for the SDK maker's common library (com.tds.common): an API client, one per SDK, that
// sends calls to its base URL through a TdsHttp client (OkHttp) and gives the answer's body, or a
// ServerException for a status outside 2xx.
package com.tds.common.net;

import com.tds.common.net.exception.ServerException;
import com.tds.common.net.util.HttpUtil;
import com.tds.common.reactor.Observable;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class TdsApiClient {
	private final String baseUrl;
	private final TdsHttp.Client client;

	private TdsApiClient(String baseUrl, TdsHttp.Client client) {
		this.baseUrl = baseUrl;
		this.client = client;
	}

	/** GET baseUrl + url with the query and headers; runs when subscribed */
	public Observable<String> getAsync(String url, Map<String, String> query, Map<String, String> headers) {
		return call("GET", url, query, headers, null);
	}

	/** POST of the JSON body to baseUrl + url with the query and headers; runs when subscribed */
	public Observable<String> postAsync(String url, Map<String, String> query, Map<String, String> headers, JSONObject body) {
		return call("POST", url, query, headers, RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8")));
	}

	private Observable<String> call(String method, String url, Map<String, String> query, Map<String, String> headers, RequestBody body) {
		return Observable.fromCallable(() -> execute(new TdsHttp.Request.Builder()
				.url(HttpUtil.buildUrl(baseUrl + url, query)).addHeaders(headers).method(method, body).build()));
	}

	private String execute(TdsHttp.Request request) throws IOException, ServerException {
		try (okhttp3.Response response = client.okHttp.newCall(request.toOkHttp()).execute()) {
			String body = response.body().string();
			if (!response.isSuccessful()) {
				throw new ServerException(response.code(), body, response.message());
			}
			return body;
		}
	}

	public static class Builder {
		private String baseUrl;
		private TdsHttp.Client client;

		public Builder baseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
			return this;
		}

		public Builder tdsClient(TdsHttp.Client client) {
			this.client = client;
			return this;
		}

		public TdsApiClient build() {
			return new TdsApiClient(baseUrl, client);
		}
	}
}
