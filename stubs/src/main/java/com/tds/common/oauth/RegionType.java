// Stand-in for the SDK maker's common library (com.tds.common): the regions an SDK serves.
package com.tds.common.oauth;

public enum RegionType {
	CN, IO
}
