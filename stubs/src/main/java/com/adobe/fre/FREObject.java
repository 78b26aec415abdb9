// Stand-in for the Adobe AIR runtime's FREObject (the host can't be had): an ActionScript value
// handed across the native-extension boundary, held here as its string form.
package com.adobe.fre;

public class FREObject {

	private final String value;

	FREObject(String value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public String getAsString() throws FRETypeMismatchException {
		return value;
	}

	/** Like ActionScript's int(), but a value that is no whole number throws. */
	public int getAsInt() {
		return Integer.parseInt(value);
	}
}
