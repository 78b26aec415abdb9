// Stand-in for the SDK maker's common library (com.tds.common): adds the X-UA header (which SDK,
// which version, which device) to each call.
package com.tds.common.net.intercerptor;

import com.tds.common.net.TdsHttp;
import com.tds.common.net.XUAParams;

import java.io.IOException;
import java.util.Collections;

public class AddXUAInterceptor implements TdsHttp.Interceptor {
	private final XUAParams params;

	public AddXUAInterceptor(XUAParams params) {
		this.params = params;
	}

	@Override
	public TdsHttp.Response intercept(Chain chain) throws IOException {
		return chain.proceed(chain.request().newBuilder().addHeaders(Collections.singletonMap("X-UA", params.toString())).build());
	}
}
