// Stand-in for the SDK maker's common library (com.tds.common): its reactor's Android scheduler, an
// RxJava 1 scheduler that runs work on the main thread through its Looper.
package com.tds.common.reactor.rxandroid.schedulers;

import android.os.Handler;
import android.os.Looper;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public final class AndroidSchedulers {

	private AndroidSchedulers() {
	}

	public static Scheduler mainThread() {
		return Schedulers.from(work -> new Handler(Looper.getMainLooper()).post(work));
	}
}
