// Stand-in for the SDK maker's common library (com.tds.common): its HTTP layer, a client with
// interceptors. OkHttp does the work; its requests and answers are wrapped as the callers name them.
package com.tds.common.net;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

public final class TdsHttp {

	private TdsHttp() {
	}

	public static Client.Builder newClientBuilder() {
		return new Client.Builder();
	}

	public static final class Client {
		final OkHttpClient okHttp;

		private Client(OkHttpClient okHttp) {
			this.okHttp = okHttp;
		}

		public static final class Builder {
			private final OkHttpClient.Builder okHttp = new OkHttpClient.Builder();

			/** true: accept every certificate and host name (for debug builds) */
			public Builder trustAllCerts(boolean trustAll) {
				if (!trustAll) {
					return this;
				}
				X509TrustManager all = new X509TrustManager() {
					@Override
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					@Override
					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				};
				try {
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, new TrustManager[] {all}, null);
					okHttp.sslSocketFactory(context.getSocketFactory(), all).hostnameVerifier((host, session) -> true);
				} catch (GeneralSecurityException e) {
					throw new IllegalStateException(e);
				}
				return this;
			}

			/** Interceptors see each call in the order they were added. */
			public Builder addInterceptor(Interceptor interceptor) {
				okHttp.addInterceptor(chain -> interceptor.intercept(new Interceptor.Chain() {
					@Override
					public Request request() {
						return new Request(chain.request());
					}

					@Override
					public Response proceed(Request request) throws IOException {
						return new Response(chain.proceed(request.toOkHttp()));
					}
				}).okHttp);
				return this;
			}

			public Client build() {
				return new Client(okHttp.build());
			}
		}
	}

	public interface Interceptor {
		Response intercept(Chain chain) throws IOException;

		interface Chain {
			Request request();

			Response proceed(Request request) throws IOException;
		}
	}

	public static final class Request {
		private final String url;
		private final String method;
		public final Map<String, String> headers;
		public final RequestBody body;

		private Request(String url, String method, Map<String, String> headers, RequestBody body) {
			this.url = url;
			this.method = method;
			this.headers = headers;
			this.body = body;
		}

		Request(okhttp3.Request request) {
			this(request.url().toString(), request.method(), new LinkedHashMap<>(), request.body());
			for (String name : request.headers().names()) {
				headers.put(name, request.header(name));
			}
		}

		public String url() {
			return url;
		}

		public String method() {
			return method;
		}

		/** a builder that starts from this request */
		public Builder newBuilder() {
			return new Builder().url(url).addHeaders(headers).method(method, body);
		}

		okhttp3.Request toOkHttp() {
			return new okhttp3.Request.Builder().url(url).headers(Headers.of(headers)).method(method, body).build();
		}

		public static final class Builder {
			private String url;
			private String method = "GET";
			private RequestBody body;
			private final Map<String, String> headers = new LinkedHashMap<>();

			public Builder url(String url) {
				this.url = url;
				return this;
			}

			/** adds the headers, replacing those of the same names */
			public Builder addHeaders(Map<String, String> headers) {
				this.headers.putAll(headers);
				return this;
			}

			public Builder method(String method, RequestBody body) {
				this.method = method;
				this.body = body;
				return this;
			}

			public Request build() {
				return new Request(url, method, new LinkedHashMap<>(headers), body);
			}
		}
	}

	public static final class Response {
		final okhttp3.Response okHttp;

		Response(okhttp3.Response okHttp) {
			this.okHttp = okHttp;
		}
	}
}
