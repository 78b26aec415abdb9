// Stand-in for the SDK maker's common library (com.tds.common): the language an SDK speaks to its
// servers in, the device's.
package com.tds.common.localize;

import java.util.Locale;

public class LocalizeManager {

	/** the device's language as a language tag, e.g. zh-CN */
	public static String getPreferredLanguageString() {
		return Locale.getDefault().toLanguageTag();
	}
}
