/*
 * Entry point of the native extension. It creates one KxContext on the first createContext call
 * and returns that same instance on every later call, whatever the context type.
 */
package cn.lanterel.andreyun.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class KxExtension implements FREExtension {
	
	private KxContext context;

	@Override
	public FREContext createContext(String contextType) {
		if(context == null){
			context = new KxContext();
		}
		return context;
	}

	@Override
	public void dispose() {

	}

	@Override
	public void initialize() {

	}

}
