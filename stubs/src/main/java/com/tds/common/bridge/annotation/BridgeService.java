// Stand-in for the SDK maker's common library (com.tds.common): BridgeService names a bridge service for the engine.
package com.tds.common.bridge.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BridgeService {
	/** the service's name, as the engine calls it */
	String value();
}
