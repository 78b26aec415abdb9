/*
 * Each query packs its parameters into a map and hands it to get, which sends a GET to a fixed
 * path and maps the answer body through a JsonReader into entities. A body that is not JSON or
 * lacks a required key becomes an IllegalStateException carrying the body text. The single query
 * sends the client token, while the list query sends the language instead.
 */
package com.tapsdk.payment.model;

import com.tapsdk.payment.entities.SkuDetails;
import com.tds.common.net.Skynet;
import com.tds.common.reactor.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the payment server for products, through the "TapPayment" client that init registers in
 * Skynet (looked up on each call, since this model is built before init).
 */
public class SkuModel {

    public Observable<SkuDetails> querySkuDetailAsync(String skuId, String clientId, String clientToken,
                                                      String regionId) {
        Map<String, String> query = new HashMap<>();
        query.put("client_id", clientId);
        query.put("client_token", clientToken);
        query.put("goods_open_id", skuId);
        query.put("region_id", regionId);
        return get("/payment/v1/goods/detail", query, SkuModel::toSkuDetails);
    }

    /**
     * The products the server knows among skuIds, in the order it gives them.
     */
    public Observable<List<SkuDetails>> querySkuDetailsAsync(List<String> skuIds, String clientId, String language,
                                                             String regionId) {
        Map<String, String> query = new HashMap<>();
        query.put("client_id", clientId);
        // Ids travel as one comma-joined value, e.g. [gems_300, gems_60] gives gems_300,gems_60.
        query.put("goods_open_ids", String.join(",", skuIds));
        query.put("lang", language);
        query.put("region_id", regionId);
        return get("/payment/v1/goods/list", query, answer -> {
            // The list is built in the answer's order; a missing list key throws JSONException.
            JSONArray list = answer.getJSONArray("list");
            List<SkuDetails> skuDetails = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                skuDetails.add(toSkuDetails(list.getJSONObject(i)));
            }
            return skuDetails;
        });
    }

    /**
     * Lets a reader throw JSONException so that get handles it in one place.
     */
    private interface JsonReader<R> {
        R read(JSONObject answer) throws JSONException;
    }

    private static <R> Observable<R> get(String path, Map<String, String> query, JsonReader<R> reader) {
        return Skynet.getInstance().getTdsApiClient("TapPayment").getAsync(path, query, new HashMap<>())
                .map(body -> {
                    try {
                        return reader.read(new JSONObject(body));
                    } catch (JSONException e) {
                        // Rethrown unchecked with the raw body in the message, so the failure
                        // shows what the server actually sent.
                        throw new IllegalStateException("unexpected answer: " + body, e);
                    }
                });
    }

    /**
     * Every key is read with getJSONObject or getString, which throw when the key is absent, so a
     * product missing any part is rejected rather than filled with nulls.
     */
    private static SkuDetails toSkuDetails(JSONObject goods) throws JSONException {
        JSONObject config = goods.getJSONObject("goods_config");
        JSONObject price = goods.getJSONObject("goods_price");
        return new SkuDetails(goods.getString("goods_open_id"),
                new SkuDetails.GoodsConfig(config.getString("goods_name"), config.getString("goods_description")),
                new SkuDetails.GoodsPrice(price.getString("goods_price_amount"), price.getString("goods_price_currency")));
    }
}
