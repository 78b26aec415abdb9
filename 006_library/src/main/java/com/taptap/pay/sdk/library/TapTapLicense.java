package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Asks the store client app, by an activity started for result from the helper fragment, for the
 * game's licence, the state of its DLCs and a DLC purchase. The client answers a licence with
 * RESULT_OK or not; a DLC answer carries its data (a JSON object of SKU to state) and a signature
 * over it. A DLC counts as purchased only when that signature verifies with the game's publicKey.
 */
public class TapTapLicense {

    private static final String TAG = "TapLicense";
    static final String ACTION_CHECK_LICENSE = "com.taptap.client.action.CHECK_LICENSE";
    static final String ACTION_QUERY_DLC = "com.taptap.client.action.QUERY_DLC";
    static final String ACTION_PURCHASE_DLC = "com.taptap.client.action.PURCHASE_DLC";
    static final String EXTRA_PACKAGE = "package";
    static final String EXTRA_SKUS = "skus";
    static final String EXTRA_DATA = "data";
    static final String EXTRA_SIGNATURE = "signature";
    static final int REQUEST_LICENSE = 0x7a01;
    static final int REQUEST_QUERY = 0x7a02;
    static final int REQUEST_PURCHASE = 0x7a03;

    private static final TapTapLicense INSTANCE = new TapTapLicense();

    private TapLicenseCallback licenseCallback;
    private boolean checkOnce;
    private String publicKey;
    private DLCManager.InventoryCallback inventoryCallback;
    /** The SKUs of the query or purchase awaiting its answer. */
    private String[] pendingSkus;
    /** SKUs verified as purchased; a query of only these is answered from here when checkOnce. */
    private final HashSet<String> purchased = new HashSet<>();

    public static TapTapLicense getInstance() {
        return INSTANCE;
    }

    public void setLicenseCallback(TapLicenseCallback callback) {
        licenseCallback = callback;
    }

    public void initDLCManager(boolean checkOnce, String publicKey, DLCManager.InventoryCallback callback) {
        this.checkOnce = checkOnce;
        this.publicKey = publicKey;
        inventoryCallback = callback;
    }

    public void check(Activity activity, Fragment fragment) {
        ask(fragment, REQUEST_LICENSE, new Intent(ACTION_CHECK_LICENSE).putExtra(EXTRA_PACKAGE, activity.getPackageName()));
    }

    public void queryPurchaseBySKU(Fragment fragment, String[] skus) {
        if (checkOnce && purchased.containsAll(Arrays.asList(skus))) {
            HashMap<String, Integer> queryList = new HashMap<>();
            for (String sku : skus) {
                queryList.put(sku, DLCManager.PURCHASED);
            }
            inventoryCallback.onQueryCallBack(DLCManager.QUERY_OK, queryList);
            return;
        }
        pendingSkus = skus;
        ask(fragment, REQUEST_QUERY, new Intent(ACTION_QUERY_DLC).putExtra(EXTRA_SKUS, skus));
    }

    public void purchase(Fragment fragment, String sku) {
        pendingSkus = new String[]{sku};
        ask(fragment, REQUEST_PURCHASE, new Intent(ACTION_PURCHASE_DLC).putExtra(EXTRA_SKUS, pendingSkus));
    }

    private void ask(Fragment fragment, int requestCode, Intent request) {
        try {
            fragment.startActivityForResult(request, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no store client", e);
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    /** The client's answer, handed on by the helper fragment. Other request codes are ignored. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        INSTANCE.answer(requestCode, resultCode == Activity.RESULT_OK, data);
    }

    private void answer(int requestCode, boolean ok, Intent data) {
        if (requestCode == REQUEST_LICENSE) {
            if (!ok) {
                Log.w(TAG, "licence refused");
            } else if (licenseCallback != null) {
                licenseCallback.onLicenseSuccess();
            }
            return;
        }
        if (requestCode != REQUEST_QUERY && requestCode != REQUEST_PURCHASE || pendingSkus == null) {
            return;
        }
        String[] skus = pendingSkus;
        pendingSkus = null;
        JSONObject states = ok ? verified(data) : new JSONObject();
        if (requestCode == REQUEST_PURCHASE) {
            inventoryCallback.onOrderCallBack(skus[0], state(states, skus[0]));
            return;
        }
        HashMap<String, Integer> queryList = new HashMap<>();
        for (String sku : skus) {
            queryList.put(sku, state(states, sku));
        }
        inventoryCallback.onQueryCallBack(ok ? DLCManager.QUERY_OK : DLCManager.QUERY_FAILED, queryList);
    }

    private int state(JSONObject states, String sku) {
        if (states.optInt(sku) != DLCManager.PURCHASED && !(checkOnce && purchased.contains(sku))) {
            return DLCManager.NOT_PURCHASED;
        }
        purchased.add(sku);
        return DLCManager.PURCHASED;
    }

    /** The answer's data if its signature verifies with publicKey; otherwise no state at all. */
    private JSONObject verified(Intent data) {
        String states = data == null ? null : data.getStringExtra(EXTRA_DATA);
        String signature = data == null ? null : data.getStringExtra(EXTRA_SIGNATURE);
        if (states == null || signature == null || publicKey == null) {
            return new JSONObject();
        }
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(states.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return new JSONObject(states);
            }
            Log.w(TAG, "answer not signed for this game");
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            Log.w(TAG, "unreadable answer", e);
        }
        return new JSONObject();
    }
}
