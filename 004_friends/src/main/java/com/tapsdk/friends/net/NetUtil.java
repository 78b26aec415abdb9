/*
 * Builds the HTTP client used by the friends module and registers it with Skynet under
 * "TDSFriendsSDK", the key JsonWithHeadRequest looks up.
 */
package com.tapsdk.friends.net;

import android.app.Application;
import android.text.TextUtils;

import com.tapsdk.friends.BuildConfig;
import com.tapsdk.friends.constants.ServerApi;
import com.tds.common.entities.TapConfig;
import com.tds.common.net.Skynet;
import com.tds.common.net.TdsApiClient;
import com.tds.common.net.TdsHttp;
import com.tds.common.net.XUAParams;
import com.tds.common.net.intercerptor.AddXUAInterceptor;
import com.tds.common.utils.GUIDHelper;

public class NetUtil {

    /**
     * 初始化网络请求库
     * @param context application
     * @param tapConfig 配置
     */
    public static void initSkyNet(Application context, TapConfig tapConfig){
        TdsHttp.Client client = TdsHttp.newClientBuilder()
                .trustAllCerts(false)
                .addInterceptor(new AddXUAInterceptor(NetUtil.makeCommonHeaders(context)))
                .build();
        String baseUrl = tapConfig.serverUrl;
        // Without a server URL, the base URL comes from the client id: its first eight characters,
        // lowercased, followed by ServerApi.BASE_URL.url, so "AbCdEfGh123" gives "abcdefgh" plus
        // that suffix. In this case the client id needs at least eight characters, or substring
        // throws.
        if (TextUtils.isEmpty(tapConfig.serverUrl)) {
            String clientId = tapConfig.clientId;
            String prefix = clientId.substring(0, 8).toLowerCase();
            baseUrl = prefix + ServerApi.BASE_URL.url;
        }
        TdsApiClient tdsApiClient = new TdsApiClient.Builder()
                .baseUrl(baseUrl)
                .tdsClient(client)
                .build();
        Skynet.getInstance().registerTdsClient("TDSFriendsSDK", tdsApiClient);
    }

    /**
     * Builds the parameters handed to AddXUAInterceptor in initSkyNet, after initialising
     * GUIDHelper with the application.
     */
    public static XUAParams makeCommonHeaders(Application context){
        GUIDHelper.INSTANCE.init(context);
        return XUAParams.getCommonXUAParams("TDSFriendsSDK", BuildConfig.SDK_VERSION_CODE, BuildConfig.SDK_VERSION_NAME);
    }
}
