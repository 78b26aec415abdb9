// Stand-in for a device: runs a start's main(String[]) inside Robolectric's Android sandbox, with
// the part's manifest and resources as its tests see them, its content providers created as the
// app starts, its log printed, a WebView engine and the IMEI that the system property device.imei
// gives (none without it).
package sandbox;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class Start {

	private static final String SEPARATOR = "\u0001";

	/** args: the class whose main runs in the sandbox, then its command line. */
	public static void main(String[] args) {
		System.setProperty("start.class", args[0]);
		System.setProperty("start.args", String.join(SEPARATOR, Arrays.copyOfRange(args, 1, args.length)));
		Result result = new JUnitCore().run(Sandbox.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Creates the content providers the manifest declares, as a device does when the app starts. */
	public static void installProviders() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ProviderInfo[] providers = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
		for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
			// an app's own providers get the Application as their context
			((ContentProvider) Class.forName(provider.name).getDeclaredConstructor().newInstance()).attachInfo(context, provider);
		}
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = WebEngine.class)
	public static class Sandbox {

		@Test
		public void start() throws Exception {
			ShadowLog.stream = System.out;
			String imei = System.getProperty("device.imei", "");
			if (!imei.isEmpty()) {
				shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(imei);
			}
			installProviders();
			String line = System.getProperty("start.args");
			String[] args = line.isEmpty() ? new String[0] : line.split(SEPARATOR);
			Class.forName(System.getProperty("start.class")).getMethod("main", String[].class).invoke(null, (Object) args);
		}
	}
}
