// Stand-in for the SDK maker's common library (com.tds.common): an account that signs HTTP calls.
package com.tds.common.account;

import java.util.Map;

/** T: the kind of token the account holds. */
public abstract class TdsAccount<T> {
	protected final T token;

	protected TdsAccount(T token) {
		this.token = token;
	}

	/** the headers that identify the account on each call */
	public abstract Map<String, String> getAuthHeaders();
}
