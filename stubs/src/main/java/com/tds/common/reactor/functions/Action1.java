// Stand-in for the SDK maker's common library (com.tds.common): its reactor's one-argument action,
// RxJava 1's.
package com.tds.common.reactor.functions;

public interface Action1<T> extends rx.functions.Action1<T> {
}
