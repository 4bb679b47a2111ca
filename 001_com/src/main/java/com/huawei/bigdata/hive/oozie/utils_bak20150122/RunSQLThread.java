/*
 * A Runnable whose fields tie one SQL string and a serial number to a CyclicBarrier and a boolean
 * array that the caller supplies and can share among several instances. The constructor and both
 * methods throw java.lang.Error.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.sql.Connection;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Logger;

public class RunSQLThread implements Runnable{
	static Logger LOG;
	
	CyclicBarrier barrier;
	boolean[] results;
	int serialNumber;
	String sql;
	
	public RunSQLThread(CyclicBarrier barrier, boolean[] results, int serialNumber, String sql){
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
	}
	
	@Override
	public void run() {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	private boolean execPreSetSqls(Connection conn) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
