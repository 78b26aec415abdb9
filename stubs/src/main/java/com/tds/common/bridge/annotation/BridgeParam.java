// Stand-in for the SDK maker's common library (com.tds.common): BridgeParam names the argument of a
// bridge method that the engine passes under that key.
package com.tds.common.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
	/** the argument's key */
	String value();

	/** for an array argument: the class of its items */
	Class<?> arrayClz() default Object.class;
}
