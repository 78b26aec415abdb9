// Stand-in for the Adobe AIR runtime's FREArray (the host can't be had): an ActionScript Array of
// FREObjects.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject {

	private final List<FREObject> items = new ArrayList<>();

	FREArray(String... values) {
		// read as a string, an Array joins its items with commas, as ActionScript's String(array)
		super(String.join(",", values));
		for (String value : values) {
			items.add(new FREObject(value));
		}
	}

	public FREObject getObjectAt(long index) {
		return items.get((int) index);
	}
}
