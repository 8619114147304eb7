/*
 * Lazily creates one executor shared by all callers; its unbounded queue means work beyond ten
 * core threads waits rather than growing the pool.
 */
package com.example.lazycatbusiness.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

	private static ExecutorService pool;

	private ThreadPool() {
	}

	public static ExecutorService getInstance() {

		if (null == pool) {
			pool = new ThreadPoolExecutor(10, 20, 15, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		return pool;
	}
	
}
