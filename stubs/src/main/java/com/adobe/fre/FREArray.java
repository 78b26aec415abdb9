// Stand-in for the Adobe AIR runtime's FREArray (the host can't be had): an ActionScript Array of
// FREObjects.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject {

	private final List<FREObject> items = new ArrayList<>();

	FREArray(String... values) {
		super(null);
		for (String value : values) {
			items.add(new FREObject(value));
		}
	}

	/** An Array is no String: reading it as one is a type mismatch, as in AIR. */
	@Override
	public String getAsString() throws FRETypeMismatchException {
		throw new FRETypeMismatchException("an Array is no String");
	}

	public FREObject getObjectAt(long index) {
		return items.get((int) index);
	}
}
