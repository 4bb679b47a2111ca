/*
 * Keeps one process-wide lock counter for SNMP authentication. Failures are counted, the lock
 * engages at the fifth one, and it lasts LOCKED_TIME, which is five minutes. The state lives in
 * static fields behind a single instance, and the methods are synchronized on that instance, so
 * every caller shares one counter.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * snmp 在用户名密码认证失败时，对用户信息进行统计
 * 并且在认证失败超过一定次数（目前是5次)后进行锁定
 * 
 */
public class SnmpUserCheck {
	
	public static final long LOCKED_TIME = 60 * 5 * 1000;  // 锁定时间, 毫秒
	public static final int ATTACHMAX = 5; // 攻击次数
	
	private static final SnmpUserCheck SNMPCHECK = new SnmpUserCheck();

	// 日志记录器
	private static final Logger logger = LoggerFactory.getLogger(SnmpUserCheck.class);

	/**
	 * Starts at 1 and is compared before it is incremented in updateLockByWrongPass.
	 */
	private static int lockedNumber = 1;

	private static long lockedTime = 1;

	private static boolean isLocked = false;

	/**
	 * getInstance
	 * 
	 * @return SnmpUserCheck
	 * 
	 */
	public static SnmpUserCheck getInstance() {
		return SNMPCHECK;
	}

	/**
	 * SNMP password check locked func. Determine whethercurrent account is to be locked
	 * 
	 * @return isLocked
	 * 
	 */
	public synchronized boolean isLocked() {
		// Only reads the flag. An expired lock stays reported as locked until one of the update
		// methods runs after the window and clears it.
		return isLocked;
	}

	/**
	 * When password worng
	 * 
	 */
	public synchronized void updateLockByWrongPass() {
		long currentTime = System.currentTimeMillis();
		if (isLocked) {
			// Inside the window the counter is left alone. The first failure after the window only
			// clears the lock and resets the counter to 1; that failure itself is not counted.
			if (currentTime - lockedTime < LOCKED_TIME) {
				logger.info("this user has been already locked");
			} else {
				cleanInfo();
			}
		} else if (lockedNumber++ >= ATTACHMAX) {
			isLocked = true;
			lockedTime = currentTime;
			logger.info("this user is locked");
		}
	}

	/**
	 * when password ok
	 * 
	 */
	public synchronized void updateLockByRightCheck() {
		long currentTime = System.currentTimeMillis();
		if (isLocked) {
			if (currentTime - lockedTime < LOCKED_TIME) {
				logger.info("this user has been already locked");
			} else {
				cleanInfo();
			}
		} else {
			// A successful check while unlocked resets the count, so only failures with no success
			// between them add up to a lock.
			cleanInfo();
		}
	}

	private SnmpUserCheck() {
	}

	/**
	 * Reset
	 * 
	 */
	private void cleanInfo() {
		isLocked = false;
		lockedNumber = 1;
		lockedTime = 0;
	}
}
