/*
 * Runs one Hive statement on its own connection as a worker of Main_new's concurrent mode, after
 * applying the preset session statements. It writes its result code into the shared results array
 * at its serial number, and an exception sets that slot to 1. Whatever happens, the connection is
 * closed and the thread awaits the shared CyclicBarrier, which the caller relies on to know that
 * all workers are done.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RunSQLThread implements Runnable
{
    static Logger LOG = Main.LOG;

    CyclicBarrier barrier = null;

    /**
     * Index into results; each worker is given its own slot by the caller, so no two threads write
     * the same element.
     */
    int serialNumber = 0;

    String sql;

    int[] results;

    Connection connection;

    String[] preset_hql;

    public RunSQLThread(CyclicBarrier barrier, int[] results, int no, String sql,
            String[] preset_hql)
    {
        this.barrier = barrier;
        serialNumber = no;
        this.sql = sql;
        this.results = results;
        this.preset_hql = preset_hql;
    }

    public void run()
    {
        
        Connection connection = null;
        
        try
        {
            Date start_sql_time = new Date();

            connection = HiveClient.getConnection();
            if (connection == null)
            {
                LOG.error("can't get hive connection");
            }
            

            // Sets the ZooKeeper loggers and the logger named by the empty string to WARN; logger
            // levels are process-wide, so this affects every thread.
            Logger.getLogger("org.apache.zookeeper").setLevel(Level.WARN);
            Logger.getLogger("zookeeper.root.logger").setLevel(Level.WARN);
            Logger.getLogger("").setLevel(Level.WARN);

            // 预设一些session级别的hql参数
            if ((preset_hql.length > 0) && (!execPreSetSqls(connection, preset_hql)))
            {
                // A failed preset only logs a warning; the main statement still runs.
                LOG.warn("exec presetSqls fail, please check:" + Arrays.toString(preset_hql));
            }
            
            int result =  HiveClient.executeQLBool(connection, sql, 0);
            
            Date end_sql_time = new Date();
    	    LOG.info(serialNumber + "......\nSQL:[" + sql + "]" + "\nresult:" + result +"\ntime used(second):" + ((end_sql_time.getTime() - start_sql_time.getTime())/1000.0));
            
            // Writes made before barrier.await happen-before the caller's return from its own
            // await, so the caller sees this value when summing.
            this.results[this.serialNumber] = result;
        }
        catch (Exception e)
        {
            this.results[this.serialNumber] = 1;
            LOG.info(serialNumber + "......SQL:[" + sql + "] exception", e);
        }
        finally{
            if (connection != null)
            {
                try
                {
                    connection.close();
                }
                catch (Exception e)
                {
                    LOG.warn("close hive connection fail", e);
                }
            }
            // Awaiting in finally means every started thread reaches the barrier even after an
            // exception; without it the caller's await would never return.
            try
            {
                barrier.await();
            }
            catch (Exception e)
            {
                LOG.error("barrier.await fail", e);
            }
        }
        
        
    }

    //预设hive session级别的属性参数
    private boolean execPreSetSqls(Connection connection, String[] preset_sql)
    {
        // Every preset statement runs even after one fails; the boolean results are ANDed, so one
        // false makes the method return false.
        if ((preset_sql == null) || (preset_sql.length < 1))
        {
            LOG.warn("no sqls to exec ");
            return true;
        }
        boolean result = true;
        boolean finalResult = true;
        for (int i = 0; i < preset_sql.length; i++)
        {
            result = HiveClient.executeQLBool(connection, preset_sql[i]);
            LOG.info("preset sql[" + preset_sql[i] + "] result:" + result);

            finalResult = (finalResult && result);
        }
        return finalResult;
    }

}
