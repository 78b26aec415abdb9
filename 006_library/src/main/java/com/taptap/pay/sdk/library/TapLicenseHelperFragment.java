/*
 * A headless fragment attached to a host activity that runs license checks, DLC inventory queries
 * and purchases through the TapTapLicense singleton. It forwards their results to the callbacks
 * held by TapLicenseHelper. startHelperFragment must come first: it reuses or adds the fragment
 * under TAG and stores the weak activity reference that removeSelf falls back on. Every result
 * callback shown here detaches the fragment, and activity results it receives go on to
 * TapTapLicense.
 */
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TapLicenseHelperFragment extends Fragment {

    public static final String TAG = TapLicenseHelperFragment.class.getSimpleName();
    /**
     * Set only in startHelperFragment; removeSelf reads it without a null check and clears it on
     * both exit paths.
     */
    private WeakReference<Activity> activityWeakReference;

    public static TapLicenseHelperFragment startHelperFragment(Activity activity) {
        Log.e(TAG, "0001" + activity);
        FragmentManager fm = activity.getFragmentManager();
        // Looking up by TAG keeps one helper per FragmentManager, so a repeat call reuses it and
        // only refreshes the activity reference.
        TapLicenseHelperFragment helperFragment = (TapLicenseHelperFragment) fm.findFragmentByTag(TAG);
        if (helperFragment == null) {
            helperFragment = new TapLicenseHelperFragment();
            // From API 24 the commit runs at once, so the fragment is attached before this method
            // returns; older APIs only schedule it. Both variants still commit after the
            // activity's state is saved.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fm.beginTransaction().add(helperFragment, TAG).commitNowAllowingStateLoss();
            } else {
                fm.beginTransaction().add(helperFragment, TAG).commitAllowingStateLoss();
            }
        }
        helperFragment.activityWeakReference = new WeakReference<>(activity);
        return helperFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void check(Activity activity) {
        // The callback is installed before check so that the result reaches it; only success is
        // handled, forwarded when TapLicenseHelper has a callback set, then the fragment detaches.
        TapTapLicense.getInstance().setLicenseCallback(new TapLicenseCallback() {
            @Override
            public void onLicenseSuccess() {
                if (TapLicenseHelper.getInstance().licenseCallback != null) {
                    TapLicenseHelper.getInstance().licenseCallback.onLicenseSuccess();
                }
                removeSelf();
            }
        });
        TapTapLicense.getInstance().check(activity, this);
    }

    public void query(String[] querySKU) {
        // The DLC manager is set up again before each query so its inventory callback removes this
        // instance, using the checkOnce and publicKey stored on TapLicenseHelper.
        setupDLCHelper(TapLicenseHelper.getInstance().checkOnce, TapLicenseHelper.getInstance().publicKey);
        TapTapLicense.getInstance().queryPurchaseBySKU(this, querySKU);
    }

    public void purchase(String purchaseSKU) {
        setupDLCHelper(TapLicenseHelper.getInstance().checkOnce, TapLicenseHelper.getInstance().publicKey);
        TapTapLicense.getInstance().purchase(this, purchaseSKU);
    }

    void setupDLCHelper(boolean checkOnce, String publicKey) {
        TapTapLicense.getInstance().initDLCManager(checkOnce, publicKey, new DLCManager.InventoryCallback() {

            @Override
            public boolean onQueryCallBack(int code, HashMap<String, Integer> queryList) {
                // The fragment detaches before the result is forwarded, and false is returned for
                // every code.
                removeSelf();
                if (TapLicenseHelper.getInstance().inventoryCallback != null) {
                    TapLicenseHelper.getInstance().inventoryCallback.onQueryCallBack(code, queryList);
                }
                if (code == 1) {
                    return false;
                } else {
                    return false;
                }
            }

            @Override
            public void onOrderCallBack(String sku, int result) {
                removeSelf();
                if (TapLicenseHelper.getInstance().inventoryCallback != null) {
                    TapLicenseHelper.getInstance().inventoryCallback.onOrderCallBack(sku, result);
                }
            }
        });
    }

    public void removeSelf() {
        // Tries this fragment's own manager, then the current activity's, then the weakly held
        // activity's; if none is found, it only clears the reference.
        FragmentManager fg = getFragmentManager();
        if (fg == null && null != getActivity()) {
            Log.d("TapLicense", "getActivity not null");
            fg = getActivity().getFragmentManager();
        }
        if (fg == null) {
            Activity activity = activityWeakReference.get();
            if (null != activity) {
                Log.d("TapLicense", "activityWeakReference not null");
                fg = activity.getFragmentManager();
            }
        }
        if (fg == null) {
            Log.d("TapLicense", "fg is null");
            activityWeakReference.clear();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fg.beginTransaction().remove(this).commitNowAllowingStateLoss();
        } else {
            fg.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        activityWeakReference.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this fragment are handed to TapTapLicense's static handler.
        TapTapLicense.onActivityResult(requestCode, resultCode, data);
    }
}
