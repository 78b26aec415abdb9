// Stand-in for ShareSDK's WeChat WXMediaMessage (an outside SDK that can't be had): a message the
// WeChat client hands to the app, with its media object.
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {

	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The payload of a message. */
	public interface IMediaObject extends Serializable {
	}
}
