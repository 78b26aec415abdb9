// Stand-in for the Adobe AIR runtime's part of the app (the host can't be had): the app's launcher
// activity, which loads a native extension by its class name, creates its context, calls one of
// its functions by key and prints every status event and the return value.
package com.adobe.fre;

import android.app.Activity;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class AIRHostActivity extends Activity {

	/** The status events received so far, each "(code, level)". */
	public final List<String> statusEvents = new ArrayList<>();

	public FREContext load(String extensionClass) throws ReflectiveOperationException {
		FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
		extension.initialize();
		FREContext context = extension.createContext("");
		context.host = this;
		return context;
	}

	/** Calls a function as ActionScript does with an Array: the values, if any, arrive as one Array. */
	public FREObject call(FREContext context, String key, String... values) {
		return call(context, key, values.length == 0 ? new FREObject[0] : new FREObject[] {new FREArray(values)});
	}

	/** Calls a function with the arguments as given. */
	public FREObject call(FREContext context, String key, FREObject[] args) {
		FREObject result = context.getFunctions().get(key).call(context, args);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	void onStatusEvent(String code, String level) {
		String event = "(" + code + ", " + level + ")";
		statusEvents.add(event);
		System.out.println("status event: " + event);
	}

	/**
	 * args: the extension's class, the function's key, then the values handed to it as one Array, or
	 * after "--string" each as a String.
	 */
	public static void main(String[] args) throws Exception {
		AIRHostActivity host = Robolectric.buildActivity(AIRHostActivity.class).setup().get();
		FREContext context = host.load(args[0]);
		FREObject result;
		if (args.length > 2 && args[2].equals("--string")) {
			FREObject[] strings = new FREObject[args.length - 3];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = FREObject.newObject(args[i + 3]);
			}
			result = host.call(context, args[1], strings);
		} else {
			result = host.call(context, args[1], Arrays.copyOfRange(args, 2, args.length));
		}
		System.out.println("returned: " + (result == null ? null : result.getAsString()));
	}
}
