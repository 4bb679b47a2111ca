/*
 * Works like RunSQLThread: it runs one Hive statement after the preset session statements, records
 * its code in the shared results array and awaits the barrier. The difference is that it opens its
 * connection with explicit Kerberos and ZooKeeper settings. The krb5 path, ZooKeeper address and
 * port, user name and keytab given to the constructor are passed unchanged to
 * HiveClient.getConnection on each run. Each run opens and closes its own connection.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CyclicBarrier;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RunSQLThread_BDSP implements Runnable
{
    static Logger LOG = Main.LOG;

    CyclicBarrier barrier = null;

    int serialNumber = 0;

    String sql;

    int[] results;

    Connection connection;

    String[] preset_hql;
    
    /**
     * Connection settings, stored as given and read only in run.
     */
    String krb5Path;
    String ZkIp;
    String ZkPort;
    String username;
    String userkeytab;

    public RunSQLThread_BDSP(CyclicBarrier barrier, int[] results, int no, String sql,
			String[] preset_hql, String krb5Path, String ZkIp, String ZkPort,
			String username, String userkeytab)
    {
        this.barrier = barrier;
        serialNumber = no;
        this.sql = sql;
        this.results = results;
        this.preset_hql = preset_hql;
        this.krb5Path = krb5Path;
        this.ZkIp = ZkIp;
        this.ZkPort = ZkPort;
        this.username = username;
        this.userkeytab = userkeytab;
    }

    public void run()
    {
        
        Connection connection = null;
        
        try
        {
            Date start_sql_time = new Date();
            // Each run opens a fresh connection from the five settings; a null connection is
            // logged and the run continues.
            connection = HiveClient.getConnection(krb5Path, ZkIp, ZkPort, username, userkeytab);
            if (connection == null)
            {
                LOG.error("can't get hive connection");
            }
            

            // Logger levels are process-wide, so lowering these to WARN affects every thread, not
            // just this worker.
            Logger.getLogger("org.apache.zookeeper").setLevel(Level.WARN);
            Logger.getLogger("zookeeper.root.logger").setLevel(Level.WARN);
            Logger.getLogger("").setLevel(Level.WARN);

            // 预设一些session级别的hql参数
            if ((preset_hql.length > 0) && (!execPreSetSqls(connection, preset_hql)))
            {
                // A preset failure is logged only; the statement below still runs.
                LOG.warn("exec presetSqls fail, please check:" + Arrays.toString(preset_hql));
            }
            
            int result =  HiveClient.executeQLBool(connection, sql, 0);
            
            Date end_sql_time = new Date();
    	    LOG.info(serialNumber + "......\nSQL:[" + sql + "]" + "\nresult:" + result +"\ntime used(second):" + ((end_sql_time.getTime() - start_sql_time.getTime())/1000.0));
            
            // The slot at serialNumber gets the HiveClient code here, or 1 on any exception; no
            // other worker writes this index.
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
                catch (Exception closeEx)
                {
                    LOG.warn("close hive connection fail", closeEx);
                }
            }
            // The barrier is awaited after the connection is closed and on every outcome, so the
            // party count set by the creator is reached only when each worker has finished.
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

            // finalResult stays false once any preset fails, while the remaining presets still
            // run.
            finalResult = (finalResult && result);
        }
        return finalResult;
    }

}
