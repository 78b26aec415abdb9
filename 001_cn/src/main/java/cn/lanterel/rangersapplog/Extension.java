/*
 * Gives the AIR runtime a new ExtensionContext on every createContext call, ignoring the context
 * type; initialize and dispose do nothing.
 */
package cn.lanterel.rangersapplog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		
        // 返回自定义的 FREContext 实例，注册成员函数
        return new ExtensionContext();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void initialize() {
		
	}

}
