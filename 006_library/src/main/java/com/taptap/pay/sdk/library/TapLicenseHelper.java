package com.taptap.pay.sdk.library;

import android.app.Activity;

/**
 * The game's entry: set the callbacks (and the DLC key), then start a licence check, a DLC query
 * or a DLC purchase. Each goes through a TapLicenseHelperFragment added to the activity.
 */
public class TapLicenseHelper {

    private static final TapLicenseHelper INSTANCE = new TapLicenseHelper();

    TapLicenseCallback licenseCallback;
    DLCManager.InventoryCallback inventoryCallback;
    boolean checkOnce;
    String publicKey;

    public static TapLicenseHelper getInstance() {
        return INSTANCE;
    }

    public static void setLicenseCallback(TapLicenseCallback callback) {
        INSTANCE.licenseCallback = callback;
    }

    /**
     * @param checkOnce a SKU once verified as purchased is not asked about again
     * @param publicKey the game's RSA public key (X.509, Base64) that the client's DLC answers
     *                  must be signed for (SHA256withRSA)
     */
    public static void setDLCCallback(DLCManager.InventoryCallback callback, boolean checkOnce, String publicKey) {
        INSTANCE.inventoryCallback = callback;
        INSTANCE.checkOnce = checkOnce;
        INSTANCE.publicKey = publicKey;
    }

    public static void check(Activity activity) {
        TapLicenseHelperFragment.startHelperFragment(activity).check(activity);
    }

    public static void queryDLC(Activity activity, String[] skus) {
        TapLicenseHelperFragment.startHelperFragment(activity).query(skus);
    }

    public static void purchaseDLC(Activity activity, String sku) {
        TapLicenseHelperFragment.startHelperFragment(activity).purchase(sku);
    }
}
