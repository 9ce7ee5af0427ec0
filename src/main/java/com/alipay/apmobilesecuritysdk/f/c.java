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

			// The head task is taken under the queue lock but run outside it, so submitters never
			// wait on a running task.
			while (true) {
				Runnable action;
				synchronized (a) {
					// 队列已空时在同一把锁内复位线程，之后加入的任务会启动新线程
					if (a.c.isEmpty()) {
						a.b = null;
						return;
					}
					action = a.c.get(0);
					//remove runnable from queue
					a.c.remove(0);
				}
				if (action != null) {
					// A task's exception is dropped so later tasks still run.
					try {
						action.run();
					} catch (Exception ex) {
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			// On an abnormal exit the slot is cleared only if it still holds this thread, so a
			// newer worker is not lost.
			synchronized (a) {
				if (a.b == Thread.currentThread()) {
					a.b = null;
				}
			}
		}
	}
}
