package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import air.cn.kx.yttxfeidou.wxapi.WXEntryActivity;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** WeChat's part: opens the app's WXEntryActivity with a show request, then a get request. */
public class WeChatExample {

	/** args: the extInfo of the app message WeChat hands over. */
	public static void main(String[] args) {
		WXMediaMessage message = new WXMediaMessage(new WXAppExtendObject(args[0]));
		Intent show = new Intent().putExtra(WechatHandlerActivity.EXTRA_SHOW, true)
				.putExtra(WechatHandlerActivity.EXTRA_MESSAGE, message);
		Robolectric.buildActivity(WXEntryActivity.class, show).create();
		System.out.println("show request: toast " + ShadowToast.getTextOfLatestToast());
		Intent get = new Intent().putExtra(WechatHandlerActivity.EXTRA_MESSAGE, message);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, get).create().get();
		System.out.println("get request: started " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
