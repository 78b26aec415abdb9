// Stand-in for a device's main thread, which runs its messages by itself: under Robolectric the
// caller's thread is the main thread, and this runs its Looper's messages until a condition holds.
package sandbox;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

public final class MainThread {

	private MainThread() {
	}

	/** runs the main Looper's messages until done holds; fails after 30 s */
	public static void runUntil(BooleanSupplier done) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
		ShadowLooper.idleMainLooper();
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new IllegalStateException("timed out waiting on the main thread");
			}
			LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
			ShadowLooper.idleMainLooper();
		}
	}
}
