/*
 * Exposes the seven Tracking bridge functions to ActionScript under the keys init, register,
 * login, payment, order, event and exit. ActionScript calls each function by its key.
 */
package cn.lanterel.andreyun.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class KxContext extends FREContext {

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each call builds a new map holding new function instances.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("init", new InitFunction());
		functionMap.put("register", new RegisterFunction());
		functionMap.put("login", new LoginFunction());
		functionMap.put("payment", new PaymentFunction());
		functionMap.put("order", new OrderFunction());
		functionMap.put("event",new EventFunction());
		functionMap.put("exit",new ExitFunction());
		
		return functionMap;
	}

}
