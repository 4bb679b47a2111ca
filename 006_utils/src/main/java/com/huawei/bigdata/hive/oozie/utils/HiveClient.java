/*
 * Static JDBC helpers for HiveServer2. Three getConnection variants build a connection from
 * HIVE_URL plus optional Kerberos and ZooKeeper session parameters, and they return null instead
 * of throwing. The other methods take that connection, build HiveQL by string concatenation and
 * run it through executeQLBool, which opens and closes one Statement per call and turns SQL errors
 * into false or a numeric code. Table listing goes through getAllTablesName, whose tab-joined
 * string feeds tableIsExist, getAllTablesNameArray and dropAllTable. The caller owns each
 * connection and releases it with closeConnection.
 */
package com.huawei.bigdata.hive.oozie.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.apache.log4j.Logger;

public class HiveClient {
	/**
	 * Shares the logger held in Main, so this class writes to the same log as Main.
	 */
	static Logger LOG = Main.LOG;

	// HiveServer2 address, from "hive.jdbc.url" in hive-client.conf
	static final String HIVE_URL = Utils.getGlobalProperties().getProperty("hive.jdbc.url", "jdbc:hive2://ha-cluster/default");

	public HiveClient() {

	}

	/**
	 * Connects with an empty user name and password. Any failure, including a missing driver
	 * class, is logged and yields null, so callers must null-check the result.
	 */
	public static Connection getConnection() {
		LOG.debug("try to get hive connection....");
		Connection con = null;
		try {
			Class.forName("org.apache.hive.jdbc.HiveDriver").newInstance();
			con = DriverManager.getConnection(HIVE_URL,
					"", "");
			LOG.debug("Get hive JDBC connection success");
		} catch (Exception e) {
			LOG.error("Get hive JDBC connection SQLException", e);
			con = null;
		}
		LOG.debug("get hive connection:" + con);
		return con;
	}
	
	/** 使用指定的principal和keytab获取hive连接
	 * @param username
	 * @param userkeytab
	 * @return
	 */
	public static Connection getConnection(String username, String userkeytab) {
		LOG.debug("try to get hive connection....");
		Connection con = null;
		
		try {
			Class.forName("org.apache.hive.jdbc.HiveDriver").newInstance();
			// The principal and keytab are appended to HIVE_URL as extra ';'-separated session
			// parameters, giving "<HIVE_URL>;user.principal=<username>;user.keytab=<userkeytab>".
			con = DriverManager.getConnection(
					HIVE_URL
							+ ";user.principal=" + username
							+ ";user.keytab=" + userkeytab,
					"", "");
			LOG.debug("Get hive JDBC connection success");
		} catch (Exception e) {
			LOG.error("Get hive JDBC connection SQLException", e);
			con = null;
		}
		LOG.debug("get hive connection:" + con);
		return con;
	}
	
	/**
	 * Works like the two-argument form, but the URL also carries the ZooKeeper quorum and port,
	 * SASL protection and Kerberos authentication parameters.
	 */
	public static Connection getConnection(String krb5Path,String ZkIp,String ZkPort,String username, String userkeytab) {
		LOG.debug("try to get hive connection....");

		// This JVM-wide system property is set before the try block. It stays in effect for every
		// later Kerberos login in the process, and a null krb5Path throws NullPointerException to
		// the caller instead of returning null.
		System.setProperty("java.security.krb5.conf", krb5Path);
		
		Connection con = null;
		
		try {
			Class.forName("org.apache.hive.jdbc.HiveDriver").newInstance();
			con = DriverManager.getConnection(
					HIVE_URL
							+ ";zk.quorum="+ ZkIp
							+ ";zk.port=" + ZkPort
							+ ";sasl.qop=auth-conf;auth=KERBEROS;principal=hive/hadoop.hadoop.com@HADOOP.COM;"
							+ "user.principal=" + username
							+ ";user.keytab=" + userkeytab,
					"", "");
			LOG.debug("Get hive JDBC connection success");
		} catch (Exception e) {
			LOG.error("Get hive JDBC connection SQLException", e);
			con = null;
		}
		LOG.debug("get hive connection:" + con);
		return con;
	}
	
	
	/**
	 * Returns false when any argument is null or empty, or when the ALTER TABLE statement fails.
	 * Both names go into the statement unquoted.
	 */
	public static boolean rename(Connection connection, String tableOldName, String tableNewName) {
		if (tableOldName == null || tableNewName == null || tableOldName.isEmpty() || tableNewName.isEmpty() || connection == null) {
			LOG.error("parameter error");
			return false;
		}
		
		LOG.debug("rename table " + tableOldName + " to " + tableNewName);
		
		String sql = "ALTER TABLE " + tableOldName + " RENAME TO "+tableNewName;
		boolean result = false;
		result = executeQLBool(connection, sql);
		if(result){
			LOG.debug("rename table " + tableOldName + " to "
					+ tableNewName + " success");
		}else{
			LOG.error("rename table " + tableOldName + " to "
					+ tableNewName+" fail,may be the " +tableOldName+" not exist!" );
		}
		
		return result;
	}

	/**
	 * A null or already closed connection is only logged. A SQLException from closing is logged as
	 * a warning and not rethrown.
	 */
	public static void closeConnection(Connection connection) {
		LOG.debug("try to close hive connection:" +connection);
	
		try {
			if (connection != null && !connection.isClosed()) {
				connection.close();
				LOG.debug("close connection success ");
			} else {
				LOG.debug("connection "+connection +":have closed");
				
			}
		} catch (SQLException e) {
			LOG.warn("close connection exception: "+ connection, e);
		} 
	}

	/**
	 * Statement errors are caught inside executeQLBool and come back as false, not as the declared
	 * SQLException.
	 */
	public static boolean dropTable(Connection connection, String tableName)
			throws SQLException {
		if (connection == null || tableName == null || tableName.isEmpty()) {
			LOG.error("parameter error");
			return false;
		}
		
		LOG.debug("drop table: " + tableName);
		String sql = "drop table " + tableName;
		boolean result = false;
		result = executeQLBool(connection, sql);
		if(result){
			LOG.debug("drop table " + tableName+" success");
		}else{
			LOG.error("drop table " + tableName+" fail" );
		}
		
		return result;
	}

	public static boolean createTableFromInputStream(Connection connection,
			String tableName, InputStream input) throws IOException {
		if (input == null || connection == null) {
			LOG.error("parameter error,input stream is null or connection is null");
			return false;
		}
		String sql = "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(input));
			String tmpLine = "";
			StringBuffer stringBuffer = new StringBuffer();
			// Lines are appended with no separator between them, so "CREATE TABLE t(a INT)"
			// followed by "STORED AS ORC" becomes "CREATE TABLE t(a INT)STORED AS ORC". Each line
			// end in the file must therefore be followed by whitespace or punctuation where the
			// SQL needs a break.
			while((tmpLine = reader.readLine()) != null){
				stringBuffer.append(tmpLine);
			}
			
			// trimToSize only shrinks the buffer's capacity and leaves any whitespace in the text
			// as it is.
			stringBuffer.trimToSize();
			sql = stringBuffer.toString();
			
			//--适配表名，如果传入了表名参数，就以传入的表名为准
			if(tableName == null || tableName.isEmpty()){
				//表名将会从.sql获取
			}else{
				// replaceFirst treats "tableName" as a regular expression and the argument as a
				// replacement string. Only the first occurrence changes, and any '$' or '\' in the
				// name is interpreted. For example, "CREATE TABLE tableName(a INT)" with t1 gives
				// "CREATE TABLE t1(a INT)".
				sql = sql.replaceFirst("tableName", tableName);
			}
			
		}finally{
			try {
				if(reader != null){
					reader.close();
				}
			} catch (IOException e) {
				LOG.error("close file fail!");
			}
		}
		// An empty stream leaves sql empty, which executeQLBool rejects with false.
		return executeQLBool(connection, sql);
	}

	
	/**
	 * Returns true only when execute finishes without SQLException. The Statement is closed in
	 * finally on both paths, and any result the statement produced is discarded.
	 */
	public static boolean executeQLBool(Connection connection, String sql) {
		if (connection == null || sql == null || sql.length() < 1) {
			LOG.error("parameter error, connection = null or sql is emputy");
			return false;
		}

		Statement statement = null;
		try {
			statement = connection.createStatement();
			statement.execute(sql);
			LOG.debug("execute sql success,sql = " + sql);
		} catch (SQLException e) {
			e.printStackTrace();
			LOG.error("execute sql fail, sql = " + sql, e);
			return false;
		} finally {
			HiveClient.closeStatement(statement);

		}
		return true;
	}
	
	//为了区分sql提交到hive失败和sql在hive服务器端执行报错，增加一个返回值，333代表提交失败，1代表执行失败
	public static int executeQLBool(Connection connection, String sql,int status) {
		// A null connection is reported as 333, the same code as a lost HiveServer2 link. A null
		// or empty sql returns 0, the same code as success.
		if (connection == null) {
			LOG.error("hive connection is null");
			return 333;
		}

		
		if ( sql == null || sql.length() < 1) {
			LOG.error("parameter error, connection = null or sql is emputy");
			return 0;
		}

		
		Statement statement = null;
		try {
			statement = connection.createStatement();
			statement.execute(sql);
			LOG.debug("execute sql success,sql = " + sql);
		} catch (SQLException e) {
			System.out.println("message:"+e.getMessage());
			// Only an exact, case-insensitive match of this message maps to 333. Every other
			// SQLException is logged and returns 1.
			if(e.getMessage().equalsIgnoreCase("Could not establish connection to active hiveserver")){
				return 333;
			}else{
			LOG.error("execute sql fail, sql = " + sql, e);
			return 1;
			}
		} finally {
			HiveClient.closeStatement(statement);

		}
		return 0;
	}
	

	public static boolean tableIsExist(Connection connection, String tableName)
			throws SQLException {
		// Builds on getAllTablesName and compares each listed name case-insensitively, so "Orders"
		// matches a listed "orders". A null list, meaning no tables, gives false.
		if (connection == null || tableName == null || tableName.length() < 1) {
			LOG.error("parameter error");
			return false;
		}
		LOG.debug("check the table: " + tableName + " exist or not ");

		String allTables = getAllTablesName(connection);
		if (allTables == null) {
			LOG.debug("table " + tableName + " is not exist!");
			return false;
		}
		String[] tableNames = allTables.split("\t");

		for (String string : tableNames) {
			if (tableName.equalsIgnoreCase(string)) {
				LOG.debug("table " + tableName + " is exist ");
				return true;
			}
		}
		LOG.debug("table " + tableName + " is not exist!");

		return false;
	}

	/**
	 * Logs every remaining row at debug level with tab-separated columns. The result set is
	 * advanced to its end but not closed, which stays the caller's job.
	 */
	public static void printResultSet(ResultSet resultSet) {
		if(resultSet == null){
			LOG.error("resultSet == null,return");
			return;
		}
		LOG.debug("start print ResultSet :");
		try {
			ResultSetMetaData metaData = resultSet.getMetaData();
			int columns = metaData.getColumnCount();
			StringBuffer buffer = null;
			while(resultSet.next()){
				buffer = new StringBuffer();
				for(int i = 1; i <= columns; i++){
					buffer.append(resultSet.getString(i) +"\t");
				}
				LOG.debug(buffer.toString());
			}
		} catch (SQLException e) {
			LOG.error("SQLException:", e);
		}
	}
	
	/**
	 * 删除所有的hive表
	 * @param connection
	 * @throws SQLException
	 */
	public static void dropAllTable(Connection connection) throws SQLException {
		if(connection == null ){
			LOG.error("connection == null,return");
			return ;
		}
		
		// Tables come from the session's current database. A failed drop does not stop the loop,
		// and each outcome is printed to standard output.
		String[] tableNames = getAllTablesNameArray(connection);
		if(tableNames == null || tableNames.length < 1){
			LOG.warn("can't get any hive table");
			return ;
		}
		boolean success = false;
		for(String tableName :tableNames){
			success = dropTable(connection, tableName);
			System.out.println("drop table["+tableName+"]-->"+success);
		}
		
	}

	/**
	 * 返回hive库中所有表名，每个表名之间以制表符分割，没有表时返回null
	 * @param connection
	 * @return
	 * @throws SQLException
	 */
	public static String getAllTablesName(Connection connection)
			throws SQLException {
		if(connection == null ){
			LOG.error("connection == null,return");
			return null;
		}
		// "show tables" lists the session's current database.
		String sql = "show tables";
		String allTableName = "";
		Statement statement = null;
		ResultSet resultSet = null;
		StringBuffer buffer = null;
		try {
			statement = connection.createStatement();
			resultSet  = statement.executeQuery(sql);
			ResultSetMetaData metaData = resultSet.getMetaData();
			int columns = metaData.getColumnCount();
			buffer = new StringBuffer(allTableName);
			while (resultSet.next()) {
				for(int i = 1; i <= columns; i++){
					// Every column value is followed by a tab, so rows "a" and "b" give "a\tb\t".
					// A later split("\t") drops the trailing empty piece and yields ["a","b"].
					buffer.append(resultSet.getString(i)).append("\t");
				}
			}
			buffer.trimToSize();
			allTableName = buffer.toString();
			// No rows leave the buffer empty, which is reported as null rather than an empty
			// string.
			if(allTableName.isEmpty()){
				return null;
			}
			LOG.debug("all tables: " + allTableName);

			return allTableName;
		} finally {
			// Closing the statement also closes its current result set under JDBC, so resultSet is
			// not closed separately.
			HiveClient.closeStatement(statement);
		}
		
	}
	
	public static String[] getAllTablesNameArray(Connection connection) throws SQLException {
		// Null passes through for no tables or a null connection. Otherwise the tab-joined names
		// are split into an array.
		String names = getAllTablesName(connection);
		if(names == null){
			return null;
		}else{
			return names.split("\t");
		}
	}

	/**
	 *工具自检，检测工具目前的hive客户端是否可以连接hive，是否可以执行hive操作
	 * @return：成功为true，失败为false
	 */
	public static boolean checkHiveClient() {
		LOG.debug("check hive client....");
		Connection connection = getConnection();
		if(connection == null){
			return false;
		}
		//带时间戳的表名
		String tableName = "hiveClientTest_" + new Date().getTime();
		// The millisecond timestamp keeps the table name distinct between calls made at different
		// instants.
		String createSql = "CREATE TABLE IF NOT EXISTS " + tableName + "(a INT,b STRING)";
		String deleteSql = "DROP TABLE " + tableName;
		
		//执行建表、删表的sql
		try {
			// && short-circuits, so the DROP runs only after a successful CREATE. The connection
			// is closed in finally whichever way this returns.
			return executeQLBool(connection, createSql) && executeQLBool(connection, deleteSql);
		} finally {
			closeConnection(connection);
		}
	}
	
	public static void cleanup(Object object) {
		if(object == null){
			return; 
		}
		
		// PreparedStatement is tested before Statement because it is a subtype of Statement.
		// Objects of any other type are ignored.
		if(object instanceof PreparedStatement){
			closePrepareStatement((PreparedStatement) object);
		}else if(object instanceof Statement){
			closeStatement((Statement) object);
		}else if(object instanceof ResultSet){
			closeResultSet((ResultSet) object);
		}
	}

	public static void closePrepareStatement(PreparedStatement ps) {
		if (ps != null) {
			try {
				ps.close();
			} catch (SQLException e) {				
				LOG.error("SQLExcepiton,", e);			
			}finally{
				ps=null;
			}

		}
	}

	public static void closeStatement(Statement statement) {
		if (statement != null) {
			try {
			// Checking isClosed first avoids closing the statement twice. Errors are logged, not
			// rethrown.
			if (!statement.isClosed()) {
				statement.close();
			}} catch (SQLException e) {
				LOG.error("SQLExcepiton,",e);
				statement =null;
			}finally{
				statement=null;
			}
		}
	}

	public static void closeResultSet(ResultSet resultSet) {
		if (resultSet != null) {
			try{
			// Errors on close are logged and not rethrown.
			resultSet.close();
			}
			catch(SQLException e){
				LOG.error("SQLExcepiton,",e);
			}
			finally{
				resultSet =null;
			}
		}
	}

	/**
	 * 全表字段获取（不含最后一列）
	 * @param tempTable：表名
	 * @param connection：hive客户端连接
	 * @return：字段以逗号分隔，失败返回null
	 */
	public static String getColumns(String tempTable, Connection connection) {
		PreparedStatement pment = null;
		ResultSet rs = null;
		try {			
			// LIMIT 0 returns no rows, so only the result metadata is read to learn the column
			// names.
			pment = connection.prepareStatement("select * from " + tempTable
					+ " limit 0");
			rs = pment.executeQuery();
			ResultSetMetaData metaData = rs.getMetaData();
			int colum = metaData.getColumnCount();
			StringBuffer columnStringBuffer = new StringBuffer();
			// The loop stops one column short and drops the last column. Columns a, b, c, d give
			// "a,b,c", and a single-column table gives an empty string.
			for (int i = 1; i <= colum - 1; i++) {
				columnStringBuffer.append(metaData.getColumnName(i));
				if (i != colum - 1) {
					columnStringBuffer.append(",");
				}
			}
			return columnStringBuffer.toString();
		} catch (SQLException e) {
			// On SQLException the error is logged, and null is returned after the finally block
			// closes both resources.
			LOG.error("get " + tempTable + " columns fail",e);
		} finally {
			closeResultSet(rs);
			closePrepareStatement(pment);
		} 
		return null;
	}
	
	
	public static void main(String[] args) {
		// Manual smoke run: connects with the default URL, prints the table list, runs one INSERT
		// ... SELECT and closes the connection at the end.
		Connection connection = null;
		String sql = "insert into table csv_out1 select * from rcf_in";
		
		try {
			connection = HiveClient.getConnection();
			System.out.println(connection);
			System.out.println(HiveClient.getAllTablesName(connection));
			System.out.println(HiveClient.executeQLBool(connection, sql));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				HiveClient.closeConnection(connection);
			}
		}

	}

}
