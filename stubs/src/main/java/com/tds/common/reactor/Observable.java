// Stand-in for the SDK maker's common library (com.tds.common): its reactor's Observable. RxJava 1
// does the work; this wraps its Observable with the operators the callers use.
package com.tds.common.reactor;

import com.tds.common.reactor.functions.Action1;
import com.tds.common.reactor.functions.Func1;

import java.util.concurrent.Callable;

import rx.Scheduler;
import rx.Subscription;

public class Observable<T> {
	private final rx.Observable<T> source;

	private Observable(rx.Observable<T> source) {
		this.source = source;
	}

	/** emits what the callable returns, or its exception, when subscribed */
	public static <T> Observable<T> fromCallable(Callable<? extends T> callable) {
		return new Observable<>(rx.Observable.fromCallable(callable));
	}

	public static <T> Observable<T> error(Throwable error) {
		return new Observable<>(rx.Observable.error(error));
	}

	public <R> Observable<R> map(Func1<? super T, ? extends R> func) {
		return new Observable<>(source.map(func));
	}

	public Observable<T> subscribeOn(Scheduler scheduler) {
		return new Observable<>(source.subscribeOn(scheduler));
	}

	public Observable<T> observeOn(Scheduler scheduler) {
		return new Observable<>(source.observeOn(scheduler));
	}

	public Subscription subscribe(Action1<? super T> onNext, Action1<Throwable> onError) {
		return source.subscribe(onNext, onError);
	}
}
