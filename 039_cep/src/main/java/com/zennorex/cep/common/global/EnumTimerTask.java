/*
 * The four timer periods TimerWin.setTimerWin accepts, ordered shortest to longest.
 */
package com.zennorex.cep.common.global;

public enum EnumTimerTask {
	ONE_MINUTE_TASK, 
	FIVE_MINUTE_TASK, 
	THIRTY_MINUTE_TASK, 
	ONE_HOUR_TASK 
}
