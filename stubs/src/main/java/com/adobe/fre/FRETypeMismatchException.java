// Stand-in for the Adobe AIR runtime's FRETypeMismatchException (the host can't be had): an
// ActionScript value read as a type it is not.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {

	FRETypeMismatchException(String message) {
		super(message);
	}
}
