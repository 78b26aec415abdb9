/*
 * Builds a comma-separated sort specification from an ordered list of tokens with no repeats.
 * Tokens are "none", "online", or "rich_presence_" followed by a field name. The factories seed
 * one token, appendCondition merges another condition's tokens, and getValue joins them. getValue
 * falls back to "none" when no other token is present.
 */
package com.tapsdk.friends.entities;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SortCondition {
    private static final String CONDITION_NONE = "none";
    private static final String CONDITION_ONLINE = "online";
    private static final String RICH_PRESENCE_PREFIX = "rich_presence_";
    private final List<String> sortValues = new ArrayList<>();
    public SortCondition() {}
    /**
     * Only tokens that pass isValid are kept; the public no-argument constructor starts with an
     * empty list.
     */
    private SortCondition(String type) {
        this();
        if (isValid(type)) {
            sortValues.add(type);
        }
    }

    public static SortCondition getOnlineCondition() {
        return new SortCondition(CONDITION_ONLINE);
    }

    public static SortCondition getEmptyCondition() {
        return new SortCondition(CONDITION_NONE);
    }

    /**
     * Merges by splitting the other condition's joined value, so order is kept and "none" and
     * tokens already present are skipped. For example, appending "online,rich_presence_level" to
     * ["online"] adds only "rich_presence_level".
     */
    public void appendCondition(SortCondition type) {
        if (type == null) {
            return;
        }
        String values = type.getValue();
        String[] valueArray = values.split(",");
        for (String value : valueArray) {
            if (!value.equals(CONDITION_NONE) && !sortValues.contains(value)) {
                sortValues.add(value);
            }
        }
    }

    /**
     * Adds the prefix itself, so "score" is stored as "rich_presence_score". Empty fields and
     * repeats are ignored.
     */
    public void appendRichPresenceField(String field) {
        if (!TextUtils.isEmpty(field)) {
            String condition = RICH_PRESENCE_PREFIX + field;
            if (!sortValues.contains(condition)) {
                sortValues.add(condition);
            }
        }
    }

    /**
     * "none" is skipped, so an empty list and ["none"] both give "none", while ["online",
     * "rich_presence_score"] gives "online,rich_presence_score".
     */
    public String getValue() {
        if (sortValues.size() == 0) {
            return CONDITION_NONE;
        }
        StringBuilder value = new StringBuilder();
        for (String type : sortValues) {
            if (!type.equals(CONDITION_NONE)) {
                value.append(type);
                value.append(",");
            }
        }
        if (value.length() == 0) {
            return CONDITION_NONE;
        }
        // Removes the trailing comma the loop leaves behind.
        return value.deleteCharAt(value.length() - 1).toString();
    }

    private boolean isValid(String type) {
        return !TextUtils.isEmpty(type) &&
                (type.equals(CONDITION_NONE) || type.equals(CONDITION_ONLINE) ||
                type.startsWith(RICH_PRESENCE_PREFIX));
    }
}
