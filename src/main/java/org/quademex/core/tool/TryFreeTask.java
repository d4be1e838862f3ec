/*
 * Wraps a task so any Exception thrown by call is logged instead of escaping run.
 */
package org.quademex.core.tool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 无需 try/catch 的任务：call 抛出的异常只记录日志，不会终止调度线程
 */
public abstract class TryFreeTask implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(TryFreeTask.class);

	public void run() {
		try {
			call();
		} catch (Exception e) {
			logger.error("task " + getClass().getName() + " failed", e);
		}
	}

	protected abstract void call() throws Exception;
}
