/*
 * Runs the Hive statements from the script named by the script.q argument and ends the JVM with
 * exit code 0 only when the final result is 0. Statements run either one after another on a single
 * connection, or group by group with one thread per statement. main parses the arguments through
 * Utils, reads the script into groups of statements plus a list of preset statements, and picks
 * the mode. runSqlSerial and runSqlConcurrent both report 0 for success, 1 for a failed statement
 * and 333 when no Hive connection could be had. runSqlConcurrent hands each statement to a
 * RunSQLThread and waits for all of them on a shared CyclicBarrier.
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

public class Main_new
{

    private static final String CONCURRENT = "concurrent";
    
    /**
     * Set once in main from the command-line arguments; a null from initArgsMap makes main exit
     * with 1.
     */
    public static Map<String, String> argMap = null;

    public static Logger LOG = Logger.getLogger(Main_new.class);
   

    /**
     * 执行入口
     *      
     * @param args
     * @throws InterruptedException
     */
    public static void main(String[] args)
        throws InterruptedException
    {   
        Date start_job_time = new Date();
        System.out.println("hive job start at : " + start_job_time);
        // args[0] is read before any length check, so at least one argument is needed; the serial
        // path also reads args[4] and args[5] as the user name and keytab.
        System.out.println("args " + args[0]);
        Utils.changeLogFile(args[0]);
        System.out.println("args.length:" + args.length);
        argMap = Utils.initArgsMap(args);
        if (argMap == null)
        {
            String message =
                "must contains script.q=xxxx arg!, you can use the following args:"
                    + "script.q=sql.scripts/test_hql run.mode=concurrent preset.q=preset_hql property=conf/property_file";
            LOG.error(message);
            System.exit(1);
        }
        if ((argMap.get("script.q") == null))
        {
            LOG.warn("no script.q file");
            System.exit(1);
        }
        // 333 is the starting value, so a run that never gets a result from a statement ends with
        // exit code 1; the concurrent loop also needs it to be 333 to make its first pass.
        int result = 333;
        
        try
        {
            ArrayList<String[]> preset_hql_tmp = new ArrayList<String[]>();
            //从配置文件中获取预配置的hql语句
            Utils utilsObject = new Utils();
            
            // processFile returns the script split into groups of statements and adds the preset
            // statements to preset_hql_tmp, of which only the first element is used.
            ArrayList<String[]> sqls = Utils.processFile(argMap.get("script.q"), preset_hql_tmp);
            String[] preset_hql = preset_hql_tmp.get(0);


            // Serial mode is chosen unless parallel runs are allowed and the first preset
            // statement is non-empty; for example, an empty preset array sends the script down the
            // serial path.
            if (!Utils.ALLOW_PAIALLEL || preset_hql.length <= 0 || preset_hql[0].length() <= 0)
            {
            	System.out.println("串行执行");
            	int retry_count = 1;
            	// retry_count starts at 1 and drops by one per pass, so the body runs once; a
            	// result of 1 or 333 only waits 60 seconds before the loop ends and main exits
            	// with 1.
            	while (retry_count > 0)
            	{
            		// Flattens all groups into one array in script order; for example, groups of 2
            		// and 3 statements give sql_count 5 and a five-element tmp_finalSqls_bak. More
            		// than 100000 statements would throw and end in the catch below with exit 1.
            		String[] tmp_finalSqls = new String[100000];
            		int sql_count = 0;
            		for(int i=0;i<sqls.size();i++){
            			for(int j=0;j<sqls.get(i).length;j++){
            				tmp_finalSqls[sql_count++] = sqls.get(i)[j];
            			}
            		}
            		System.out.println(sql_count);
            		String[] tmp_finalSqls_bak = new String[sql_count];
            		for(int i = 0;i<sql_count;i++){
            			tmp_finalSqls_bak[i] = tmp_finalSqls[i];
            		}
            		String[] finalSqls = Utils.processSql(argMap, tmp_finalSqls_bak);
            		retry_count--;
                	
                	//如果执行失败，需要重新跑任务
                	result = runSqlSerial(finalSqls, args[4], args[5]);
                    LOG.info("run sql result:" + result);
                    
                    if( result == 1 ){
                    	Thread.sleep(60000);
                    	LOG.warn(new Exception("run sql[" + Arrays.toString(finalSqls)+"] fail,will retry the sql"));
                    }
                    else if(result == 333){
                    	//kill 任务，hive会重启的情况，oozie需要重新提交任务
                    	LOG.warn("hive server changed,job will be recommitted after 60s");
                    	System.out.println("hive server changed,will retry the sql");
                    	Thread.sleep(60000);
                    }
                    else if (result == 0){
                    	System.out.println("hive sql execute success");
                    	break;
                    }
            	}
            }
            else
            {
            	System.out.println("并发执行");
                int sql_retry_count = 1;
                // Groups run in turn, with the statements of one group in parallel; a group
                // finishes before the next starts because runSqlConcurrent waits on its barrier.
                while (sql_retry_count > 0 && result == 333 && sqls!=null)
                {
                	sql_retry_count--;
                	for(int i=0;i<sqls.size();i++){
                		String sql[] = sqls.get(i);
                		if (sql == null || sql.length < 1)
                        {
                            LOG.warn("can't read any sqls from " + argMap.get("script.q"));
                            // Stops at the first empty group, leaving later groups unrun and
                            // result at whatever the previous group returned.
                            break;
                        }
                		String[] finalSqls = Utils.processSql(argMap, sql);
                        // preset_hql is passed through processSql again for each group, and the
                        // processed form is kept for the next group.
                        preset_hql = Utils.processSql(argMap,preset_hql);
                        //如果执行失败，需要重新跑任务
                        result = runSqlConcurrent(finalSqls, preset_hql);
                        LOG.info("run sql result:" + result);
                        
                        // A failed group stops the job at once with exit 1; a 333 waits 60 seconds
                        // and leaves the loop, so main also exits with 1 in that case.
                        if( result ==  1){
                        	LOG.warn(new Exception("run sql[" + Arrays.toString(finalSqls)+"] fail"));
                        	System.exit(1);
                        }
                        else if( result == 333){
                        	//kill 任务，hive会重启的情况，oozie需要重新提交任务
                        	LOG.warn("hive server changed,job will be recommitted after 60s");
                        	System.out.println("hive server changed,will retry the sql");
                        	Thread.sleep(60000);
                        	break;
                        }
                        else if(result == 0){
                        	System.out.println("sqls("+ i + ") execute success");
                        	LOG.info("sqls("+ i + ") execute success");
                        }
                	}
                }
            }
        }
        catch (Exception e)
        {
            LOG.error("exec sql fail", e);
            System.exit(1);
        }finally{
        	Date end_job_time = new Date();
        	System.out.println("hive job end at : " + end_job_time);
        	System.out.println("程序运行时间： " + (end_job_time.getTime() - start_job_time.getTime())/1000 + " s ");
        	if(result == 0){
        		System.exit(0);
        	}
        	else{
        		System.exit(1);
        	}
        }
    }


    
    
    /**
     * 并行执行
     *      
     * @param sqls
     * @return
     */
    private static int runSqlConcurrent(String[] sqls, String[] preset_hql)
    {
        // One party per thread that will be started plus this caller. Threads start only up to
        // the first element of 2 characters or fewer, so only those are counted.
        int started = 0;
        while ((started < sqls.length) && (sqls[started].length() > 2)) {
          started++;
        }
        // The caller is the extra party; its await below returns only after every started thread
        // has awaited in its own finally, so results is complete when summed.
        CyclicBarrier barrier = new CyclicBarrier(started + 1);
        
        // Slots for statements that get no thread stay 0, so they count as success in the sum.
        int[] results = new int[sqls.length];
        int i = 0;
        try {
	        while ((i < sqls.length) && (sqls[i].length() > 2)) {
	          new Thread(new RunSQLThread(barrier, results, i, sqls[i], preset_hql)).start();
	          i++;
	          TimeUnit.SECONDS.sleep(1L);
	        }
        }catch (Exception e){
      	  LOG.error("exec sql concurrent fail", e);
        }finally{
	        try
	        {
	          if (barrier != null)
	          {
	            barrier.await();
	          }
	        }
	        catch (Exception e)
	        {
	          LOG.warn("barrier.await fail!");
	        }
        }
        // Folds the per-statement codes into one: all zeros give 0; {0, 333, 0} sums to 333 and
        // {333, 333} to 666, both divisible by 333, giving 333; {1, 333} sums to 334 and gives 1.
        int sum = 0;
        for (int j = 0; j < results.length; j++) {
          sum += results[j];
        }
        if (sum == 0) {
          return 0;
        }
        if (sum%333 == 0){
      	  return 333;
        }
        return 1;
    }
    
    
    /**
     * Uses one connection for all statements. Stops at the first statement that returns 1 or 333
     * and returns that result; 0 when all ran.
     */
    private static int runSqlSerial(String[] sqls, String username, String userkeytab){
    	Connection connection = null;
		try{
    	   connection= HiveClient.getConnection(username, userkeytab);
		
        if (connection == null)
        {
            LOG.error("can't get hive connection");
            // 证明需要重启hive
            return 333;
        }
        int result  = 1;
        String sql;
		for (String s : sqls)
		{
			sql = s;
			// Each statement is trimmed before it is sent; the third argument 0 is passed to
			// HiveClient unchanged.
			result = HiveClient.executeQLBool(connection, sql.trim(), 0);
			LOG.info("exec sql:" + sql + " result:" + result);
			if (result != 0) {
				return result;
			}
		}
        }catch(Exception e){
      	  LOG.error("run sql serial fail", e);
      	  // Any exception, including one from getConnection, reports 1 rather than 333.
      	  return 1;
        }finally{
        	  // The connection is closed on every exit path, including the early return inside the
        	  // loop.
        	  if(connection!=null){
        		  HiveClient.closeConnection(connection);
        	  }
        }
        return 0;
    }

}
