/*
 * Runs a list of Hive SQL statements as a batch job, like the plain entry point, but takes the
 * connection settings from the command line. args[0] names the log setup, and args[1] through
 * args[5] are passed, in that order, as the krb5 path, ZooKeeper address, ZooKeeper port, user
 * name and keytab to every connection. There is no separate login step; those credentials travel
 * to each connection. The script file is read into groups of statements plus a preset list. These
 * run serially on one connection or with one thread per statement, and the combined 0, 1 or 333
 * result becomes the exit code.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class Main_BDSP {

	private static final String CONCURRENT = "concurrent";
	/**
	 * Static shared state set once in main; processSql reads it for every group, so it must be
	 * parsed first.
	 */
	public static Map<String, String> argMap = null;
	public static Logger LOG = Logger.getLogger(Main_BDSP.class);

	public static void main(String[] args) throws InterruptedException {
		Date start = new Date();
		System.out.println("hive job start at : " + start);
		
		System.out.println("args " + args[0]);
		// Reading args[0] before any check means a call with no arguments throws here.
		Utils.changeLogFile_BDSP(args[0]);
		
		System.out.println("args.length:" + args.length);
		
		// Unlike the plain entry point, initArgsMap is also given 6.
		argMap = Utils.initArgsMap(args,6);
		if (argMap == null) {
			String message = "must contains script.q=xxxx arg!, you can use the following args:" +
					"script.q=sql.scripts/test_hql " +
					"run.mode=concurrent " +
					"preset.q=preset_hql " +
					"property=conf/property_file";
			LOG.error(message);
			System.exit(1);
		}
		
		// 333 lets the concurrent loop's result == 333 condition hold on its first test, and any
		// path that never stores 0 exits with 1.
		int result = 333;
		
		if (argMap.get("script.q") == null) {
			LOG.warn("no script.q file");
			System.exit(1);
		}
		try {
			ArrayList<String[]> preset_hql_tmp = new ArrayList<String[]>();//存放preset的sql
			new Utils();
			String[] preset_hql;
			// Each returned String[] is one group of statements; preset statements are added to
			// preset_hql_tmp, whose first entry is read next.
			ArrayList<String[]> sqls = Utils.processFile(argMap.get("script.q"), preset_hql_tmp);
			preset_hql = preset_hql_tmp.get(0);
			// Serial execution is used when parallel runs are disabled or the preset list is empty
			// or starts with an empty string.
			if(Utils.ALLOW_PAIALLEL == false || preset_hql.length <= 0 || preset_hql[0].length() <= 0 ){
				
				//循环执行SQL，默认执行1次
				int sql_retry_count = 1;
				System.out.println("串行执行");
				// Because the count is decremented from 1 first, the body executes once and
				// continue just ends the loop.
				sql_retry: while (sql_retry_count > 0) {
					sql_retry_count --;
					//每条语句串行执行
					String[] tmp_finalSqls = new String[100000];
					// All groups are flattened in order; with groups of 4 and 1 statements
					// sql_count becomes 5 and the trimmed copy holds those 5 entries.
					int sql_count = 0;
					for(int i=0;i<sqls.size();i++){
						for(int j=0;j<sqls.get(i).length;j++){
							tmp_finalSqls[sql_count++] = sqls.get(i)[j];
						}
					}
					System.out.println(sql_count);
					String[] tmp_finalSqls_bak = new String[sql_count];
					for(int i=0;i<sql_count;i++){
						tmp_finalSqls_bak[i] = tmp_finalSqls[i];
					}
					//finalSqls向量存放能在hive中执行的sql
					String[] finalSqls = Utils.processSql(argMap, tmp_finalSqls_bak);
					// The five connection arguments are forwarded by position, so their order on
					// the command line must match.
					result = runSqlSerial(finalSqls,args[1],args[2],args[3],args[4],args[5]);//串行执行
					LOG.info("run sql result:" + result);
					if (result == 1) {
						Thread.sleep(1000 * 60);
						LOG.warn(new Exception("run sql[" + Arrays.toString(finalSqls) + "] fail,will retry the sql"));
						continue;
					} else if (result == 333) {
						LOG.warn("hive server changed,job will be recommitted after 60s");
						System.out.println("hive server changed,will retry the sql");
						Thread.sleep(1000 * 60);
						continue;
					} else if (result == 0) {
						System.out.println("hive sql execute success");
						break sql_retry;
					} else{
						continue;
					}
				}
			}else{
				System.out.println("并发执行");
				//循环执行SQL，默认执行1次
				int sql_retry_count = 1;
				// Runs only when statements were read and no result has been stored yet.
				sql_retry: while (sql_retry_count > 0 && result == 333 && sqls != null ) {
					sql_retry_count --;
					//按文件分割,每个文件并发执行
					for(int i=0;i<sqls.size();i++){
						
						String[] sql = sqls.get(i);
						if (sql == null || sql.length < 1) {
							LOG.warn("can't read any sqls from "
									+ argMap.get("script.q"));
							// An empty or null group aborts the whole concurrent run, leaving
							// result at 333 and the exit code at 1.
							break sql_retry;
						}
						//finalSqls向量存放能在hive中执行的sql
						String[] finalSqls = Utils.processSql(argMap, sql);
						preset_hql = Utils.processSql(argMap, preset_hql);
						result = runSqlConcurrent(finalSqls, preset_hql, args[1], args[2], args[3], args[4],args[5]);
						LOG.info("run sql result:" + result);
						if (result == 1) {
							LOG.warn(new Exception("run sql[" + Arrays.toString(finalSqls) + "] fail"));
							System.exit(1);
						} else if (result == 333) {
							LOG.warn("hive server changed,job will be recommitted after 60s");
							System.out.println("hive server changed,will retry the sql");
							Thread.sleep(1000 * 60);
							// Stops the remaining groups; the outer loop ends since its count is
							// already 0.
							break;
						} else if (result == 0) {
							System.out.println("sqls("+ i +") execute success");
							LOG.info("sqls("+ i +") execute success");
						}
					}
				}
			}
			
		} catch (Exception e) {
			LOG.error("exec sql fail", e);
			System.exit(1);
		} finally {
			Date end = new Date();
			System.out.println("hive job end at : " + end);
			System.out.println("程序运行时间： " + (end.getTime() - start.getTime()) / 1000 + " s ");
			// The exit code is 0 only when the last stored result is success.
			if (result == 0) {
				System.exit(0);
			} else {
				System.exit(1);
			}
		}
	}

	private static int runSqlConcurrent(String[] sqls, String[] preset_hql, String krb5Path,
										String ZkIp, String ZkPort, String username, String userkeytab) {
		// One party for each started thread plus this caller. Entries from the first one of two
		// characters or fewer (such as a trailing "\n") get no thread, so they are not counted.
		int launchCount = 0;
		// Example: {"select ...", "insert ...", "\n"} gives launchCount 2, so the barrier has 3
		// parties.
		while (launchCount < sqls.length && sqls[launchCount].length() > 2) {
			launchCount++;
		}
		CyclicBarrier barrier = new CyclicBarrier(launchCount + 1);
		// Covers every entry; slots that get no thread keep 0 and do not affect the sum.
		int[] results = new int[sqls.length];
		try {
			for (int i = 0; i < sqls.length; i++) {
				if(sqls[i].length()<=2){
					break;
				}
				// Each thread gets its own index into results and the same five connection
				// arguments.
				new Thread(new RunSQLThread_BDSP(barrier, results, i, sqls[i], preset_hql, krb5Path,
						ZkIp, ZkPort, username, userkeytab)).start();
				// Threads are started one second apart.
				TimeUnit.SECONDS.sleep(1);
			}
		} catch (Exception e) {
			LOG.error("exec sql concurrent fail", e);
		} finally {
			if (barrier != null) {
				try {
					// As the extra party, the caller blocks here until the launched parties reach
					// the barrier too.
					barrier.await();
				} catch (Exception e) {
					LOG.warn("barrier.await fail!");
				}
			}
		}
		//只要有一个线程失败，整个作业就认为是失败的
		//结果总和为0表示成功，为333的倍数表示hive server切换，其余表示失败
		int sum = 0;
		// Sum 0 means success, a nonzero multiple of 333 means server change, anything else
		// failure; {333, 0} returns 333, {1, 333} returns 1.
		for (int i = 0; i < results.length; i++) {
			sum += results[i];
		}
		if (sum == 0) {
			return 0;
		} else if (sum % 333 == 0) {
			return 333;
		} else {
			return 1;
		}
	}

	private static int runSqlSerial(String[] sqls, String krb5Path, String ZkIp,
									String ZkPort, String username, String userkeytab) {
		Connection connection = null;
		try {
			// One connection is opened from the command-line settings and shared by every
			// statement in the batch.
			connection = HiveClient.getConnection(krb5Path, ZkIp, ZkPort, username, userkeytab);
			if (connection == null) {
				LOG.error("can't get hive connection");
				// A null connection is reported as 333 so main waits and treats it as a server
				// change.
				return 333;
			}
			int result = 1;
			for (String sql : sqls) {
				// Each statement is trimmed before it runs; a 1 or 333 result returns at once and
				// skips the rest.
				result = HiveClient.executeQLBool(connection, sql.trim(), 0);
				LOG.info("exec sql:" + sql + " result:" + result);
				if (result == 1) {
					return 1;
				} else if (result == 333) {
					return 333;
				}
			}
		} catch (Exception e) {
			LOG.error("run sql serial fail", e);
			// Exceptions map to plain failure.
			return 1;
		} finally {
			if (connection != null) {
				// Closing here covers the early returns as well as normal completion.
				HiveClient.closeConnection(connection);
			}
		}
		return 0;
	}
}
