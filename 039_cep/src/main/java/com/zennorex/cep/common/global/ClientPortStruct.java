/*
 * Holds process-wide configuration in static fields: the DB adapter jar path, timerError,
 * bufferSize, agperiod, and two sets of thread-pool parameters, one general and one for dispatch.
 * Each int setter logs and refuses a negative value, keeping the old one. The pool fields start at
 * the constant defaults, so they hold usable numbers even if never set. setclientPortStruct clears
 * only the jar path.
 */
package com.zennorex.cep.common.global;

import org.wcc.framework.log.AppLogger;

public class ClientPortStruct {
	private static final AppLogger LOG = AppLogger.getInstance(ClientPortStruct.class);

	/**
	 * Defaults for the general pool: core size 20, maximum 40, keep-alive 60 and a blocking queue
	 * of 5; only the field initializers below read these.
	 */
	private static final int POOLSIZE = 20;
	private static final int MAXPOOLSIZE = 40;
	private static final int KEEPACTIVETIME = 60;
	private static final int POOLBLOCKQSIZE = 5;

	/**
	 * The same defaults for the dispatch pool, kept as separate constants so the two pools can be
	 * tuned independently.
	 */
	private static final int DISPATCH_POOLSIZE = 20;
	private static final int DISPATCH_MAXPOOLSIZE = 40;
	private static final int DISPATCH_KEEPACTIVETIME = 60;
	private static final int DISPATCH_POOLBLOCKQSIZE = 5;

	// jar file path of the DB adapter
	private static String dbAdapterJarFilePath;
	/**
	 * timerError and agperiod start at 0, and bufferSize is 0 by Java default, until their setters
	 * run.
	 */
	private static int timerError = 0;
	private static int bufferSize;
	private static int agperiod = 0;

	private static int poolSize = POOLSIZE;
	private static int maxPoolSize = MAXPOOLSIZE;
	private static int keepAliveTime = KEEPACTIVETIME;
	private static int poolBlockQSize = POOLBLOCKQSIZE;

	private static int dispatchPoolSize = DISPATCH_POOLSIZE;
	private static int dispatchMaxPoolSize = DISPATCH_MAXPOOLSIZE;
	private static int dispatchKeepAliveTime = DISPATCH_KEEPACTIVETIME;
	private static int dispatchPoolBlockQSize = DISPATCH_POOLBLOCKQSIZE;

	public void empty() {

	}

	/**
	 * Resets only the jar path to null; the numeric settings keep their current values.
	 */
	public static void setclientPortStruct() {

		dbAdapterJarFilePath = null;

		return;
	}

	public static String getDbAdapterJarFilePath() {
		return dbAdapterJarFilePath;
	}

	/**
	 * @param path
	 *            path of the DB adapter jar file
	 */
	public static void setDbAdapterJarPath(final String path) {
		// Null and empty paths are both refused, so the stored path is always either null or
		// non-empty.
		if (path == null || path.isEmpty()) {
			LOG.error("[ClientPortStruct-setHbaseJarFilePath] Input parameter in = null!");
			return;
		}

		dbAdapterJarFilePath = path;
	}

	public static void setTimerError(final int timerError) {
		// Zero is accepted; only negative values are refused.
		if (timerError < 0) {
			LOG.error("[ClientPortStruct-setTimerError] Input parameter in = null!");
			return;
		}

		ClientPortStruct.timerError = timerError;
	}

	public static int getTimerError() {
		return timerError;
	}

	public static void setAgperiod(final int agperiod) {
		if (agperiod < 0) {
			LOG.error("[ClientPortStruct-setAgperiod] Input parameter in = null!");
			return;
		}

		ClientPortStruct.agperiod = agperiod;
	}

	public static int getAgperiod() {
		return agperiod;
	}

	/**
	 * Parses the text as a decimal int. Null sets 0 and "128" sets 128. Text that is not a valid
	 * int, such as "12k", logs the exception and leaves the previous size.
	 */
	public static void setBufferSize(final String bufferSize) {

		if (null == bufferSize) {
			ClientPortStruct.bufferSize = 0;
		} else {
			try {
				ClientPortStruct.bufferSize = Integer.parseInt(bufferSize);
			} catch (NumberFormatException e) {
				LOG.error("[ClientPortStruct - setBufferSize] NumberFormatException", e);
			}
		}

		return;
	}

	public static int getBufferSize() {
		return bufferSize;
	}

	public static void setPoolSize(final int poolSize) {

		// Zero passes this check, as it does in every pool setter here. The setters check each
		// value on its own and never compare a core size with its maximum size.
		if (poolSize < 0) {
			LOG.error("[ClientPortStruct-setPoolSize] Input poolSize in < 0!");
			return;
		}

		ClientPortStruct.poolSize = poolSize;
	}

	public static int getPoolSize() {
		return poolSize;
	}

	public static void setMaxPoolSize(final int maxPoolSize) {

		if (maxPoolSize < 0) {
			LOG.error("[ClientPortStruct-setMaxPoolSize] Input maxPoolSize in < 0!");

			return;
		}

		ClientPortStruct.maxPoolSize = maxPoolSize;
	}

	public static int getMaxPoolSize() {
		return maxPoolSize;
	}

	public static void setKeepAliveTime(final int keepAliveTime) {
		if (keepAliveTime < 0) {
			LOG.error("[ClientPortStruct-setKeepAliveTime] Input keepAliveTime in < 0!");

			return;
		}

		ClientPortStruct.keepAliveTime = keepAliveTime;
	}

	public static int getKeepAliveTime() {
		return keepAliveTime;
	}

	public static void setPoolBlockQSize(final int poolBlockQSize) {
		if (poolBlockQSize < 0) {
			LOG.error("[ClientPortStruct-setPoolBlockQSize] Input poolBlockQSize in < 0!");
			return;
		}

		ClientPortStruct.poolBlockQSize = poolBlockQSize;
	}

	public static int getPoolBlockQSize() {
		return poolBlockQSize;
	}

	public static void setDispacthPoolSize(final int dispatchPoolSize) {

		if (dispatchPoolSize < 0) {
			LOG.error("[ClientPortStruct-setPoolSize] Input dispatchPoolSize in < 0!");
			return;
		}

		ClientPortStruct.dispatchPoolSize = dispatchPoolSize;
	}

	public static int getDispatchPoolSize() {
		return dispatchPoolSize;
	}

	public static void setDispatchMaxPoolSize(final int dispatchMaxPoolSize) {

		if (dispatchMaxPoolSize < 0) {
			LOG.error("[ClientPortStruct-setMaxPoolSize] Input dispatchMaxPoolSize in < 0!");

			return;
		}

		ClientPortStruct.dispatchMaxPoolSize = dispatchMaxPoolSize;
	}

	public static int getDispatchMaxPoolSize() {
		return dispatchMaxPoolSize;
	}

	public static void setDispatchKeepAliveTime(final int dispatchKeepAliveTime) {
		if (dispatchKeepAliveTime < 0) {
			LOG.error("[ClientPortStruct-setKeepAliveTime] Input dispatchKeepAliveTime in < 0!");

			return;
		}

		ClientPortStruct.dispatchKeepAliveTime = dispatchKeepAliveTime;
	}

	public static int getDispatchKeepAliveTime() {
		return dispatchKeepAliveTime;
	}

	public static void setDispatchPoolBlockQSize(final int dispatchPoolBlockQSize) {
		if (dispatchPoolBlockQSize < 0) {
			LOG.error("[ClientPortStruct-setPoolBlockQSize] Input dispatchPoolBlockQSize in < 0!");
			return;
		}

		ClientPortStruct.dispatchPoolBlockQSize = dispatchPoolBlockQSize;
	}

	public static int getDispatchPoolBlockQSize() {
		return dispatchPoolBlockQSize;
	}

}
