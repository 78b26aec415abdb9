/*
 * Holds one order as immutable public fields, filled only through Builder. Each with* setter
 * stores one value and returns the same builder for chaining, and build copies the current values
 * into a new object. Fields that are never set stay null.
 */
package com.tapsdk.payment.entities;

/**
 * One order for the web cashier. roleId, serverId and extra may be null.
 */
public class BillingFlowParams {
    public final String clientId;
    /**
     * OrderModel sends this as goods_open_id.
     */
    public final String skuId;
    /**
     * Sent as goods_name.
     */
    public final String skuName;
    /**
     * Sent as goods_description.
     */
    public final String skuDesc;
    public final String priceAmount;
    public final String priceCurrency;
    public final String roleId;
    public final String serverId;
    public final String extra;
    public final String regionId;
    /**
     * Sent as lang.
     */
    public final String languageId;

    /**
     * Copies every field from the builder; it is private, so instances come only from build.
     */
    private BillingFlowParams(Builder builder) {
        clientId = builder.clientId;
        skuId = builder.skuId;
        skuName = builder.skuName;
        skuDesc = builder.skuDesc;
        priceAmount = builder.priceAmount;
        priceCurrency = builder.priceCurrency;
        roleId = builder.roleId;
        serverId = builder.serverId;
        extra = builder.extra;
        regionId = builder.regionId;
        languageId = builder.languageId;
    }

    /**
     * A builder can be reused: each build snapshots the values set so far, and later setter calls
     * do not change orders already built.
     */
    public static class Builder {
        private String clientId;
        private String skuId;
        private String skuName;
        private String skuDesc;
        private String priceAmount;
        private String priceCurrency;
        private String roleId;
        private String serverId;
        private String extra;
        private String regionId;
        private String languageId;

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withSkuId(String skuId) {
            this.skuId = skuId;
            return this;
        }

        public Builder withSkuName(String skuName) {
            this.skuName = skuName;
            return this;
        }

        public Builder withSkuDesc(String skuDesc) {
            this.skuDesc = skuDesc;
            return this;
        }

        public Builder withPriceAmount(String priceAmount) {
            this.priceAmount = priceAmount;
            return this;
        }

        public Builder withPriceCurrency(String priceCurrency) {
            this.priceCurrency = priceCurrency;
            return this;
        }

        public Builder withRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder withServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder withExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder withRegionId(String regionId) {
            this.regionId = regionId;
            return this;
        }

        public Builder withLanguageId(String languageId) {
            this.languageId = languageId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(this);
        }
    }
}
