// Stand-in for the store client app (can't be had) and its licence server: the activity a game
// starts for result to check its licence, query its DLCs and buy one. It refuses every licence,
// answers every DLC not purchased and every purchase unpaid, and signs nothing of its own.
package com.taptap.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.function.UnaryOperator;

import static org.robolectric.Shadows.shadowOf;

public class LicenseActivity extends Activity {

	private static final String ACTION_CHECK_LICENSE = "com.taptap.client.action.CHECK_LICENSE";
	private static final String ACTION_PURCHASE_DLC = "com.taptap.client.action.PURCHASE_DLC";

	/**
	 * Unset, every purchase is unpaid. Only a test sets it: it signs the data of a paid purchase
	 * answer with the test's own key.
	 */
	public static UnaryOperator<String> paidPurchaseSigner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (ACTION_CHECK_LICENSE.equals(request.getAction())) {
			Log.i("LicenseClient", "licence of " + request.getStringExtra("package") + ": refused");
			setResult(RESULT_CANCELED);
		} else {
			boolean paid = ACTION_PURCHASE_DLC.equals(request.getAction()) && paidPurchaseSigner != null;
			HashMap<String, Integer> states = new HashMap<>();
			for (String sku : request.getStringArrayExtra("skus")) {
				states.put(sku, paid ? 1 : 0);
			}
			String data = new JSONObject(states).toString();
			Intent answer = new Intent().putExtra("data", data);
			if (paid) {
				answer.putExtra("signature", paidPurchaseSigner.apply(data));
			}
			setResult(RESULT_OK, answer);
		}
		finish();
	}

	/**
	 * Plays the system's part, which Robolectric leaves out: runs this client on the request the
	 * caller started for result last and hands its answer back. False when nothing was started.
	 */
	public static boolean answer(Activity caller) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		if (started == null) {
			return false;
		}
		ShadowActivity client = shadowOf(Robolectric.buildActivity(LicenseActivity.class, new Intent(started.intent)).setup().get());
		shadowOf(caller).receiveResult(started.intent, client.getResultCode(), client.getResultIntent());
		return true;
	}
}
