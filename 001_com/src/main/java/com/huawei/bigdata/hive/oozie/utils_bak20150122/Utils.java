/*
 * Collects string key constants, public mutable static Properties and Hadoop Configuration fields,
 * and static helpers over file paths, argument arrays, argument maps, SQL arrays and log file
 * locations. Because GLOBAL_PROPERTIES and CONNECT_CONF are public and non-final, any class can
 * read or replace them. The constructor and every method throw java.lang.Error when called.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.io.IOException;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.log4j.Logger;

public class Utils {
	
	public static final String HIVE_SCRIPT_KEY="script.q";

	public final static String PROPERTY = "property";
	
	/**
	 * Its value is the same text as the literal key that TestArgsReplace.runSqls reads from its
	 * argument map.
	 */
	public static final String RUN_MODE="run.mode";
	
	public static final String PRESET_KEY = "preset.q";
	
	static Logger LOG;
	
	public static Properties GLOBAL_PROPERTIES;
	
	public static Configuration CONNECT_CONF;

	public Utils() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
	}

	private static Configuration getConnectConf() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static boolean securityLogin(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static Properties getGlobalProperties(){
			throw new Error("Unresolved compilation problem: \n");
	}
	
	public static String[] processFile(String path) throws IOException {
		throw new Error("Unresolved compilation problem: \n");
	}
	

	/**
	 * On a static method, final only stops a subclass from hiding it.
	 */
	public final static String randomString(int length) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static Map<String, String> initArgsMap(String[] args){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static String[] processSql(Map<String, String> argMap,  String[] sql) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void changeLogFile(String filePath) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static String getLogFilePath(String HadoopJobID, String user) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
