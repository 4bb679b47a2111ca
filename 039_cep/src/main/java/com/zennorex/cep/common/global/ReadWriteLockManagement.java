package com.zennorex.cep.common.global;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.wcc.framework.log.AppLogger;

public class ReadWriteLockManagement {
	private static final AppLogger LOG = AppLogger.getInstance(ReadWriteLockManagement.class);

	// define read/write lock
	private final ReentrantReadWriteLock lock;
	private final String name;

	public ReadWriteLockManagement(final String name, final boolean isFair) {
		// An invalid name is only logged, and construction continues with it.
		if (null == name || name.isEmpty()) {
			LOG.error("ReadWriteLockManagement input is error!");
		}

		this.name = name;

		// initial new ReentrantReadWrite lock
		lock = new ReentrantReadWriteLock(isFair);
	}

	/**
	 * Blocks until the write lock is held; releaseWriteLock releases it.
	 */
	public void acquireWriteLock() {
		lock.writeLock().lock();
		LOG.debug("acquire write lock : " + name, lock);
	}

	/**
	 * The caller must hold the write lock, or ReentrantReadWriteLock throws
	 * IllegalMonitorStateException.
	 */
	public void releaseWriteLock() {
		lock.writeLock().unlock();
		LOG.debug("release write lock : " + name, lock);
	}

	/**
	 * Blocks until a read lock is held; stopReadLock releases it.
	 */
	public void startReadLock() {
		lock.readLock().lock();
		LOG.debug("start read lock : " + name, lock);
	}

	/**
	 * The caller must hold a read lock, or unlock throws IllegalMonitorStateException.
	 */
	public void stopReadLock() {
		lock.readLock().unlock();
		LOG.debug("release read lock : " + name, lock);
	}
}
