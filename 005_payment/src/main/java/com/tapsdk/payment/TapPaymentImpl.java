/*
 * Holds the configuration given to init, uses it to build and register a shared HTTP client, then
 * serves product queries and the web checkout from it. init stores its arguments first because the
 * interceptors, header builder and later calls all read these fields, and only then sets the ready
 * flag that every public query and billing method checks. launchBillingFlow turns a SkuDetails
 * into BillingFlowParams. gotoPay builds the cashier URL, folds its query into one purchase_ref
 * parameter and shows it in a dialog whose outcomes become codes 0, 1 and 2.
 */
package com.tapsdk.payment;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;

import com.tapsdk.payment.entities.BillingFlowParams;
import com.tapsdk.payment.entities.SkuDetails;
import com.tapsdk.payment.model.OrderModel;
import com.tapsdk.payment.model.SkuModel;
import com.tapsdk.payment.ui.TapPaymentDialogFragment;
import com.tapsdk.payment.utils.TapPaymentLogger;
import com.tds.common.account.LCAccount;
import com.tds.common.account.TdsAccount;
import com.tds.common.entities.TDSUserProvider;
import com.tds.common.entities.TapConfig;
import com.tds.common.net.Skynet;
import com.tds.common.net.TdsApiClient;
import com.tds.common.net.TdsHttp;
import com.tds.common.net.XUAParams;
import com.tds.common.net.intercerptor.AddXUAInterceptor;
import com.tds.common.net.intercerptor.AuthInterceptor;
import com.tds.common.net.util.HostReplaceUtil;
import com.tds.common.net.util.HttpUtil;
import com.tds.common.oauth.RegionType;
import com.tds.common.oauth.utils.RegionUtil;
import com.tds.common.reactor.Observable;
import com.tds.common.utils.GUIDHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class TapPaymentImpl implements ITapPayment {
    public static final String TAG = "TapPaymentImpl";

    private Application application;
    private TapConfig tapConfig;
    private TDSUserProvider tdsUserProvider;
    private final SkuModel skuModel = new SkuModel();
    private final OrderModel orderModel = new OrderModel();

    /**
     * Set only by init and never cleared; the query and billing methods throw
     * IllegalStateException while it is false.
     */
    private boolean initialized = false;


    @Override
    public boolean isReady() {
        return initialized;
    }

    @Override
    public void init(Application application, TapConfig tapConfig, TDSUserProvider tdsUserProvider) {
        // Assigned before initSkynet because makeCommonHeaders needs application and the base URL
        // and auth provider need tapConfig; with the order reversed, those reads would hit null
        // fields.
        this.application = application;
        this.tapConfig = tapConfig;
        this.tdsUserProvider = tdsUserProvider;
        // 初始化SKynet
        initSkynet();
        // 初始化完成
        initialized = true;
    }


    private XUAParams makeCommonHeaders() {
        // GUIDHelper gets the application before the common XUAParams are built with the fixed
        // name TapPayment and this module's version constants.
        GUIDHelper.INSTANCE.init(application);
        return XUAParams.getCommonXUAParams("TapPayment", BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME);
    }

    private void initSkynet() {
        TdsHttp.Client.Builder tdsClientBuilder = TdsHttp.newClientBuilder()
                .trustAllCerts(BuildConfig.DEBUG)
                .addInterceptor(new TdsHttp.Interceptor() {
                    @Override
                    public TdsHttp.Response intercept(Chain chain) throws IOException {
                        TdsHttp.Request originRequest = chain.request();

                        // Each outgoing request is rebuilt with its URL passed through
                        // HttpUtil.buildUrl with an empty parameter map, while headers, method and
                        // body are copied unchanged.
                        String targetUrl = HttpUtil.buildUrl(originRequest.url(), new HashMap<>());
                        TdsHttp.Request.Builder newRequestBuilder = new TdsHttp.Request.Builder();
                        newRequestBuilder.url(targetUrl);
                        newRequestBuilder.addHeaders(originRequest.headers);
                        newRequestBuilder.method(originRequest.method(), originRequest.body);
                        TdsHttp.Request request = newRequestBuilder.build();

                        return chain.proceed(request);
                    }
                })
                .addInterceptor(new AuthInterceptor(new AuthInterceptor.TDSAccountProvider() {
                    @Override
                    public TdsAccount<?> getTdsAccount() {
                        // The session token is read from tdsUserProvider on each call rather than
                        // stored. Null is returned when the provider or token is missing or empty,
                        // or when reading it throws; the exception is only printed to standard
                        // output.
                        try {
                            if (tdsUserProvider == null) {
                                return null;
                            }
                            String sessionToken = tdsUserProvider.getSessionToken();
                            if (sessionToken == null || sessionToken.isEmpty()) {
                                return null;
                            } else {
                                return new LCAccount(tapConfig.clientId, tapConfig.clientToken, sessionToken);
                            }
                        } catch (Exception e) {
                            System.out.println(e.toString());
                            return null;
                        }

                    }
                }))
                .addInterceptor(new AddXUAInterceptor(makeCommonHeaders()));

        TdsHttp.Client client = tdsClientBuilder.build();
        // The CN constant is chosen when the configured region resolves to RegionType.CN, the IO
        // constant otherwise. Any {client_id} placeholder is filled with the client id before the
        // host goes through HostReplaceUtil.
        String originBaseUrl = (RegionUtil.getRegionType(tapConfig.regionType) == RegionType.CN ? BuildConfig.BASE_SERVER_URL_CN : BuildConfig.BASE_SERVER_URL_IO);
        String targetBaseUrl = HostReplaceUtil.getInstance().getReplacedHost(originBaseUrl.replace("{client_id}", tapConfig.clientId));
        TdsApiClient tdsApiClient = new TdsApiClient.Builder()
                .baseUrl(targetBaseUrl)
                .tdsClient(client)
                .build();
        // Registered under the name TapPayment; calling init again registers a newly built client
        // under the same name.
        Skynet.getInstance().registerTdsClient("TapPayment", tdsApiClient);
    }


    @Override
    public Observable<SkuDetails> queryProduct(String skuId) {
        // This is thrown synchronously rather than returned as an error Observable, so it escapes
        // the subscriber set up in TapPayment.
        if (!isReady()) {
            throw new IllegalStateException("TapPayment is not ready");
        }
        if (skuId == null || skuId.isEmpty()) {
            return Observable.error(new RuntimeException("skuId can't empty"));
        }

        // The single query sends clientToken with the region id, while the list query below sends
        // the configured language in its place.
        return skuModel.querySkuDetailAsync(skuId,
                tapConfig.clientId,
                tapConfig.clientToken,
                tapConfig.tapPaymentConfig.getRegionId());
    }

    @Override
    public Observable<List<SkuDetails>> queryProducts(List<String> skuIds) {
        if (!isReady()) {
            throw new IllegalStateException("TapPayment is not ready");
        }
        if (skuIds == null || skuIds.isEmpty()) {
            return Observable.error(new RuntimeException("skuId list can't empty"));
        }
        // At most 1000 ids per request: 1000 passes, while 1001 returns an error Observable before
        // any model call.
        if (skuIds.size() > 1000) {
            return Observable.error(new RuntimeException("Exceeded maximum request number(1000)"));
        }

        return skuModel.querySkuDetailsAsync(skuIds,
                tapConfig.clientId,
                tapConfig.tapPaymentConfig.getLanguage(),
                tapConfig.tapPaymentConfig.getRegionId());
    }


    @Override
    public void launchBillingFlow(Activity activity, SkuDetails skuDetails, String roleId, String serverId, String extra,
                                  PurchaseCallback purchaseCallback) {
        if (!isReady()) {
            throw new IllegalStateException("TapPayment is not ready");
        }
        // Rejected up front because the dialog callbacks in gotoPay call it without a null check.
        if (purchaseCallback == null) {
            throw new IllegalStateException("No registered listener");
        }

        // skuDetails and its goodsConfig and goodsPrice are dereferenced directly, so a null at
        // any of them throws NullPointerException before any dialog appears; roleId, serverId and
        // extra are passed as given.
        BillingFlowParams billingFlowParams = new BillingFlowParams.Builder()
                .withClientId(tapConfig.clientId)
                .withSkuId(skuDetails.goodsOpenId)
                .withSkuName(skuDetails.goodsConfig.goodsName)
                .withSkuDesc(skuDetails.goodsConfig.goodsDescription)
                .withPriceAmount(skuDetails.goodsPrice.goodsPriceAmount)
                .withPriceCurrency(skuDetails.goodsPrice.goodsPriceCurrency)
                .withRoleId(roleId)
                .withServerId(serverId)
                .withExtra(extra)
                .withRegionId(tapConfig.tapPaymentConfig.getRegionId())
                .withLanguageId(tapConfig.tapPaymentConfig.getLanguage())
                .build();

        gotoPay(activity, billingFlowParams, purchaseCallback);
    }

    private String getWebUrl() {
        // Picks the web host by the same region rule as the API host, then appends the cashier
        // path after host replacement.
        String baseUrl = (RegionUtil.getRegionType(tapConfig.regionType) == RegionType.CN ? BuildConfig.BASE_WEB_URL_CN : BuildConfig.BASE_WEB_URL_IO);
        return HostReplaceUtil.getInstance().getReplacedHost(baseUrl)+"/payment/cashier";
    }

    /**
     * 将 url 的 query 部分以 URL 安全的 Base64 编码后作为 purchase_ref 参数
     *
     * @param longUrl
     */
    private String toSafeBase64(String longUrl) {
        try {
            // Example: a URL with path /p, query a=1 and fragment f keeps its scheme, host and /p.
            // It then gets ?purchase_ref= followed by a=1 in URL-safe Base64 without padding or
            // line breaks, then #f. A URL without a query keeps only its path and fragment.
            URL originUrl = new URL(longUrl);
            //set origin url path
            String file = originUrl.getPath();
            //get purchase_ref from query and Base64 encode it
            if (originUrl.getQuery() != null) {
                file += "?purchase_ref=" + new String(
                        Base64.encode(originUrl.getQuery().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                        StandardCharsets.UTF_8);
            }
            //append fragment
            if (originUrl.getRef() != null)
                file += "#" + originUrl.getRef();
            // Rebuilding from protocol, host, port and file drops any user info; when getPort
            // returns -1 because no port was given, the result has no explicit port.
            URL destUrl = new URL(originUrl.getProtocol(), originUrl.getHost(), originUrl.getPort(), file);
            return destUrl.toString();
        } catch (MalformedURLException e) {
            // An unparseable URL yields an empty string, which gotoPay still hands to the dialog.
            return "";
        }
    }

    private void gotoPay(Activity activity,
                         BillingFlowParams billingFlowParams,
                         PurchaseCallback purchaseCallback) {
        // The session token serves as the customer id; tdsUserProvider is used here without a null
        // check, so a null provider throws NullPointerException.
        String customerId = tdsUserProvider.getSessionToken();
        String packingUrl = orderModel.createPayUrl(getWebUrl(), tapConfig.clientId,
                tapConfig.clientToken, billingFlowParams, customerId);

        TapPaymentDialogFragment dialogFragment = TapPaymentDialogFragment.newInstance(toSafeBase64(packingUrl), tapConfig.tapPaymentConfig.getWxAuthorizedDomainName());
        dialogFragment.setWebPayCallback(new TapPaymentDialogFragment.WebPayCallback() {
            @Override
            public void paySuccess(String url) {
                TapPaymentLogger.d("receive Web success result:" + url);
                // Outcomes map to codes: success 0, failure 1, cancel 2. The failure reason is not
                // forwarded, and the result URL is only logged.
                purchaseCallback.onPurchaseUpdated(0);
            }

            @Override
            public void payFail(String reason, String url) {
                TapPaymentLogger.d("receive Web fail result:" + url);
                purchaseCallback.onPurchaseUpdated(1);
            }

            @Override
            public void userCancel(String url) {
                TapPaymentLogger.d("receive Web user-cancel result:" + url);
                purchaseCallback.onPurchaseUpdated(2);
            }
        });
        // Shown through the activity's platform FragmentManager under a fixed tag; the outcome
        // arrives later through the callbacks set above.
        dialogFragment.show(activity.getFragmentManager(), "TapPaymentDialogFragment");



    }
}
