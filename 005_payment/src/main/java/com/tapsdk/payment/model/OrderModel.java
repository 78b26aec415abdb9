package com.tapsdk.payment.model;

import com.tapsdk.payment.entities.BillingFlowParams;
import com.tds.common.net.util.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes an order into the cashier page's URL.
 */
public class OrderModel {

    /**
     * webUrl with the client, the customer and every value of the order in its query (a null
     * value leaves its name alone).
     */
    public String createPayUrl(String webUrl, String clientId, String clientToken, BillingFlowParams params,
                               String customerId) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("client_id", clientId);
        query.put("client_token", clientToken);
        query.put("customer_id", customerId);
        query.put("goods_open_id", params.skuId);
        query.put("goods_name", params.skuName);
        query.put("goods_description", params.skuDesc);
        query.put("price_amount", params.priceAmount);
        query.put("price_currency", params.priceCurrency);
        query.put("role_id", params.roleId);
        query.put("server_id", params.serverId);
        query.put("extra", params.extra);
        query.put("region_id", params.regionId);
        query.put("lang", params.languageId);
        return HttpUtil.buildUrl(webUrl, query);
    }
}
