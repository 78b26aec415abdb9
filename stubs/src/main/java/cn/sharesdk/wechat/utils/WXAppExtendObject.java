// Stand-in for ShareSDK's WeChat WXAppExtendObject (an outside SDK that can't be had): an app
// message's payload, with the app's own information.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	public String extInfo;

	public WXAppExtendObject(String extInfo) {
		this.extInfo = extInfo;
	}
}
