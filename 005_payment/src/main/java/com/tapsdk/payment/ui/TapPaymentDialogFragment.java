/*
 * newInstance puts the start URL and an optional domain into the fragment arguments. onCreateView
 * builds a JavaScript-enabled WebView that loads the URL and routes each navigation through
 * shouldOverrideUrlLoading. A navigation to the result path becomes one callback and closes the
 * dialog, and a navigation to the host in WX_PAY_URL is reloaded with a Referer header. The
 * callback from setWebPayCallback must be set before the page ends or the dialog is cancelled,
 * since report calls it without a check.
 */
package com.tapsdk.payment.ui;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;

/**
 * The web cashier: shows the cashier page full screen in a WebView and reports how the purchase
 * ended, once. The page ends by leading to .../payment/result?status=success|fail|cancel (with a
 * reason on fail); closing the dialog before that is a cancel.
 */
public class TapPaymentDialogFragment extends DialogFragment {
    private static final String KEY_URL = "url";
    private static final String KEY_WX_AUTHORIZED_DOMAIN_NAME = "wxAuthorizedDomainName";
    private static final String RESULT_PATH = "/payment/result";
    /**
     * WeChat Pay's web pages take only requests whose Referer is the domain authorised for the game.
     */
    private static final String WX_PAY_URL = "https://wx.tenpay.com/";

    private WebPayCallback webPayCallback;
    /**
     * The last URL the page navigated to, handed to whichever callback reports the end.
     */
    private String currentUrl;
    /**
     * Guards report so that a result navigation followed by a cancel yields only one callback.
     */
    private boolean reported = false;

    public interface WebPayCallback {
        void paySuccess(String url);

        void payFail(String reason, String url);

        void userCancel(String url);
    }

    public static TapPaymentDialogFragment newInstance(String url, String wxAuthorizedDomainName) {
        TapPaymentDialogFragment fragment = new TapPaymentDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_URL, url);
        arguments.putString(KEY_WX_AUTHORIZED_DOMAIN_NAME, wxAuthorizedDomainName);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setWebPayCallback(WebPayCallback webPayCallback) {
        this.webPayCallback = webPayCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be chosen before the dialog is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                Uri uri = Uri.parse(url);
                // Only the path is compared, so any host matches; e.g.
                // .../payment/result?status=fail&reason=declined leads to payFail("declined",
                // url).
                if (RESULT_PATH.equals(uri.getPath())) {
                    report(uri.getQueryParameter("status"), uri.getQueryParameter("reason"));
                    // dismissAllowingStateLoss avoids an exception if the Activity has already
                    // saved its state.
                    dismissAllowingStateLoss();
                    return true;
                }
                String wxAuthorizedDomainName = getArguments().getString(KEY_WX_AUTHORIZED_DOMAIN_NAME);
                // Without a configured domain, the pay page loads normally through the return
                // false below.
                if (url.startsWith(WX_PAY_URL) && !TextUtils.isEmpty(wxAuthorizedDomainName)) {
                    view.loadUrl(url, Collections.singletonMap("Referer", wxAuthorizedDomainName));
                    return true;
                }
                return false;
            }
        });
        // Seeds currentUrl so that a cancel before any navigation still reports the start URL.
        currentUrl = getArguments().getString(KEY_URL);
        webView.loadUrl(currentUrl);
        return webView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report("cancel", null);
    }

    private void report(String status, String reason) {
        if (reported) {
            return;
        }
        reported = true;
        if ("success".equals(status)) {
            webPayCallback.paySuccess(currentUrl);
        } else if ("cancel".equals(status)) {
            webPayCallback.userCancel(currentUrl);
        } else {
            webPayCallback.payFail(reason, currentUrl);
        }
    }
}
