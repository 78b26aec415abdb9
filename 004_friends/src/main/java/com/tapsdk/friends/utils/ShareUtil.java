/*
 * Builds and reads friend-invitation links. generateShareEncodeMessage puts a Base64 ext object
 * inside a Base64 p object and places p in the URL query. parseShareLink reverses this, taking ext
 * either as its own parameter or wrapped in p, and keeps the other parameters unchanged. Both
 * sides use URL-safe Base64 without line breaks, so the values fit in a query string and decode
 * with the same flags.
 */
package com.tapsdk.friends.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.tapsdk.friends.entities.TDSFriendLinkInfo;
import com.tds.common.localize.LocalizeManager;
import com.tds.common.net.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ShareUtil {
    private static final String URL_EXT_KEY = "ext";
    private static final String URL_P_KEY = "p";

    /**
     * Identity and func travel only inside ext, while role_name appears in both p and ext. If a
     * put throws, the error is printed and the link is still built from the fields added before
     * it.
     */
    public static String generateShareEncodeMessage(String domain, String nickname, String objectId, String func) {
        // 构造参数
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role_name", nickname);
            jsonObject.put("lang", LocalizeManager.getPreferredLanguageString());
            JSONObject extObject = new JSONObject();
            extObject.put("func", func);
            extObject.put("identity", objectId);
            extObject.put("role_name", nickname);
            String ext = extObject.toString();
            String newExt = Base64.encodeToString(ext.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
            jsonObject.put(URL_EXT_KEY, newExt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 构造链接
        String p = Base64.encodeToString(jsonObject.toString().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
        Map<String, String> params = new HashMap<>();
        params.put("p", p);
        return HttpUtil.buildUrl(domain, params);
    }

    /**
     * 构建带参数的 URL。如 url 存在 "?" 则会在其后拼接；否则在 url 后添加 "?"
     * 假设不支持重复的 key
     */
    public static String appendQueryData(String url, Map<String, Object> data) {
        // With an empty URL, a null map or no keys, the input URL is returned unchanged instead of
        // gaining a bare '?'.
        if (TextUtils.isEmpty(url) || data == null || data.keySet().size() == 0) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        Uri.Builder uriBuilder = uri.buildUpon();
        Set<String> keys = data.keySet();
        for (String key : keys) {
            if (TextUtils.isEmpty(key)) continue;
            Object object = data.get(key);
            // Values become text through toString(), and a null value is passed on as null.
            String value = object == null ? null : object.toString();
            uriBuilder.appendQueryParameter(key, value);
        }
        return uriBuilder.build().toString();
    }

    /**
     * Returns null for an empty link. The ext parameter, top-level or inside p, is decoded into
     * the first map. Every other query parameter is copied as it is into the second map.
     */
    public static TDSFriendLinkInfo parseShareLink(String shareLink) {
        if (TextUtils.isEmpty(shareLink)) {
            return null;
        }

        Uri url = Uri.parse(shareLink);
        if (url != null) {
            Map<String, String> extMaps = new HashMap<>();
            Map<String, String> queryMaps = new HashMap<>();
            Set<String> queryParameterNames = url.getQueryParameterNames();
            for (String name : queryParameterNames) {
                // If a link carries both ext and p, both are decoded, and whichever is processed
                // later overwrites identity and role_name in extMaps.
                if (name.equals(URL_EXT_KEY) || name.equals(URL_P_KEY)) {
                    try {
                        String encodeStr = url.getQueryParameter(name);
                        if (name.equals(URL_P_KEY)) {
                            // p decodes to the JSON made by generateShareEncodeMessage, and its
                            // ext string is then decoded like a top-level ext.
                            String p = new String(Base64.decode(encodeStr, Base64.URL_SAFE | Base64.NO_WRAP));
                            encodeStr = new JSONObject(p).getString(URL_EXT_KEY);
                        }
                        String ext = new String(Base64.decode(encodeStr, Base64.URL_SAFE | Base64.NO_WRAP));
                        JSONObject jsonObject = new JSONObject(ext);
                        // A missing func counts as an invitation. Any other func leaves extMaps
                        // untouched.
                        String func = jsonObject.optString("func", "invitation");
                        if (func.equals("invitation")) {
                            String tdsId = jsonObject.optString("identity");
                            Object roleName = jsonObject.opt("role_name");
                            String nickName = roleName == null ? null : roleName.toString();
                            extMaps.put("identity", tdsId);
                            extMaps.put("role_name", nickName);
                            LogUtil.logd(" tdsId = " + tdsId);
                        } else {
                            LogUtil.loge("func not supported");
                        }
                    } catch (Exception e) {
                        // Bad Base64 or JSON in one parameter is only logged, and the loop goes
                        // on, so a result is still returned.
                        LogUtil.loge("" + e.getMessage());
                    }
                } else {
                    queryMaps.put(name, url.getQueryParameter(name));
                }
            }
            // A link without a query yields two empty maps, not null.
            return new TDSFriendLinkInfo(extMaps, queryMaps);
        }
        return null;
    }

}
