// Stand-in for the SDK maker's common library (com.tds.common): the game's configuration that the
// caller hands to each SDK's init.
package com.tds.common.entities;

public class TapConfig {
	public String clientId;
	public String clientToken;
	/** 0 for the CN region, 1 for IO (see RegionUtil) */
	public int regionType;
	/** the game's own server, where an SDK has one */
	public String serverUrl;
	public TapPaymentConfig tapPaymentConfig;
}
