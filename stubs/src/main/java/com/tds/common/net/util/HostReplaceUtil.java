// Stand-in for the SDK maker's common library (com.tds.common): the setting that points an SDK's
// built-in server address at another server (here: a stand-in on this machine).
package com.tds.common.net.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HostReplaceUtil {
	private static final HostReplaceUtil INSTANCE = new HostReplaceUtil();

	private final Map<String, String> hosts = new ConcurrentHashMap<>();

	public static HostReplaceUtil getInstance() {
		return INSTANCE;
	}

	/** From now on an address that starts with originHost starts with targetHost instead. */
	public void setReplacedHost(String originHost, String targetHost) {
		hosts.put(originHost, targetHost);
	}

	public String getReplacedHost(String url) {
		for (Map.Entry<String, String> host : hosts.entrySet()) {
			if (url.startsWith(host.getKey())) {
				return host.getValue() + url.substring(host.getKey().length());
			}
		}
		return url;
	}
}
