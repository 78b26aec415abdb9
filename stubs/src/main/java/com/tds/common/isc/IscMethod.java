// Stand-in for the SDK maker's common library (com.tds.common): IscMethod names a method of an
// IscService that other modules of the app may call by name.
package com.tds.common.isc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface IscMethod {
	/** the method's name */
	String value();
}
