/*
 * Gives the extension runtime one KxContext, created on the first request and returned again for
 * every later one.
 */
package com.ixlerix.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class KxExtension implements FREExtension {
	private KxContext context;
	
	@Override
	public FREContext createContext(String contextType) {
		// contextType is ignored, so every context type shares this same instance.
		if(context==null){
			context=new KxContext();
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
