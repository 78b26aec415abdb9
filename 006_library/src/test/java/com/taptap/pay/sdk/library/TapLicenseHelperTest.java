/*
 * Drives TapLicenseHelper under Robolectric and records every callback as a string in answers, so
 * each test checks the whole sequence and order of callbacks with one equality. setUp builds a new
 * activity and RSA key pair, then registers the callbacks with checkOnce on and the key's public
 * half. Only answers signed with the matching private key can then verify. After each request the
 * tests call LicenseActivity.answer, expecting true when a started request was answered. Paid
 * answers are signed through the static paidPurchaseSigner hook, which tearDown clears.
 */
package com.taptap.pay.sdk.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;

import com.taptap.client.LicenseActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TapLicenseHelperTest {

    private final List<String> answers = new ArrayList<>();
    private Activity game;
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        TapLicenseHelper.setLicenseCallback(() -> answers.add("licensed"));
        // getEncoded gives the X.509 form that TapTapLicense.verified decodes, and checkOnce is
        // true so purchases verified earlier in a test are remembered.
        TapLicenseHelper.setDLCCallback(new DLCManager.InventoryCallback() {
            @Override
            public boolean onQueryCallBack(int code, HashMap<String, Integer> queryList) {
                // A TreeMap sorts the keys, so the expected text does not depend on HashMap order.
                answers.add("query " + code + " " + new TreeMap<>(queryList));
                return false;
            }

            @Override
            public void onOrderCallBack(String sku, int result) {
                answers.add("order " + sku + " " + result);
            }
        }, true, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
    }

    @After
    public void tearDown() {
        // The signer is static, so without this reset a paid signer would leak into later tests.
        LicenseActivity.paidPurchaseSigner = null;
    }

    /** The test's own signing of a paid answer, as a client holding the game's private key would. */
    private String sign(String data) {
        try {
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // sign is used as a lambda that can't throw checked exceptions, so a signing failure
            // becomes a failed test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void checkIsRefused() {
        TapLicenseHelper.check(game);
        // Only onLicenseSuccess adds to answers, so an empty list means the client refused.
        assertTrue(LicenseActivity.answer(game));
        assertEquals(List.of(), answers);
    }

    @Test
    public void queryAnswersEachSkuNotPurchasedAndFragmentRemovesItself() {
        TapLicenseHelper.queryDLC(game, new String[]{"a", "b"});
        assertTrue(LicenseActivity.answer(game));
        // Without a signer no state verifies, so state() gives 0 for each SKU, while code 0 shows
        // the client did answer.
        assertEquals(List.of("query 0 {a=0, b=0}"), answers);
        assertNull(game.getFragmentManager().findFragmentByTag(TapLicenseHelperFragment.TAG));
    }

    @Test
    public void purchaseAnswersUnpaid() {
        TapLicenseHelper.purchaseDLC(game, "a");
        assertTrue(LicenseActivity.answer(game));
        assertEquals(List.of("order a 0"), answers);
    }

    @Test
    public void onlyAProperlySignedPaidAnswerCountsAndCheckOnceKeepsIt() {
        // The signature covers the data with each "1" turned into "0", so it won't verify against
        // the data sent, and "tampered" stays at 0.
        LicenseActivity.paidPurchaseSigner = data -> sign(data.replace("1", "0"));
        TapLicenseHelper.purchaseDLC(game, "tampered");
        LicenseActivity.answer(game);
        LicenseActivity.paidPurchaseSigner = this::sign;
        TapLicenseHelper.purchaseDLC(game, "paid");
        LicenseActivity.answer(game);
        // checkOnce: a verified purchase is answered without asking the client again
        TapLicenseHelper.queryDLC(game, new String[]{"paid"});
        // Both callbacks ran ("paid" ended in purchased with checkOnce), so queryPurchaseBySKU
        // answers from the set and starts nothing, leaving nothing for answer to handle.
        assertFalse(LicenseActivity.answer(game));
        assertEquals(List.of("order tampered 0", "order paid 1", "query 0 {paid=1}"), answers);
    }

    @Test
    public void checkOnceKeepsAVerifiedSkuInAMixedQuery() {
        LicenseActivity.paidPurchaseSigner = this::sign;
        TapLicenseHelper.purchaseDLC(game, "x3");
        LicenseActivity.answer(game);
        TapLicenseHelper.queryDLC(game, new String[]{"x3", "x4"});
        LicenseActivity.answer(game);
        // "x4" is not in purchased, so the client is asked. "x3" reads 1 from a verified answer
        // or, with checkOnce, from purchased in state(), and "x4" is expected to stay 0.
        assertEquals(List.of("order x3 1", "query 0 {x3=1, x4=0}"), answers);
    }

    @Test
    public void withoutStoreClientQueryFails() {
        // This makes starting an activity that nothing resolves throw ActivityNotFoundException,
        // which ask catches and turns into a RESULT_CANCELED answer.
        shadowOf(game.getApplication()).checkActivities(true);
        TapLicenseHelper.queryDLC(game, new String[]{"a"});
        // The failure is answered within queryDLC, so no LicenseActivity.answer call is needed:
        // code 1 is QUERY_FAILED and an empty state object gives "a" 0.
        assertEquals(List.of("query 1 {a=0}"), answers);
    }
}
