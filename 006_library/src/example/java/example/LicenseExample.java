package example;

import android.app.Activity;
import android.util.Base64;

import com.taptap.client.LicenseActivity;
import com.taptap.pay.sdk.library.DLCManager;
import com.taptap.pay.sdk.library.TapLicenseHelper;

import org.robolectric.Robolectric;

import java.security.KeyPairGenerator;
import java.util.HashMap;

/**
 * A game's activity checks its licence, queries its DLCs (args, or two of its own) and buys the
 * first, then prints what the store client answered.
 */
public class LicenseExample {

    public static void main(String[] args) throws Exception {
        String[] skus = args.length > 0 ? args : new String[]{"dlc_map_pack", "dlc_soundtrack"};
        // the game's public key; its private half is the game's publisher's, not the client's
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = Base64.encodeToString(generator.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] licensed = {false};
        TapLicenseHelper.setLicenseCallback(() -> licensed[0] = true);
        TapLicenseHelper.setDLCCallback(new DLCManager.InventoryCallback() {
            @Override
            public boolean onQueryCallBack(int code, HashMap<String, Integer> queryList) {
                System.out.println("query (code " + code + "):");
                queryList.forEach((sku, state) -> System.out.println("  " + sku + ": " + name(state)));
                return false;
            }

            @Override
            public void onOrderCallBack(String sku, int result) {
                System.out.println("purchase " + sku + ": " + (result == DLCManager.PURCHASED ? "paid" : "unpaid"));
            }
        }, false, publicKey);

        // LicenseActivity.answer plays the system's part: it runs the client and hands its answer back
        TapLicenseHelper.check(game);
        LicenseActivity.answer(game);
        System.out.println("licence: " + (licensed[0] ? "granted" : "refused"));
        TapLicenseHelper.queryDLC(game, skus);
        LicenseActivity.answer(game);
        TapLicenseHelper.purchaseDLC(game, skus[0]);
        LicenseActivity.answer(game);
    }

    private static String name(int state) {
        return state == DLCManager.PURCHASED ? "purchased" : "not purchased";
    }
}
