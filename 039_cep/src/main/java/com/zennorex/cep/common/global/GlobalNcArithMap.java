/*
 * Shares two mutable static maps and one boolean flag across the whole process. The getters return
 * the maps themselves, so callers read and fill them in place. ifFiveMinutes starts false and
 * changes only through setIfFiveMinutes.
 */
package com.zennorex.cep.common.global;

import com.zennorex.cep.computer.runnable.OutputTypeAndAsNameStruct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalNcArithMap {
	private static Map<String, HashMap<String, List<Object>>> ncMiddleArith = new HashMap<String, HashMap<String, List<Object>>>();

	private static Map<Object, OutputTypeAndAsNameStruct> operatorMap = new HashMap<Object, OutputTypeAndAsNameStruct>();

	private static boolean ifFiveMinutes = false;

	public static Map<Object, OutputTypeAndAsNameStruct> getOperatorMap() {
		return operatorMap;
	}

	public static Map<String, HashMap<String, List<Object>>> getNcMiddleArithMap() {
		return ncMiddleArith;
	}

	public static boolean isIfFiveMinutes() {
		return ifFiveMinutes;
	}

	public static void setIfFiveMinutes(boolean bIf) {
		ifFiveMinutes = bIf;
	}

	public void empty() {
		return;
	}
}
