package com.tapsdk.friends.entities;

/**
 * 第三方好友的请求
 */
public class ThirdPartyFriendRequestConfig extends FriendRequestConfig {

    /**
     * 第三方好友请求平台：taptap, facebook, twitter, line
     */
    public static final String PLATFORM_TAPTAP = "taptap";

    /**
     * Any other string is also accepted; the platform key is passed on without checking it against
     * these constants.
     */
    public static final String PLATFORM_FACEBOOK = "facebook";

    public static final String PLATFORM_TWITTER = "twitter";

    public static final String PLATFORM_LINE = "line";

    /**
     * 第三方关键字
     */
    private final String platform;

    /**
     * 缓存策略
     */
    private final CachePolicy cachePolicy;

    /**
     * 私有化构造函数，禁止直接 new
     *
     * @param platform      平台关键字
     * @param pageSize      请求大小
     * @param cachePolicy   缓存策略
     * @param sortCondition 排序条件
     */
    private ThirdPartyFriendRequestConfig(String platform, int pageSize, CachePolicy cachePolicy, SortCondition sortCondition) {
        // Page size and sort order are kept by the base config; only platform and cache policy
        // live here.
        super(pageSize, sortCondition);

        this.cachePolicy = cachePolicy;
        this.platform = platform;
    }

    /**
     * 获取第三方平台
     *
     * @return 平台关键字
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * 获取缓存策略
     *
     * @return 缓存策略实例
     */
    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    /**
     * Defaults are: platform "taptap", 50 per page, CACHE_ELSE_NETWORK and an empty sort
     * condition. build() creates a new config each time, so one builder can produce several
     * configs.
     */
    public static class Builder {

        /**
         * 第三方好友关键字
         */
        private String platform = PLATFORM_TAPTAP;

        /**
         * 单次请求大小
         */
        protected int pageSize = 50;

        /**
         * 缓存策略
         */
        protected CachePolicy cachePolicy = CachePolicy.CACHE_ELSE_NETWORK;

        /**
         * 排序条件
         */
        protected SortCondition sortCondition = SortCondition.getEmptyCondition();

        /**
         * 设置请求大小
         *
         * @param pageSize 请求大小
         * @return Builder
         */
        public Builder pageSize(int pageSize) {
            // Stored without a range check; zero or negative values reach the request as given.
            this.pageSize = pageSize;
            return this;
        }

        /**
         * 设置缓存策略
         * <p>
         * 默认为 {@link CachePolicy#CACHE_ELSE_NETWORK}
         * </p>
         *
         * @param cachePolicy 缓存策略
         * @return Builder
         */
        public Builder cachePolicy(CachePolicy cachePolicy) {
            // Unlike sortCondition, null is accepted here and passed through to the config.
            this.cachePolicy = cachePolicy;
            return this;
        }

        /**
         * 设置排序规则
         *
         * @param sortCondition 排序条件
         * @return Builder
         */
        public Builder sortCondition(SortCondition sortCondition) {
            // Null is ignored, so the previous or default condition stays in place.
            if (sortCondition != null) {
                this.sortCondition = sortCondition;
            }
            return this;
        }

        /**
         * 第三方好友关键字
         *
         * @param platform 调用 {@link ThirdPartyFriendRequestConfig#PLATFORM_TAPTAP} 或者其他关键字
         * @return Builder
         */
        public Builder platform(String platform) {
            // Not checked against the PLATFORM_ constants; null is also passed through.
            this.platform = platform;
            return this;
        }

        /**
         * 构建类
         *
         * @return ThirdPartyFriendRequestConfig
         */
        public ThirdPartyFriendRequestConfig build() {
            return new ThirdPartyFriendRequestConfig(this.platform, this.pageSize, this.cachePolicy, this.sortCondition);
        }
    }
}
