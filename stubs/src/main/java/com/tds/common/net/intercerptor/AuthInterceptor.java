// Stand-in for the SDK maker's common library (com.tds.common): signs each call with the headers of
// the account the provider gives at that moment; a call without an account goes out as it is.
package com.tds.common.net.intercerptor;

import com.tds.common.account.TdsAccount;
import com.tds.common.net.TdsHttp;

import java.io.IOException;

public class AuthInterceptor implements TdsHttp.Interceptor {

	public interface TDSAccountProvider {
		/** the account to sign with, or null */
		TdsAccount<?> getTdsAccount();
	}

	private final TDSAccountProvider accountProvider;

	public AuthInterceptor(TDSAccountProvider accountProvider) {
		this.accountProvider = accountProvider;
	}

	@Override
	public TdsHttp.Response intercept(Chain chain) throws IOException {
		TdsAccount<?> account = accountProvider.getTdsAccount();
		TdsHttp.Request request = chain.request();
		return chain.proceed(account == null ? request : request.newBuilder().addHeaders(account.getAuthHeaders()).build());
	}
}
