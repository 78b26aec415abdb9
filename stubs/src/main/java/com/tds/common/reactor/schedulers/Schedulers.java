// Stand-in for the SDK maker's common library (com.tds.common): its reactor's schedulers, RxJava 1's.
package com.tds.common.reactor.schedulers;

import rx.Scheduler;

public final class Schedulers {

	private Schedulers() {
	}

	/** a pool of threads for blocking work such as network calls */
	public static Scheduler io() {
		return rx.schedulers.Schedulers.io();
	}
}
