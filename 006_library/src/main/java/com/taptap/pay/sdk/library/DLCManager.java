package com.taptap.pay.sdk.library;

import java.util.HashMap;

/**
 * The codes of a DLC answer and the callback that receives it (set by
 * {@link TapTapLicense#initDLCManager}).
 */
public final class DLCManager {

    /** onQueryCallBack's code: the client answered. */
    public static final int QUERY_OK = 0;
    /** onQueryCallBack's code: no answer (no client, or the player backed out). */
    public static final int QUERY_FAILED = 1;
    /** A SKU's state in queryList, and onOrderCallBack's result. */
    public static final int NOT_PURCHASED = 0;
    public static final int PURCHASED = 1;

    private DLCManager() {
    }

    public interface InventoryCallback {

        /** queryList holds each queried SKU with PURCHASED or NOT_PURCHASED. */
        boolean onQueryCallBack(int code, HashMap<String, Integer> queryList);

        void onOrderCallBack(String sku, int result);
    }
}
