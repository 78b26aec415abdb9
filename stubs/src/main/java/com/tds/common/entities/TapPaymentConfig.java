// Stand-in for the SDK maker's common library (com.tds.common): the payment SDK's part of TapConfig.
package com.tds.common.entities;

public class TapPaymentConfig {
	private final String regionId;
	private final String language;
	private final String wxAuthorizedDomainName;

	/** wxAuthorizedDomainName: the domain WeChat Pay has authorised for the game's web payments */
	public TapPaymentConfig(String regionId, String language, String wxAuthorizedDomainName) {
		this.regionId = regionId;
		this.language = language;
		this.wxAuthorizedDomainName = wxAuthorizedDomainName;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getLanguage() {
		return language;
	}

	public String getWxAuthorizedDomainName() {
		return wxAuthorizedDomainName;
	}
}
