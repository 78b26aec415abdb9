/*
 * Checks the two ways WXEntryActivity handles an app-extend message whose extInfo is room=42. With
 * EXTRA_SHOW set, the activity toasts the extInfo; without it, the activity starts
 * AIRHostActivity. message builds both intents, which differ only in that flag.
 */
package air.cn.kx.yttxfeidou.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adobe.fre.AIRHostActivity;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static Intent message(boolean show) {
        return new Intent().putExtra(WechatHandlerActivity.EXTRA_SHOW, show)
                .putExtra(WechatHandlerActivity.EXTRA_MESSAGE, new WXMediaMessage(new WXAppExtendObject("room=42")));
    }

    @Test
    public void anAppExtendMessageToastsItsExtInfo() {
        Robolectric.buildActivity(WXEntryActivity.class, message(true)).create();
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMessageLaunchesTheApp() {
        // The started activity is read from the shadow's queue of started intents, so it is
        // checked without being run.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, message(false)).create().get();
        assertEquals(AIRHostActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
