/*
 * Sends one JSON HTTP request for the friends module and reports the outcome through a Listener or
 * an ErrorListener. The constructor makes sure two static values exist and all instances share
 * them: the TdsApiClient registered under "TDSFriendsSDK" and a map of device and app parameters.
 * NetUtil.initSkyNet has to register that client before a request is built. execute picks GET or
 * POST, runs the call on the io scheduler and delivers results on the Android main thread, either
 * parsing the body into a JSONObject or turning the failure into an error code and message.
 */
package com.tapsdk.friends.net;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;
import com.tapsdk.friends.TDSFriendCommonCore;
import com.tapsdk.friends.TDSFriendsPlatform;
import com.tapsdk.friends.constants.Constants;
import com.tapsdk.friends.utils.LogUtil;
import com.tds.common.entities.TapConfig;
import com.tds.common.localize.LocalizeManager;
import com.tds.common.net.Skynet;
import com.tds.common.net.TdsApiClient;
import com.tds.common.net.exception.ServerException;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tds.androidx.annotation.Nullable;

public class JsonWithHeadRequest {

    /**
     * Looked up lazily by initApiClient and shared by every request; while no client is registered
     * it stays null, and each new request retries the lookup.
     */
    private static TdsApiClient tdsApiClient;

    public static final int METHOD_GET = 0;

    public static final int METHOD_POST = 1;

    private int method = METHOD_POST;
    private final String url;
    private final JSONObject params;
    private final Listener<JSONObject> listener;
    private final ErrorListener errorListener;
    /**
     * Filled once by initCommonParams and passed with every request; once set it is never rebuilt.
     */
    private static HashMap<String,String> commonParams;

    public JsonWithHeadRequest(int method, String url, final @Nullable JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        initApiClient();
        initCommonParams();
        this.url = url;
        this.method = method;
        this.params = jsonRequest;
        // A null body always forces GET, so the POST constructor given a null jsonRequest sends a
        // GET request.
        if (params == null) {
            this.method = METHOD_GET;
        }
        this.listener = listener;
        this.errorListener = errorListener;
    }

    public JsonWithHeadRequest(String url, final @Nullable JSONObject jsonRequest, Listener<JSONObject> listener, ErrorListener errorListener) {
        this(METHOD_POST, url, jsonRequest, listener, errorListener);
    }

    public JsonWithHeadRequest(String url, Listener<JSONObject> listener, ErrorListener errorListener) {
        this(METHOD_GET, url, null, listener, errorListener);
    }


    public void execute() {
        // the session token is left out of the log
        Map<String, String> logHeaders = getHeaders();
        // getHeaders builds a new map on each call, so removing the session entry here only
        // changes the log line; the request itself calls getHeaders again and still sends the
        // token.
        logHeaders.remove("X-LC-Session");
        LogUtil.logd("send request  url = " + url + " params = " + params + "\ncommonParams" + commonParams + " \nheaders = " + logHeaders);
        if (method == METHOD_GET) {
            tdsApiClient.getAsync(url, commonParams, getHeaders())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            LogUtil.logd("request " + url + " response = " + s);
                            try {
                                // A body that is not valid JSON is reported as code -1 with
                                // "invalid json", and the listener is not called.
                                JSONObject data = new JSONObject(s);
                                if (null != listener) {
                                    listener.onResponse(data);
                                }
                            } catch (JSONException e) {
                                if (errorListener != null) {
                                    errorListener.onErrorResponse(-1, "invalid json");
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                            if (throwable instanceof ServerException) {
                                ServerException serverException = (ServerException) throwable;

                                LogUtil.logd("request  " + url + " error statusCode= " + serverException.statusCode + " msg = " + serverException.responseBody);
                                if (errorListener != null) {
                                    String errorMsg = serverException.message;
                                    String responseBody = serverException.responseBody;
                                    int code = serverException.statusCode;
                                    // The HTTP status and the exception message are defaults, and
                                    // a JSON body replaces them with its code and error fields. If
                                    // parsing fails, the raw body becomes the message, and the
                                    // code is the body's code only if that field was read before
                                    // the failure. For example, a body {"code":1,"error":"busy"}
                                    // gives (1, "busy"), and a plain-text body gives (status code,
                                    // that text).
                                    if (!TextUtils.isEmpty(serverException.responseBody)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(serverException.responseBody);
                                            code = jsonObject.getInt("code");
                                            errorMsg = jsonObject.getString("error");
                                        } catch (JSONException e) {
                                            errorMsg = responseBody;
                                        }
                                    }

                                    errorListener.onErrorResponse(code, errorMsg);
                                }
                            } else {
                                LogUtil.logd("request  " + url + " error " + throwable.getMessage());
                                if (errorListener != null) {
                                    // Failures other than ServerException, such as network errors,
                                    // are reported as -1, with an empty message when the throwable
                                    // has none.
                                    errorListener.onErrorResponse(-1, throwable.getMessage() == null ? "" : throwable.getMessage());
                                }
                            }
                        }
                    });
        } else {
            // Handled the same way as the GET branch, except the JSON body is sent with the
            // request.
            tdsApiClient.postAsync(url, commonParams, getHeaders(), params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            LogUtil.logd("request " + url + " response = " + s);
                            try {
                                JSONObject data = new JSONObject(s);
                                if (null != listener) {
                                    listener.onResponse(data);
                                }
                            } catch (JSONException e) {
                                if (errorListener != null) {
                                    errorListener.onErrorResponse(-1, "invalid json");
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable instanceof ServerException) {
                                ServerException serverException = (ServerException) throwable;

                                LogUtil.logd("request  " + url + " error statusCode= " + serverException.statusCode + " msg = " + serverException.responseBody);
                                if (errorListener != null) {
                                    String errorMsg = serverException.message;
                                    String responseBody = serverException.responseBody;
                                    int code = serverException.statusCode;
                                    if (!TextUtils.isEmpty(serverException.responseBody)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(serverException.responseBody);
                                            code = jsonObject.getInt("code");
                                            errorMsg = jsonObject.getString("error");
                                        } catch (JSONException e) {
                                            errorMsg = responseBody;
                                        }
                                    }

                                    errorListener.onErrorResponse(code, errorMsg);
                                }
                            } else {
                                LogUtil.logd("request  " + url + " error = " + throwable.getMessage());
                                if (errorListener != null) {
                                    // Unlike the GET branch, non-server failures here use
                                    // COMMON_ERROR_CODE.OTHER instead of -1.
                                    errorListener.onErrorResponse(Constants.COMMON_ERROR_CODE.OTHER, throwable.getMessage() == null ? "" : throwable.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the client registered by NetUtil.initSkyNet; when it is missing, only an error is
     * logged, and execute still needs it to be set.
     */
    private void initApiClient(){
        if (tdsApiClient == null){
            tdsApiClient = Skynet.getInstance().getTdsApiClient("TDSFriendsSDK");
            if (tdsApiClient == null) {
                LogUtil.loge("sdk not init before send request");
            }
        }
    }
    /**
     * The session header is added only while the user is logged in, so requests made before login
     * go without it. X-LC-Id comes from the client id in the shared TapConfig, and lang carries
     * the preferred language from LocalizeManager.
     */
    private Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (TDSFriendsPlatform.getInstance().hasLogin()){
            headers.put("X-LC-Session", TDSUser.getCurrentUser().getSessionToken());
        }
        headers.put("Connection", "close"); // disable keepAlive

        // get lean cloud id
        TapConfig tapConfig = TDSFriendCommonCore.getInstance().getTapConfig();
        headers.put("X-LC-Id", tapConfig.clientId);
        headers.put("Content-Type", "application/json");
        headers.put("lang", LocalizeManager.getPreferredLanguageString());
        return headers;
    }

    /**
     * The type parameter is named JSONObject, so inside this interface it is a type variable and
     * not org.json.JSONObject; the enclosing class uses it as Listener<org.json.JSONObject>.
     */
    public interface Listener<JSONObject> {

        void onResponse(JSONObject response);
    }

    public interface ErrorListener {

        /**
         * errorCode is a code from the response body, an HTTP status, -1 or
         * COMMON_ERROR_CODE.OTHER, depending on how the request failed.
         */
        void onErrorResponse(int errorCode, String msg);
    }

    /**
     * The map is assigned before the package lookup. If no activity is available yet or the lookup
     * throws, pkg_name, app_ver and app_ver_code stay missing for all later requests, because this
     * early return skips rebuilding.
     */
    private void initCommonParams(){
        if (commonParams != null){
            return;
        }

        commonParams = new HashMap<>();
        String sdk_ver = "3.7.0";
        String pt = "Android";
        // The Android API level is stored as text, so 30 becomes "30".
        int os = Build.VERSION.SDK_INT;
        String brand = Build.BRAND;
        String mod = Build.MODEL;
        commonParams.put("sdk_ver", sdk_ver);
        commonParams.put("pt", pt);
        commonParams.put("os", os + "");
        commonParams.put("brand", brand);
        commonParams.put("mod", mod);

        try {
            Activity activity = TDSFriendsPlatform.getInstance().getActivity();
            if (activity != null) {
                String pkg_name = activity.getPackageName();
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                String app_ver = info.versionName;
                int app_ver_code = info.versionCode;
                commonParams.put("pkg_name", pkg_name);
                commonParams.put("app_ver", app_ver);
                commonParams.put("app_ver_code", app_ver_code + "");
            }
        } catch (Throwable e) {
            LogUtil.loge("init common params fail error = " +e.getMessage());
        }
    }
}
