// Stand-in for a game engine's host (a Unity or Unreal game, which can't be had) and the bridge it
// reaches the SDKs' bridge services through: a service (an IBridgeService whose class or interface
// carries @BridgeService) is registered under that name; a call names the service and a
// @BridgeMethod and gives the arguments as one JSON object keyed by the @BridgeParam names (a
// String argument given as a JSON object or array gets its JSON text); a BridgeCallback argument is
// the caller's callback, which gets each JSON answer, an Activity argument the host's activity.
package sandbox;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineBridge {

	private static final Gson GSON = new Gson();
	private final Activity activity;
	private final Map<String, IBridgeService> services = new HashMap<>();

	/** activity: the engine's activity */
	public EngineBridge(Activity activity) {
		this.activity = activity;
	}

	/** Registers service under the name its @BridgeService gives. */
	public void register(IBridgeService service) {
		for (Class<?> type : types(service.getClass())) {
			BridgeService name = type.getAnnotation(BridgeService.class);
			if (name != null) {
				services.put(name.value(), service);
				return;
			}
		}
		throw new IllegalArgumentException(service.getClass() + " has no @BridgeService");
	}

	/** Calls the method named method of the service named service; args: a JSON object or null. */
	public void call(String service, String method, String args, BridgeCallback callback) {
		IBridgeService target = services.get(service);
		JsonObject values = args == null ? new JsonObject() : JsonParser.parseString(args).getAsJsonObject();
		for (Class<?> type : target == null ? List.<Class<?>>of() : types(target.getClass())) {
			for (Method candidate : type.getDeclaredMethods()) {
				BridgeMethod name = candidate.getAnnotation(BridgeMethod.class);
				if (name != null && name.value().equals(method)) {
					Parameter[] parameters = candidate.getParameters();
					Object[] arguments = new Object[parameters.length];
					for (int i = 0; i < parameters.length; i++) {
						arguments[i] = argument(parameters[i], values, callback);
					}
					try {
						candidate.invoke(target, arguments);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(service + "." + method + " failed", e.getCause());
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
					return;
				}
			}
		}
		throw new IllegalArgumentException("no bridge method " + service + "." + method);
	}

	private Object argument(Parameter parameter, JsonObject values, BridgeCallback callback) {
		Class<?> type = parameter.getType();
		if (type == BridgeCallback.class) {
			return callback;
		} else if (Activity.class.isAssignableFrom(type)) {
			return activity;
		}
		BridgeParam key = parameter.getAnnotation(BridgeParam.class);
		JsonElement value = key == null ? null : values.get(key.value());
		if (value == null || value.isJsonNull()) {
			return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
		} else if (type == String.class && !value.isJsonPrimitive()) {
			return value.toString();
		} else if (type.isArray() && key.arrayClz() != Object.class) {
			type = Array.newInstance(key.arrayClz(), 0).getClass();
		}
		return GSON.fromJson(value, type);
	}

	/** the class, its superclasses and the interfaces of each */
	private static List<Class<?>> types(Class<?> type) {
		List<Class<?>> types = new ArrayList<>();
		for (Class<?> each = type; each != null; each = each.getSuperclass()) {
			types.add(each);
			types.addAll(Arrays.asList(each.getInterfaces()));
		}
		return types;
	}
}
