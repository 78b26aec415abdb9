package com.tapsdk.payment;

import android.app.Activity;
import android.app.Application;

import com.tapsdk.payment.entities.SkuDetails;
import com.tds.common.entities.TDSUserProvider;
import com.tds.common.entities.TapConfig;
import com.tds.common.reactor.Observable;

import java.util.List;

/**
 * Contract behind the TapPayment facade. In TapPaymentImpl, the query and billing methods throw
 * IllegalStateException until init has run. Argument errors in the queries come back as error
 * Observables instead of being thrown.
 */
public interface ITapPayment {
    boolean isReady();

    /**
     * 初始化 TapPayment
     *
     * @param application
     * @param tapConfig       初始化相关信息
     * @param tdsUserProvider
     */
    void init(Application application, TapConfig tapConfig, TDSUserProvider tdsUserProvider);

    /**
     * 异步方式获取单个商品信息
     *
     * @param skuId
     */
    Observable<SkuDetails> queryProduct(String skuId);

    /**
     * 异步方式获取多个商品信息
     *
     * @param skuIds
     */
    Observable<List<SkuDetails>> queryProducts(List<String> skuIds);

    /**
     * 启动内置支付页面
     *
     * @param activity         Activity Context
     * @param skuDetails       商品信息
     * @param roleId           用于标记玩家在服务器上的角色 可选
     * @param serverId         用于标记玩家所在的服务器 可选
     * @param extra            开发者自定义参数 可选
     * @param purchaseCallback
     */
    void launchBillingFlow(Activity activity, SkuDetails skuDetails, String roleId, String serverId, String extra, PurchaseCallback purchaseCallback);
}
