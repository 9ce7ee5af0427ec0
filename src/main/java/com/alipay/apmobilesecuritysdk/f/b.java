package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

/** 串行后台队列
 */

public final class b {
    private static b a = new b();

	public static b a() {
        return a;
	}



	Thread b = null;
	LinkedList<Runnable> c = new LinkedList<Runnable>();

	/**
	 * Invoke in a serial background thread
	 * @param runnable
	 */
	public synchronized final void a(Runnable runnable) {
		c.add(runnable);

		// If the thread handling the queue was terminated,
		// create a new one to pick up newly added item(s)
		if (b == null) {
			b = new Thread(new c(this));
			b.start();
		}
	}
}
