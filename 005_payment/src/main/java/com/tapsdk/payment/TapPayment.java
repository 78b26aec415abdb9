/*
 * Static entry point that forwards every call to one shared TapPaymentImpl, so all callers see the
 * same initialization state. The two query methods take the implementation's Observable, run its
 * work on the io scheduler and deliver results on the Android main thread. Failures reach the
 * callback wrapped in TapPaymentException. init must run first, because the implementation throws
 * IllegalStateException until then.
 */
package com.tapsdk.payment;

import android.app.Activity;
import android.app.Application;

import com.tapsdk.payment.entities.SkuDetails;
import com.tapsdk.payment.exceptions.TapPaymentException;
import com.tds.common.entities.TDSUserProvider;
import com.tds.common.entities.TapConfig;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;

import java.util.List;

import tds.androidx.annotation.UiThread;

public class TapPayment {
    /**
     * Created once when the class loads; a second init call reuses this instance and overwrites
     * its settings.
     */
    private static final ITapPayment tapPaymentImpl = new TapPaymentImpl();

    /**
     * Tap Payment 是否已完成初始化
     */
    public static boolean isReady() {
        return tapPaymentImpl.isReady();
    }

    /**
     * Tap Payment 初始化，需要传递相关的 TapConfig
     */
    public static void init(Application application, TapConfig tapConfig, TDSUserProvider tdsUserProvider) {
        tapPaymentImpl.init(application, tapConfig, tdsUserProvider);
    }

    /**
     * 查询单个Sku商品信息
     *
     * @param skuId    商品 ID
     * @param callback
     */
    public static void queryProduct(String skuId, Callback<SkuDetails> callback) {
        // The readiness check runs here, before subscribing, so calling this before init throws
        // IllegalStateException straight to the caller instead of reaching callback.onError. A
        // null or empty skuId, by contrast, arrives at onError on the main thread.
        tapPaymentImpl.queryProduct(skuId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SkuDetails>() {
                               @Override
                               public void call(SkuDetails skuDetails) {
                                   // A null callback is allowed: the request still runs and its
                                   // result is dropped.
                                   if (callback != null) {
                                       callback.onSuccess(skuDetails);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (callback != null) {
                                    callback.onError(new TapPaymentException(throwable));
                                }
                            }
                        }
                );
    }

    /**
     * 查询多个Sku商品信息
     *
     * @param skuIds
     * @param callback
     */
    public static void queryProducts(List<String> skuIds, ListCallback<SkuDetails> callback) {
        // Same flow as queryProduct. An empty list, or one with more than 1000 ids, is reported
        // through onError, while an uninitialized SDK throws here.
        tapPaymentImpl.queryProducts(skuIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SkuDetails>>() {
                               @Override
                               public void call(List<SkuDetails> skuDetails) {
                                   if (callback != null) {
                                       callback.onSuccess(skuDetails);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (callback != null) {
                                    callback.onError(new TapPaymentException(throwable));
                                }
                            }
                        }
                );
    }

    /**
     * 启动 Web 版本内置支付页
     *
     * @param activity         当前上下文
     * @param skuDetails       商品信息
     * @param roleId           用于标记玩家在服务器上的角色 可选
     * @param serverId         用于标记玩家所在的服务器 可选
     * @param extra            开发者自定义参数 可选
     * @param purchaseCallback
     */
    @UiThread
    public static void launchBillingFlow(Activity activity, SkuDetails skuDetails, String roleId, String serverId,
                                         String extra, PurchaseCallback purchaseCallback) {
        // Calls straight through with no thread switch, since this shows a dialog; it throws if
        // the SDK is not initialized or purchaseCallback is null.
        tapPaymentImpl.launchBillingFlow(activity, skuDetails, roleId, serverId, extra, purchaseCallback);
    }

}
