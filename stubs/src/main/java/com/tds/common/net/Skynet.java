// Stand-in for the SDK maker's common library (com.tds.common): the process-wide register of API
// clients, one per SDK by name.
package com.tds.common.net;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Skynet {
	private static final Skynet INSTANCE = new Skynet();

	private final Map<String, TdsApiClient> clients = new ConcurrentHashMap<>();

	public static Skynet getInstance() {
		return INSTANCE;
	}

	/** registers the client under the name, replacing an earlier one */
	public void registerTdsClient(String name, TdsApiClient client) {
		clients.put(name, client);
	}

	/** the client registered under the name, or null */
	public TdsApiClient getTdsApiClient(String name) {
		return clients.get(name);
	}
}
