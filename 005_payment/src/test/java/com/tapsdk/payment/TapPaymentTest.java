/*
 * Exercises TapPayment end to end against a local PaymentServer. setUp starts a fresh server with
 * two products and points the SDK's API and web hosts at it. Each test calls init, then queries or
 * launches the cashier and waits on MainThread.runUntil for the callback. Purchase results collect
 * in codes through codes::add, WebEngine is installed as a shadow, and query answers are read
 * through Answer, which serves both callback types.
 */
package com.tapsdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.tapsdk.payment.entities.SkuDetails;
import com.tapsdk.payment.exceptions.TapPaymentException;
import com.tapsdk.payment.ui.TapPaymentDialogFragment;
import com.tds.common.entities.TapConfig;
import com.tds.common.entities.TapPaymentConfig;
import com.tds.common.net.exception.ServerException;
import com.tds.common.net.util.HostReplaceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sandbox.MainThread;
import sandbox.PaymentServer;
import sandbox.WebEngine;

/** TapPayment keeps one process-wide instance: the test before init runs first (by name). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebEngine.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TapPaymentTest {
    /**
     * Replaced by serve, including in paidOrderGivesSuccess; tearDown closes whichever server is
     * current.
     */
    private PaymentServer server;
    private Activity activity;
    /**
     * Codes in arrival order; the tests expect 0 for a paid order, 1 for an unpaid one and 2 for a
     * cancel.
     */
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        serve(new PaymentServer());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void a_notReadyBeforeInit() {
        // Each entry point throws IllegalStateException before init even with null arguments, so
        // the readiness check comes before any argument is used.
        assertFalse(TapPayment.isReady());
        assertThrows(IllegalStateException.class, () -> TapPayment.queryProduct("gems_60", null));
        assertThrows(IllegalStateException.class, () -> TapPayment.queryProducts(Arrays.asList("gems_60"), null));
        assertThrows(IllegalStateException.class, () -> TapPayment.launchBillingFlow(activity, null, null, null, null, codes::add));
        init();
        assertTrue(TapPayment.isReady());
    }

    @Test
    public void queryProductGivesTheServersDetails() {
        init();
        SkuDetails gems = product("gems_60");
        assertEquals("gems_60", gems.goodsOpenId);
        assertEquals("60 gems", gems.goodsConfig.goodsName);
        assertEquals("A pouch of 60 gems", gems.goodsConfig.goodsDescription);
        assertEquals("6.00", gems.goodsPrice.goodsPriceAmount);
        assertEquals("CNY", gems.goodsPrice.goodsPriceCurrency);
    }

    @Test
    public void queryProductsGivesEach() {
        init();
        Answer answer = new Answer();
        // The request order gems_300, gems_60 is also the answer order, so index 0 holds the 30.00
        // product.
        TapPayment.queryProducts(Arrays.asList("gems_300", "gems_60"), answer);
        List<?> list = (List<?>) answer.await();
        assertEquals(2, list.size());
        assertEquals("30.00", ((SkuDetails) list.get(0)).goodsPrice.goodsPriceAmount);
        assertEquals("60 gems", ((SkuDetails) list.get(1)).goodsConfig.goodsName);
    }

    @Test
    public void cashierCarriesTheOrderAndEndsUnpaid() {
        init();
        WebView page = (WebView) launch(product("gems_60")).getView();
        // The URL read back from the WebView's shadow must be the cashier page.
        Uri cashier = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // The query is cleared so that the base URL can be compared on its own.
        assertEquals(server.url() + "/payment/cashier", cashier.buildUpon().clearQuery().toString());
        // purchase_ref holds a URL-safe Base64 query string; prefixing "?" lets Uri parse its
        // parameters.
        Uri order = Uri.parse("?" + new String(Base64.decode(cashier.getQueryParameter("purchase_ref"), Base64.URL_SAFE)));
        // customer_id comes from init's session supplier, region_id and lang from
        // TapPaymentConfig, and the rest from the product and launch's arguments.
        String[][] expected = {{"client_id", "client-1"}, {"client_token", "token-1"}, {"customer_id", "session-1"},
                {"goods_open_id", "gems_60"}, {"goods_name", "60 gems"}, {"goods_description", "A pouch of 60 gems"},
                {"price_amount", "6.00"}, {"price_currency", "CNY"}, {"role_id", "role-1"}, {"server_id", "server-1"},
                {"extra", "extra 1"}, {"region_id", "CN"}, {"lang", "zh_CN"}};
        for (String[] value : expected) {
            // The parameter name is the assertion message, so a failure names the field.
            assertEquals(value[0], value[1], order.getQueryParameter(value[0]));
        }
        // The default server leaves the order unpaid, which yields code 1.
        MainThread.runUntil(() -> !codes.isEmpty());
        assertEquals(Collections.singletonList(1), codes);
    }

    @Test
    public void closingTheCashierGivesCancel() {
        init();
        SkuDetails gems = product("gems_60");
        // With the server closed the page never sends a result, so cancelling is the only way the
        // flow can end.
        server.close(); // the page never answers
        launch(gems).getDialog().cancel();
        // Idles the main looper so that anything the cancel posted runs before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(2), codes);
    }

    @Test
    public void paidOrderGivesSuccess() throws IOException {
        server.close();
        // A server whose paid always returns true, so the same flow ends with code 0.
        serve(new PaymentServer() {
            @Override
            protected boolean paid(Map<String, String> order) {
                return true;
            }
        });
        init();
        launch(product("gems_60"));
        MainThread.runUntil(() -> !codes.isEmpty());
        assertEquals(Collections.singletonList(0), codes);
    }

    @Test
    public void checkedErrors() {
        init();
        // After init, a null callback still throws IllegalStateException at once.
        assertThrows(IllegalStateException.class, () -> TapPayment.launchBillingFlow(activity, null, null, null, null, null));
        assertEquals("skuId can't empty", error(answer -> TapPayment.queryProduct("", answer)).getMessage());
        assertEquals("skuId list can't empty", error(answer -> TapPayment.queryProducts(Collections.emptyList(), answer)).getMessage());
        // 1001 ids are one more than the limit named in the message.
        assertEquals("Exceeded maximum request number(1000)",
                error(answer -> TapPayment.queryProducts(Collections.nCopies(1001, "gems_60"), answer)).getMessage());
        // An unknown id reaches the server and comes back as a ServerException cause with status
        // 404.
        assertEquals(404, ((ServerException) error(answer -> TapPayment.queryProduct("unknown", answer))).statusCode);
    }

    /**
     * Registers the two products and redirects both hosts to this server's url, so every new
     * server must pass through here.
     */
    private void serve(PaymentServer paymentServer) {
        server = paymentServer;
        server.addProduct("gems_60", "60 gems", "A pouch of 60 gems", "6.00", "CNY");
        server.addProduct("gems_300", "300 gems", "A chest of 300 gems", "30.00", "CNY");
        HostReplaceUtil.getInstance().setReplacedHost(BuildConfig.BASE_SERVER_URL_CN, server.url());
        HostReplaceUtil.getInstance().setReplacedHost(BuildConfig.BASE_WEB_URL_CN, server.url());
    }

    private void init() {
        TapConfig config = new TapConfig();
        config.clientId = "client-1";
        config.clientToken = "token-1";
        config.tapPaymentConfig = new TapPaymentConfig("CN", "zh_CN", null);
        // Called in each test because the instance is process-wide; the session supplier yields
        // the customer_id checked in the cashier test.
        TapPayment.init(activity.getApplication(), config, () -> "session-1");
    }

    private SkuDetails product(String id) {
        Answer answer = new Answer();
        TapPayment.queryProduct(id, answer);
        return (SkuDetails) answer.await();
    }

    private TapPaymentDialogFragment launch(SkuDetails skuDetails) {
        TapPayment.launchBillingFlow(activity, skuDetails, "role-1", "server-1", "extra 1", codes::add);
        // Runs the pending transaction now, so the dialog fragment and its WebView exist before it
        // is looked up by tag.
        activity.getFragmentManager().executePendingTransactions(); // shown; the page's answer still waits
        return (TapPaymentDialogFragment) activity.getFragmentManager().findFragmentByTag("TapPaymentDialogFragment");
    }

    /** the cause of the TapPaymentException that the query's callback gets */
    private static Throwable error(java.util.function.Consumer<Answer> query) {
        Answer answer = new Answer();
        query.accept(answer);
        return ((TapPaymentException) answer.await()).getCause();
    }

    /**
     * One object serves both single and list queries, keeping whichever of product, list or
     * exception arrives.
     */
    private static class Answer implements Callback<SkuDetails>, ListCallback<SkuDetails> {
        private Object value;

        @Override
        public void onSuccess(SkuDetails skuDetails) {
            value = skuDetails;
        }

        @Override
        public void onSuccess(List<SkuDetails> list) {
            value = list;
        }

        @Override
        public void onError(TapPaymentException exception) {
            value = exception;
        }

        /**
         * Single use: once value is set, later calls return it at once.
         */
        Object await() {
            MainThread.runUntil(() -> value != null);
            return value;
        }
    }
}
