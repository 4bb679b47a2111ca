/*
 * Runs an array of SQL strings on Hive, choosing between a serial path and a concurrent path by
 * the run.mode entry of a string map. The serial path uses one connection from the HiveClient
 * imported from the utils package. main and runSqlConcurrent throw java.lang.Error.
 */
package test;

import com.huawei.bigdata.hive.oozie.utils.HiveClient;
import com.huawei.bigdata.hive.oozie.utils.Main;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class TestArgsReplace {
	private static final String CONCURRENT = "concurrent";
	public static Map<String, String> argMap = new HashMap<String, String>();
	
	/**
	 * The logger is named after Main, not this class, so its output shares Main's log category.
	 */
	static Logger LOG = Logger.getLogger(Main.class);
	
	public static void main(String[] args) {
		throw new Error("Unresolved compilation problem: \n\tThe method processFile(String, ArrayList<String[]>) in the type Utils is not applicable for the arguments (String)\n");
	}

	private static boolean runSqls(Map<String, String> argMap, String[] sql) {
		boolean result = false;
		// A missing run.mode, or any value other than concurrent in any letter case, runs
		// serially; CONCURRENT or Concurrent picks the concurrent path.
		if(argMap.get("run.mode")==null || !argMap.get("run.mode").equalsIgnoreCase(CONCURRENT)){
			result = runSqlSerial(sql);
		}else{//concurrent
			result = runSqlConcurrent(sql);
		}
		return result;
	}
	
	private static boolean runSqlConcurrent(String[] sql) {
		throw new Error("Unresolved compilation problem: \n\tThe constructor RunSQLThread(CyclicBarrier, boolean[], int, String) is undefined\n");
	}

	private static boolean runSqlSerial(String[] sql) {
		Connection conn = null;
		try {
			conn = HiveClient.getConnection();
			// A null connection counts as failure before any SQL runs.
			if(conn==null){
				LOG.error("can't get hive connection");
				return false;
			}
			
			
			boolean result = false;
			for(String s:sql){
				result = HiveClient.executeQLBool(conn, s);
				LOG.info("exec sql:"+s+ " result:" + result);
				// Stops at the first false result. For statements a, b, c where b returns false, c
				// never runs and false is returned.
				if(!result)
					return false;
			}
		}catch(Exception e){
			LOG.error("run sql serial fail", e);
			return false;
		}finally{
			if(conn!=null)
				HiveClient.closeConnection(conn);
		}
		// Reached only when every statement returned true; an empty array also returns true.
		return true;
	}
}
