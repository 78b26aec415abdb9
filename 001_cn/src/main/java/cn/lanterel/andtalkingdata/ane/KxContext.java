/*
 * Maps the seven ActionScript-visible names init, register, login, createRole, payment, event and
 * receiveDeepLink to their TalkingDataAppCpa bridge functions. Each call from ActionScript is
 * routed through this map.
 */
package cn.lanterel.andtalkingdata.ane;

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
		// Each call of getFunctions builds a new map holding new function instances.
		Map<String, FREFunction> functionMap = new HashMap<>();
		functionMap.put("init", new InitFunction());
		functionMap.put("register", new RegisterFunction());
		functionMap.put("login", new LoginFunction());
		functionMap.put("createRole", new CreateRoleFunction());
		functionMap.put("payment", new PaymentFunction());
		functionMap.put("event", new EventFunction());
		functionMap.put("receiveDeepLink",new ReceiveDeepLinkFunction());
		
		return functionMap;
	}

}
