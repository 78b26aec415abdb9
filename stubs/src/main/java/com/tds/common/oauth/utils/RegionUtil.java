// Stand-in for the SDK maker's common library (com.tds.common): TapConfig.regionType as a RegionType.
package com.tds.common.oauth.utils;

import com.tds.common.oauth.RegionType;

public class RegionUtil {

	/** 1 is IO; any other value is CN */
	public static RegionType getRegionType(int regionType) {
		return regionType == 1 ? RegionType.IO : RegionType.CN;
	}
}
