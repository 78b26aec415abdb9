// Stand-in for the Adobe AIR runtime's FREExtension (the host can't be had): the class the host
// loads by name from the extension's descriptor.
package com.adobe.fre;

public interface FREExtension {

	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
