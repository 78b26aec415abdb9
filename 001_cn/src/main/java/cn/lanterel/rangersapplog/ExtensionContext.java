/*
 * Exposes six AIR function keys (init, login, register, logout, pay and ads), each bound to its
 * own function object. getFunctions builds a new map with new instances on every call, and dispose
 * does nothing.
 */
package cn.lanterel.rangersapplog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class ExtensionContext extends FREContext {

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<>();
		functionMap.put("init", new InitFunction());
		functionMap.put("login", new LoginFunction());
		functionMap.put("register", new RegisterFunction());
		functionMap.put("logout", new LogoutFunction());
		functionMap.put("pay", new PayFunction());
		functionMap.put("ads", new AdsFunction());
		return functionMap;
	}

}
