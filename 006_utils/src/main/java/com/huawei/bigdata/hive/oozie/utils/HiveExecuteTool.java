/*
 * Wraps one Hive connection and one reusable Statement, runs queries on them and collects each
 * result row as a list of strings. initial must run first to open the connection. getResultList
 * with a database name then issues a "use" statement on that connection before the query. close
 * releases the last result set, the statement and the connection in that order. An invalid
 * connection in initial and a failed database selection each end the whole JVM with status 1.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class HiveExecuteTool
{
    /**
     * Instance state shared by initial, getResultList and close.
     */
    public Connection connection = null;
    
    public Statement statement = null;
    
    /**
     * Holds the latest query's result set until the next query or close.
     */
    public ResultSet rs = null;
    
    public static Logger LOG = Logger.getLogger(HiveExecuteTool.class);
    
    /**
     * Static column cursor shared by every instance. getResultList resets it to 1 for each row.
     */
    public static int index = 0;
    
    public HiveExecuteTool()
    {
        
    }
    
    /**
     *初始化hive数据库连接
     */
    public void initial()
    {
        try
        {
            connection = HiveClient.getConnection();
            // isValid(0) waits with no timeout. An invalid connection stops the JVM with status 1
            // instead of returning.
            if (!(connection.isValid(0)))
            {
                System.exit(1);
            }
            statement = connection.createStatement();
        }
        catch (SQLException e)
        {
            // If creating the statement fails it stays null, and getResultList creates it on first
            // use.
            LOG.warn("create statement failed;");
        }
    }
    
    /**
     *针对指定数据库，执行数据查询
     * @param sql
     * @param databaseName
     * @return
     */
    public ArrayList<ArrayList<String>> getResultList(String sql,
            String databaseName)
    {
        if (connection == null || sql == null || sql.length() < 1)
        {
            LOG.error("parameter error, connection = null or sql is emputy");
            return null;
        }
        // chooseDatabase runs "use" through HiveClient on the shared connection, so the session
        // database it sets applies to the query run next on this statement. A failure stops the
        // JVM.
        if (!chooseDatabase(statement, databaseName))
        {
            LOG.warn("choose database error : " + databaseName);
            System.exit(1);
        }
        return getResultList(sql);
    }
    
    /**
     *执行数据查询
     * @param sql
     * @return
     */
    ArrayList<ArrayList<String>> getResultList(String sql)
    {
        // A trailing semicolon is removed before execution, so "select 1;" becomes "select 1".
        sql = removeSemicolon(sql);
        long startTime = System.currentTimeMillis();
        ArrayList<ArrayList<String>> resultList = null;
        resultList = new ArrayList<ArrayList<String>>();
        
        try
        {
            if(statement == null){
                statement = connection.createStatement();
            }
            // Re-executing the same Statement closes its earlier ResultSet under JDBC, and rs now
            // points at the new one.
            rs = statement.executeQuery(sql);
            LOG.info("execute sql success,sql = " + sql);
            ResultSetMetaData metaData = rs.getMetaData();
            int columnCount = metaData.getColumnCount();
            while (rs.next())
            {
                ArrayList<String> tmpList = new ArrayList<String>();
                index = 1;
                while (index <= columnCount)
                {
                    tmpList.add(rs.getString(index++));
                }
                resultList.add(tmpList);
            }
            long endTime = System.currentTimeMillis();
            // Cost is in whole seconds by integer division, so 1999 ms logs as 0s and 2500 ms as
            // 2s.
            LOG.info("execute hql : " + sql + "  cost : "
                    + ((endTime - startTime) / 1000) + "s;");
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            LOG.error("execute sql fail, sql = " + sql, e);
            // null signals failure, whereas a query with no rows returns an empty list.
            return null;
        }
        
        return resultList;
    }
    
    /**
     *关闭连接
     */
    public void close()
    {
        // Resources are closed from innermost to outermost: result set, statement, then
        // connection.
        HiveClient.closeResultSet(rs);
        HiveClient.closeStatement(statement);
        HiveClient.closeConnection(connection);
    }
    
    /**
     *选择数据库
     * @param statement
     * @param databaseName
     * @return
     */
    public boolean chooseDatabase(Statement statement, String databaseName)
    {
        long t1 = System.currentTimeMillis();
        String sql = "use " + databaseName;
        // This debug line is written before the statement has run.
        LOG.debug("execute sql success,sql = " + sql);
        if (HiveClient.executeQLBool(connection, sql) == false)
        {
            return false;
        }
        long t2 = System.currentTimeMillis();
        // Elapsed time here is printed in milliseconds to standard output.
        System.out.println("choose database cost : " + (t2 - t1));
        return true;
    }
    
    /**
     *去除SQL语句结尾的分号
     * @param sql
     * @return
     */
    public static String removeSemicolon(String sql)
    {
        // Trimming first lets a semicolon followed by spaces be found. Only one semicolon is
        // removed, so "a;;" becomes "a;".
        sql = sql.trim();
        if (sql.endsWith(";"))
        {
            sql = sql.substring(0,sql.length() - 1);
        }
        return sql;
    }
    
    /**
     *测试方法
     * @param args
     */
    public static void main(String[] args)
    {
        // Manual run of two queries against two databases on one connection, printing both
        // results.
        HiveExecuteTool tool = new HiveExecuteTool();
        tool.initial();
        
        String sql = "select * from dcm_mall_user_visit_jnl_c limit 10";
        String database = "eml";
        
        ArrayList<ArrayList<String>> result = tool.getResultList(sql,database);
        
        String sql1 = " select * from dcm_ebp_user_visit_c";
        String database1 = "ebp";
        ArrayList<ArrayList<String>> result1 = tool.getResultList(sql1,database1);
        
        showResult(result);
        showResult(result1);
        
        tool.close();
    }
    
    /**
     *打印结果
     * @param result
     */
    public static void showResult(ArrayList<ArrayList<String>> result)
    {
        // A null result, meaning a failed query, prints nothing. Otherwise each row is printed on
        // one line with its values separated by spaces.
        if (result == null)
        {
            return;
        }
        int i = 0;
        while (i < result.size())
        {
            int j = 0;
            ArrayList<String> list = result.get(i++);
            while (j < list.size())
            {
                System.out.print(list.get(j++) + " ");
            }
            System.out.println();
        }
        
    }
}
