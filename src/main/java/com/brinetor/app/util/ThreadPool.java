/*
 * Shared cached pool: idle threads are reused and new ones made without limit.
 */
package com.brinetor.app.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPool {
	public static ExecutorService executor = Executors.newCachedThreadPool();

}
