/*
 * Drives each AIR extension through a Robolectric AIRHostActivity the way the runtime would: load
 * an extension class by name to get its context, then call functions by key with string or
 * FREObject arguments. Each test checks two outputs. The first is the status events the host
 * records from the context. The second is the log lines the extension writes under its library's
 * tag, read back through ShadowLog, so whole call sequences and argument order are compared at
 * once.
 */
package air.cn.kx.yttxfeidou;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.adobe.fre.AIRHostActivity;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import cn.lanterel.rangersapplog.TheApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Each extension as the AIR host runs it: extension, context, then function by key. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {

	/**
	 * A fresh host per test, which setUp takes through the whole Robolectric create, start and
	 * resume sequence.
	 */
	private AIRHostActivity host;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(AIRHostActivity.class).setup().get();
	}

	/**
	 * Keeps only the message text of each line ShadowLog captured under tag, in logging order.
	 */
	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void reyun() throws Exception {
		// load takes the extension's class name and returns the context that extension creates.
		FREContext context = host.load("cn.lanterel.andreyun.ane.KxExtension");
		host.call(context, "init", "appKey1", "channelA");
		host.call(context, "register", "acc1");
		host.call(context, "login", "acc1");
		host.call(context, "payment", "alipay", "o1", "gem", "12.5");
		host.call(context, "order", "o2", "gem", "6.00");
		host.call(context, "event", "levelUp");
		host.call(context, "exit");
		// payment and order send no status event, so only five of the seven calls appear here, and
		// exit reports under Login.
		assertEquals(asList("(Init, appId:appKey1,channelId:channelA)", "(Register, accountId:acc1)",
				"(Login, accountId:acc1)", "(Event, eventName:levelUp)", "(Login, exitSdk)"), host.statusEvents);
		// order logs amount=6.0 for the argument 6.00, so that function parses the amount as a
		// number before logging it.
		assertEquals(asList("initWithKeyAndChannelId appKey=appKey1 channelId=channelA",
				"setRegisterWithAccountID accountId=acc1", "setLoginSuccessBusiness accountId=acc1",
				"setPayment payType=alipay orderId=o1 name=gem amount=12.5", "setOrder orderId=o2 name=gem amount=6.0",
				"setEvent eventName=levelUp", "exitSdk"), logs("Tracking"));
	}

	@Test
	public void talkingData() throws Exception {
		FREContext context = host.load("cn.lanterel.andtalkingdata.ane.KxExtension");
		host.call(context, "init", "td1", "channelB");
		host.call(context, "register", "acc2");
		host.call(context, "login", "acc2");
		host.call(context, "createRole", "acc2");
		host.call(context, "payment", "acc2", "o3", "1001", "CNY", "6");
		host.call(context, "event", "open");
		host.call(context, "receiveDeepLink", "app://open");
		assertEquals(asList("(Init, appId:td1,channelId:channelB)", "(Register, accountId:acc2)",
				"(Login, accountId:acc2)", "(CreateRole, accountId:acc2)", "(onPay, orderId:o3)", "(Event, eventName:open)",
				"(ReceiveDeepLink, bundleid:app://open)"), host.statusEvents);
		// The event call logs onCustEvent1 rather than the event name, while its status event does
		// carry the name.
		assertEquals(asList("init appId=td1 channelId=channelB", "onRegister accountId=acc2", "onLogin accountId=acc2",
				"onCreateRole accountId=acc2", "onPay accountId=acc2 orderId=o3 itemId=1001 currencyType=CNY amount=6",
				"onCustEvent1", "onReceiveDeepLink bundleId=app://open"), logs("TalkingDataAppCpa"));
	}

	@Test
	public void rangersAppLog() throws Exception {
		FREContext context = host.load("cn.lanterel.rangersapplog.Extension");
		host.call(context, "init");
		host.call(context, "login", "u1");
		host.call(context, "register", "u1");
		host.call(context, "logout");
		host.call(context, "pay", "30");
		host.call(context, "ads");
		// Only setUserUniqueID reaches the AppLog tag, and with id=null even though login passed
		// u1; the other calls show up only as status events.
		assertEquals(asList("setUserUniqueID id=null"), logs("AppLog"));
		// init takes no arguments here, yet its status event names an app id and channel, so those
		// values do not come from the call.
		assertEquals(asList("(rangersApplog, Appid=10000001,Channel=cn_kx)", "(DouYin, onEventRegister)",
				"(DouYin, 登陆返回 userUniqueID:u1)", "(DouYin, 注册返回 userUniqueID:u1)", "(DouYin, Logout返回)",
				"(DouYin, 支付返回：jine->30,rangersApplogChannel->cn_kx)", "(Ads, 广告 返回)"), host.statusEvents);
	}

	@Test
	public void apkImeiReturnsTheDeviceId() throws Exception {
		// The device id is planted on the shadowed TelephonyManager before loading, so
		// getApkIMEI's return value can be checked against it.
		shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("8675309");
		FREContext context = host.load("cn.lanterel.apkimei.ane.KxExtension");
		assertEquals("8675309", host.call(context, "getApkIMEI").getAsString());
	}

	@Test
	public void xgPush() throws Exception {
		FREContext context = host.load("com.ixlerix.ane.KxExtension");
		// deleteTag is called here with a ready FREObject array instead of strings; call accepts
		// both forms.
		host.call(context, "deleteTag", new FREObject[] {FREObject.newObject("vip")});
		host.call(context, "deleteTag", new FREObject[] {FREObject.newObject("new")});
		// The first argument, custom, does not appear in the logged line; the remaining five map
		// in order to id, title, flags, tickerText and when.
		host.call(context, "setPushNotificationBuilder", "custom", "7", "Title", "16", "tick", "1500");
		// setPushNotificationBuilder sends no status event, so only the two deletes show.
		assertEquals(asList("(XgDeleteTag, delete resultvip)", "(XgDeleteTag, delete resultnew)"), host.statusEvents);
		assertEquals(asList("deleteTag tagName=vip", "deleteTag tagName=new",
				"setPushNotificationBuilder id=7 title=Title flags=16 tickerText=tick when=1500"), logs("XGPushManager"));
	}

	@Test
	public void theApplicationStartsWithTheManifest() throws Exception {
		// The application Robolectric built from the manifest must be TheApplication.
		assertTrue(RuntimeEnvironment.getApplication() instanceof TheApplication);
	}

	@Test
	public void checkedArgumentsSendErrorEvents() throws Exception {
		// Every call below has a missing or non-numeric argument, and each must send exactly one
		// error status event, in call order.
		FREContext reyun = host.load("cn.lanterel.andreyun.ane.KxExtension");
		// login with no account id reports as a Register error, not a Login error.
		host.call(reyun, "login");
		host.call(reyun, "init", "appKey1");
		host.call(reyun, "order", "o2", "gem", "six");
		FREContext talkingData = host.load("cn.lanterel.andtalkingdata.ane.KxExtension");
		// 10.5 in the item id position is rejected with a Payment error, so that argument must be
		// a whole number.
		host.call(talkingData, "payment", "acc2", "o3", "10.5", "CNY", "6");
		FREContext rangers = host.load("cn.lanterel.rangersapplog.Extension");
		host.call(rangers, "login");
		host.call(rangers, "pay", "thirty");
		FREContext xg = host.load("com.ixlerix.ane.KxExtension");
		host.call(xg, "deleteTag");
		// when is given as soon, which fails the numeric check.
		host.call(xg, "setPushNotificationBuilder", "custom", "8", "Title", "16", "tick", "soon");
		// Neither rejected call reaches XGPushManager's log, not even deleteTag with no tag.
		assertTrue(logs("XGPushManager").isEmpty());
		List<String> levels = new ArrayList<>();
		for (String event : host.statusEvents) {
			// Keeps the text from after the first ", " through error:; for example, an event (Tag,
			// Init error: bad) gives Init error:.
			levels.add(event.substring(event.indexOf(", ") + 2, event.indexOf("error:") + 6));
		}
		assertEquals(asList("Register error:", "Init error:", "Order error:", "Payment error:", "LoginFunction error:",
				"pay error:", "delete error:", "setPushNotification error:"), levels);
	}
}
