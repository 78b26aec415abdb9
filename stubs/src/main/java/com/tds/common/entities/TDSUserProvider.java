// Stand-in for the SDK maker's common library (com.tds.common): the caller's signed-in user, as an
// SDK asks for it.
package com.tds.common.entities;

public interface TDSUserProvider {
	/** the signed-in user's session token, or null when nobody is signed in */
	String getSessionToken();
}
