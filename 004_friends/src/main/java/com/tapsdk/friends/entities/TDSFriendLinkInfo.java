/*
 * A string map of user info fields, plus a separate map of query parameters. Role name and
 * identity are read from the map under "role_name" and "identity".
 */
package com.tapsdk.friends.entities;

import java.util.HashMap;
import java.util.Map;

public class TDSFriendLinkInfo extends HashMap<String, String> {
    public static final String ROLE_NAME_KEY = "role_name";
    public static final String IDENTITY_KEY = "identity";
    private final Map<String, String> queries;

    /**
     * Copies userInfo entries into this map but keeps queries by reference. A null userInfo leaves
     * the map empty, and null queries stays null.
     */
    public TDSFriendLinkInfo(Map<String, String> userInfo, Map<String, String> queries) {
        if (userInfo != null) {
            for (Map.Entry<String, String> entry : userInfo.entrySet()) {
                this.put(entry.getKey(), entry.getValue());
            }
        }
        this.queries = queries;
    }

    public String getRoleName() {
        return get(ROLE_NAME_KEY);
    }

    public String getIdentity() {
        return get(IDENTITY_KEY);
    }

    public Map<String, String> getQueries() {
        return queries;
    }

    @Override
    public String toString() {
        return "TDSFriendLinkInfo queries=" + queries +
                " user = " + super.toString();
    }
}
