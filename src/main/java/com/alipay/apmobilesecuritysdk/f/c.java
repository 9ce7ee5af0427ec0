package com.alipay.apmobilesecuritysdk.f;

/** 类对象队列的具体实现类
 * 
 * This worker is started when there is work to be done,
 * and terminated after all work is finished.
 *
 */

final class c implements Runnable {
    /**
     * 队列实例
     */
	final b a;

    /** 构造函数
     *
     * @param queue
     */
	c(b queue) {
		this.a = queue;
	}

    /**
     * 异步线程具体执行
     */
	public final void run() {
		try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

			while (!a.c.isEmpty()) {
				Runnable action = (Runnable) a.c.get(0);
				//remove runnable from queue
				a.c.remove(0);
				if (action != null) {
					action.run();
				}
			}
		} catch (Exception ex) {
		} finally {
			a.b = null;
		}
	}
}
