// Stand-in for ShareSDK's WechatHandlerActivity (an outside SDK that can't be had): the activity
// the WeChat client starts; it hands the message of its start intent to the app's handler.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	/** The start intent's extra holding the WXMediaMessage. */
	public static final String EXTRA_MESSAGE = "wx_message";
	/** The start intent's extra that is true when WeChat asks the app to show the message. */
	public static final String EXTRA_SHOW = "wx_show";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXMediaMessage message = (WXMediaMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
		if (getIntent().getBooleanExtra(EXTRA_SHOW, false)) {
			onShowMessageFromWXReq(message);
		} else {
			onGetMessageFromWXReq(message);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
