/*
 * A generic page of results paired with a cursor string. Both are stored as given, and the list is
 * kept by reference.
 */
package com.tapsdk.friends.entities;

import java.util.List;

public class QueryResult<T> {
    private final List<T> data;
    private String cursor = null;

    public QueryResult(List<T> friendList, String cursor) {
        data = friendList;
        this.cursor = cursor;
    }

    public List<T> getData() {
        return data;
    }

    public String getCursor() {
        return cursor;
    }
}
