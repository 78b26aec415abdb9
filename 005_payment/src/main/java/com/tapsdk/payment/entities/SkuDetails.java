/*
 * Holds one product as SkuModel reads it from the server's JSON: the id comes from goods_open_id,
 * the name and description from the nested goods_config object, and the amount and currency from
 * goods_price. All fields are final and set once by the constructors, and the price stays a
 * string, never parsed into a number.
 */
package com.tapsdk.payment.entities;

/**
 * A product as the payment server describes it.
 */
public class SkuDetails {
    public final String goodsOpenId;
    public final GoodsConfig goodsConfig;
    public final GoodsPrice goodsPrice;

    public SkuDetails(String goodsOpenId, GoodsConfig goodsConfig, GoodsPrice goodsPrice) {
        this.goodsOpenId = goodsOpenId;
        this.goodsConfig = goodsConfig;
        this.goodsPrice = goodsPrice;
    }

    public static class GoodsConfig {
        public final String goodsName;
        public final String goodsDescription;

        public GoodsConfig(String goodsName, String goodsDescription) {
            this.goodsName = goodsName;
            this.goodsDescription = goodsDescription;
        }
    }

    public static class GoodsPrice {
        /** the amount as the server writes it, e.g. "6.00" */
        public final String goodsPriceAmount;
        public final String goodsPriceCurrency;

        public GoodsPrice(String goodsPriceAmount, String goodsPriceCurrency) {
            this.goodsPriceAmount = goodsPriceAmount;
            this.goodsPriceCurrency = goodsPriceCurrency;
        }
    }
}
