// Stand-in for the SDK maker's common library (com.tds.common): its reactor's one-argument
// function, RxJava 1's.
package com.tds.common.reactor.functions;

public interface Func1<T, R> extends rx.functions.Func1<T, R> {
}
