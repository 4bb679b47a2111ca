/*
 * Holds the entry point, a serial runner that returns int and a concurrent runner that returns
 * boolean, each taking an array of SQL strings. argMap and LOG are static and shared by all of
 * them. The constructor and every method throw java.lang.Error.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.util.Map;

import org.apache.log4j.Logger;

public class Main {
	private static final String CONCURRENT = "concurrent";
	
	public static Map<String, String> argMap;
	
	public static Logger LOG;
	
	public Main() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
	}
	
	public static void main(String[] args) throws Exception {
		throw new Error("Unresolved compilation problem: \n");
	}

	private static boolean runSqlConcurrent(String[] sqls) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private static int runSqlSerial(String[] sqls) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
}
