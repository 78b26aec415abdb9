/*
 * Runs a full purchase round against a local PaymentServer. It registers two products, redirects
 * the SDK's API and web hosts to the server, and inits TapPayment with an Activity built by
 * Robolectric. It then queries one product, queries the list and opens the cashier for the first
 * product. Each asynchronous step writes its result into the one-element answer array, and
 * MainThread.runUntil waits until that slot is filled, so the steps run strictly one after
 * another.
 */
package com.tapsdk.payment.example;

import android.app.Activity;

import com.tapsdk.payment.BuildConfig;
import com.tapsdk.payment.Callback;
import com.tapsdk.payment.ListCallback;
import com.tapsdk.payment.TapPayment;
import com.tapsdk.payment.entities.SkuDetails;
import com.tapsdk.payment.exceptions.TapPaymentException;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapPaymentConfig;
import com.tds.common.net.util.HostReplaceUtil;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import sandbox.MainThread;
import sandbox.PaymentServer;

/**
 * The caller's part: init with a TapConfig and a signed-in user, query one product and a list,
 * open the cashier for the first product and print the code that reaches PurchaseCallback. It runs
 * against the payment server stand-in (products gems_60 and gems_300; every purchase unpaid), which
 * the SDK's built-in hosts are pointed at by HostReplaceUtil.
 * args: the ids of the products to query (or the stand-in's two); the first is bought.
 */
public class PaymentExample {

    public static void main(String[] args) throws IOException {
        // With no arguments the two registered ids are used, so ids[0] is gems_60.
        String[] ids = args.length > 0 ? args : new String[]{"gems_60", "gems_300"};
        // Closes the server when the flow ends, including when an exception is thrown.
        try (PaymentServer server = new PaymentServer()) {
            server.addProduct("gems_60", "60 gems", "A pouch of 60 gems", "6.00", "CNY");
            server.addProduct("gems_300", "300 gems", "A chest of 300 gems", "30.00", "CNY");
            HostReplaceUtil.getInstance().setReplacedHost(BuildConfig.BASE_SERVER_URL_CN, server.url());
            HostReplaceUtil.getInstance().setReplacedHost(BuildConfig.BASE_WEB_URL_CN, server.url());
            // The Activity supplies the Application for init and later hosts the cashier dialog.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            TapConfig config = new TapConfig();
            config.clientId = "example-client-id";
            config.clientToken = "example-client-token";
            config.tapPaymentConfig = new TapPaymentConfig("CN", "zh_CN", "https://game.example.com");
            // The supplier's string becomes customer_id in the cashier order, as TapPaymentTest
            // checks with session-1.
            TapPayment.init(activity.getApplication(), config, () -> "example-session-token");
            System.out.println("isReady: " + TapPayment.isReady());

            // A one-element array lets the anonymous callbacks store into it while the reference
            // stays effectively final.
            Object[] answer = new Object[1];
            TapPayment.queryProduct(ids[0], new Callback<SkuDetails>() {
                @Override
                public void onSuccess(SkuDetails skuDetails) {
                    answer[0] = skuDetails;
                    System.out.println("queryProduct: " + describe(skuDetails));
                }

                @Override
                public void onError(TapPaymentException exception) {
                    answer[0] = exception;
                    // The exception only wraps the real failure, so its cause is printed.
                    System.out.println("queryProduct failed: " + exception.getCause());
                }
            });
            MainThread.runUntil(() -> answer[0] != null);
            // A failed query leaves an exception here, which makes product null and skips the
            // purchase below.
            SkuDetails product = answer[0] instanceof SkuDetails ? (SkuDetails) answer[0] : null;

            // Cleared because the next wait checks for non-null, and the old value would end that
            // wait at once.
            answer[0] = null;
            TapPayment.queryProducts(Arrays.asList(ids), new ListCallback<SkuDetails>() {
                @Override
                public void onSuccess(List<SkuDetails> list) {
                    answer[0] = list;
                    for (SkuDetails skuDetails : list) {
                        System.out.println("queryProducts: " + describe(skuDetails));
                    }
                }

                @Override
                public void onError(TapPaymentException exception) {
                    answer[0] = exception;
                    System.out.println("queryProducts failed: " + exception.getCause());
                }
            });
            MainThread.runUntil(() -> answer[0] != null);

            if (product != null) {
                answer[0] = null;
                // The lambda receives an integer code; TapPaymentTest expects 0 for paid, 1 for
                // unpaid and 2 for cancelled.
                TapPayment.launchBillingFlow(activity, product, "role-1", "server-1", "example order", code -> {
                    answer[0] = code;
                    System.out.println("onPurchaseUpdated: " + code);
                });
                MainThread.runUntil(() -> answer[0] != null);
            }
        }
    }

    private static String describe(SkuDetails skuDetails) {
        // Example: gems_60 "60 gems" (A pouch of 60 gems) 6.00 CNY.
        return skuDetails.goodsOpenId + " \"" + skuDetails.goodsConfig.goodsName + "\" ("
                + skuDetails.goodsConfig.goodsDescription + ") " + skuDetails.goodsPrice.goodsPriceAmount + " "
                + skuDetails.goodsPrice.goodsPriceCurrency;
    }
}
