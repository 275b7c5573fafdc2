package com.dm.ui;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own, then finished() on the event thread.
 */
public abstract class SwingWorker {

	private volatile Object value;

	private Thread thread;

	/**
	 * The work; its result is what get() returns.
	 */
	public abstract Object construct();

	/**
	 * Runs on the event thread after construct() has returned or thrown.
	 */
	public void finished() {
	}

	/**
	 * The result of construct(), waiting for it when it is still running.
	 */
	public Object get() {
		Thread t = thread;
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return value;
	}

	public void start() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		});
		thread.start();
	}
}
