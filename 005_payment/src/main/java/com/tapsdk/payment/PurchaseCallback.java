package com.tapsdk.payment;

/**
 * TapPaymentImpl reports web cashier success, failure and cancel as 0, 1, 2.
 */
public interface PurchaseCallback {
    /**
     * 调用内置支付页后的相关回调
     *
     * @param code 0-充值成功 1-充值失败 2-取消充值
     */
    void onPurchaseUpdated(int code);
}
