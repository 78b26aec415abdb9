/*
 * Holds paging and sort settings for friend list queries. It is built through Builder, which
 * defaults to 50 per page and the empty sort condition, and no setter changes it afterwards.
 */
package com.tapsdk.friends.entities;

public class FriendRequestConfig {
    private int pageSize;
    private final SortCondition sortCondition;

    /**
     * Clamps pageSize. Values above 500 become 500, while zero or a negative value leaves the
     * field at 0 rather than the builder default; for example, 800 gives 500 and -5 gives 0.
     */
    protected FriendRequestConfig(int pageSize, SortCondition sortType) {
        if (pageSize > 500) {
            pageSize = 500;
        }
        if (pageSize > 0) {
            this.pageSize = pageSize;
        }
        sortCondition = sortType;
    }


    public static class Builder {
        protected int pageSize = 50;
        protected SortCondition sortCondition;
        public Builder() {
            sortCondition = SortCondition.getEmptyCondition();
        }

        public Builder pageSize(int val) {
            pageSize = val;
            return this;
        }

        /**
         * Null is ignored, so a config built here never holds a null sort condition. The cache key
         * builders call getValue on it without a check.
         */
        public Builder sortCondition(SortCondition val) {
            if (val != null) {
                sortCondition = val;
            }
            return this;
        }

        public FriendRequestConfig build() {
            return new FriendRequestConfig(
                    pageSize,
                    sortCondition
            );
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    public SortCondition getSortCondition() {
        return sortCondition;
    }
}
