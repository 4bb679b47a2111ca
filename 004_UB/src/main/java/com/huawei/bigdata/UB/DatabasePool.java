/*
 * Keeps a static pool of Hive JDBC connections and runs queries on them, producing CSV files,
 * delimited strings, counts or console output. A CreateConnection variant has to run first: it
 * fixes globalURL and fills connList. borrowConnectionFromPool scans connList for a free entry
 * and, when none is free, extends it with a new connection opened from globalURL. Each execute
 * method borrows one connection, runs its statement, and in finally closes the statement and hands
 * the connection back. The static globalLock and globalPg maps, keyed by a query hash, hold lock
 * status and progress shared across the process through static helpers.
 */
package com.huawei.bigdata.UB;

import au.com.bytecode.opencsv.CSVWriter;

import com.huawei.hadoop.security.LoginUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

public class DatabasePool {

	/**
	 * This must stay the first static field. The setting() calls in the initializers below read
	 * it, and static initializers run in declaration order, so declaring it later would leave it
	 * null when they run.
	 */
	private static final Properties settings = loadSettings();

	private static final String userPrincipal = setting("ub.user.principal");
	private static final String userKeytabPath = setting("ub.user.keytab");
	private static final String krb5ConfPath = setting("ub.krb5.conf");

	private static final String ZKServerPrincipal = setting("ub.zookeeper.server.principal");
	private static final String ZOOKEEPER_DEFAULT_LOGIN_CONTEXT_NAME = "Client";
	private static final String ZOOKEEPER_SERVER_PRINCIPAL_KEY = "zookeeper.server.principal";

	/**
	 * This text is appended after the namespace in the JDBC URL, and its leading semicolon ends
	 * the namespace parameter. The result reads
	 * zooKeeperNamespace=<ns>;saslQop=auth-conf;auth=KERBEROS;principal=<zk
	 * principal>;user.principal=<user>;user.keytab=<keytab>;.
	 */
	private static final String securityConfig = ";" + "saslQop=auth-conf;auth=KERBEROS;principal="
			+ ZKServerPrincipal + ";user.principal=" + userPrincipal + ";user.keytab="
			+ userKeytabPath + ";";

	private static final String sparkConfPath = setting("ub.spark.defaults.conf");
	private static final String hiveConfig = setting("ub.hive.site.xml");
	
	 /**
	  * Holds the connections created so far. The code here only appends to it, and
	  * returnConnectionToPool and removeConnectionToPool index it by a connection's id.
	  */
	 public static List<ConnectionPool> connList;
	 /**
	  * Maps a query hash to its lock status. A hash with no entry reads as 0 through
	  * getSemaphoreLockStatus, and the map's size is what getQueuesNum reports.
	  */
	 public static Map<Integer, Integer> globalLock;
	 /**
	  * Maps a query hash to its progress record, filled and cleared by setProgress and
	  * removeProgress.
	  */
	 public static Map<Integer, ProgressInfo> globalPg;
	 /**
	  * The URL used whenever the pool grows. It stays empty until CreateConnection or
	  * CreateConnectionTEST assigns it, and CreateConnectionDummy never does.
	  */
	 public static String globalURL;
	 

	static {

		try {
			// Loads the driver class named by ub.jdbc.driver. A failure, including an empty name,
			// is only logged, so class initialization still completes and the maps below are still
			// created.
			Class.forName(setting("ub.jdbc.driver"));
		}
		catch (Exception e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "DatabasePool.Class.forName",e);
			e.printStackTrace();
		}
		connList = new ArrayList<ConnectionPool>();
		// The synchronized wrapper serializes single get, put and remove calls made from
		// concurrent requests.
		globalLock = Collections.synchronizedMap(new HashMap<Integer, Integer>());
		globalPg = Collections.synchronizedMap(new HashMap<Integer, ProgressInfo>());
		globalURL = "";
	}

	/**
	 * A setting from ub.properties on the class path; a system property of the same name wins.
	 */
	static String setting(String key) {
		return System.getProperty(key, settings.getProperty(key, ""));
	}

	/**
	 * Returns an empty Properties when ub.properties is absent or unreadable, so every setting
	 * then falls back to a system property or the empty string.
	 */
	private static Properties loadSettings() {
		Properties p = new Properties();
		try (InputStream in = DatabasePool.class.getResourceAsStream("/ub.properties")) {
			if (in != null) {
				p.load(in);
			}
		}
		catch (IOException e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "load ub.properties", e);
		}
		return p;
	}
	
	/**
	 * Must run before any query. The ZooKeeper JAAS context and server principal are set before
	 * the Kerberos login. After that, the ZooKeeper address and the namespace are read to build
	 * globalURL, and 50 connections are opened.
	 */
	public static void CreateConnection() throws SQLException, IOException, ClassNotFoundException {

		Configuration hadoopConf = new Configuration();
		LoginUtil.setJaasConf(ZOOKEEPER_DEFAULT_LOGIN_CONTEXT_NAME, userPrincipal, userKeytabPath);
		LoginUtil.setZookeeperServerPrincipal(ZOOKEEPER_SERVER_PRINCIPAL_KEY, ZKServerPrincipal);

		LoginUtil.login(userPrincipal, userKeytabPath, krb5ConfPath, hadoopConf);

		Configuration config = new Configuration();
		config.addResource(new Path(hiveConfig));
		// Read from the file named by ub.hive.site.xml. If the key is missing, the value is null
		// and the URL then contains the text null.
		String zkUrl = config.get("spark.deploy.zookeeper.url");
		Properties fileInfo = null;
		InputStream fileInputStream = null;
		try {
			try {
				fileInfo = new Properties();
				File propertiesFile = new File(sparkConfPath);
				fileInputStream = new FileInputStream(propertiesFile);
				fileInfo.load(fileInputStream);
			}
			catch (Exception e) {
				Logger.getLogger(App.class.getName()).log(Level.SEVERE, "fileInfo.load", e);
				// Any read failure, including a missing file, is logged and rethrown as
				// IOException, so no URL is built and no connection is opened.
				throw new IOException(e);
			}
		}
		finally {
			if (fileInputStream != null) {
				fileInputStream.close();
			}
		}

		String zkNamespace = null;
		zkNamespace = fileInfo.getProperty("spark.thriftserver.zookeeper.namespace");
		if (zkNamespace != null) {
			// Drops the first character, so /abc becomes abc. An empty, non-null value would throw
			// StringIndexOutOfBoundsException here.
			zkNamespace = zkNamespace.substring(1);
		}
		
		StringBuilder sb = new StringBuilder("jdbc:hive2://" + zkUrl + "/;" + "serviceDiscoveryMode=zooKeeper;"
				+ "zooKeeperNamespace=" + zkNamespace + securityConfig);
		globalURL = sb.toString();
		System.out.println("==========globalURL======="+globalURL);
		ConnectionPool connectionPool;
		// Failed attempts are logged and skipped rather than aborting the loop, so connList can
		// end up with fewer than 50 entries.
		for(int i=0;i<50;i++) {
			try {
				Connection connection = DriverManager.getConnection(globalURL);
				System.out.println("=======CreateConnection create dbconn ok==="+connection);
				connectionPool = new ConnectionPool(i,connection,0);
				connList.add(connectionPool);
			}
			catch (SQLException e) {
				Logger.getLogger(App.class.getName()).log(Level.SEVERE, "driverManager.getConnection.SQLException", e);
				e.printStackTrace();
			}
		}
	}
	
	//test env
	public static void CreateConnectionTEST() throws SQLException {
		ConnectionPool connectionPool;
		// Uses ub.jdbc.url directly, with no Kerberos login. Unlike CreateConnection, any
		// SQLException leaves the loop and propagates, and the connections opened so far stay in
		// connList.
		String url=setting("ub.jdbc.url");
		globalURL = url;
			for (int i = 0; i < 50; i++) {
				
					Connection connection = DriverManager.getConnection(url);
					System.out.println("=======CreateConnectionTEST create dbconn ok==="+connection);
					connectionPool = new ConnectionPool(i,connection,0);
					connList.add(connectionPool);
			}
			System.out.println("=======connList==="+connList);
			System.out.println("success connect to spark test env");
	}
	//dummy test env, creates nothing
	public static void CreateConnectionDummy() throws SQLException {
		
	}

	/**
	 * Scans from index 0 for the first entry whose getUsed() is 0 and marks it busy. If none is
	 * free, it opens a connection from globalURL and appends it as a new busy entry. Any failure
	 * is logged and null is returned. Being synchronized, two callers on the same instance cannot
	 * take the same entry.
	 */
	synchronized ConnectionPool borrowConnectionFromPool() {
		ConnectionPool cnp = null;
		int geted = 0;
		try {
			//find free connection
			int i = 0;
			while(i<connList.size()) {
				if(connList.get(i).getUsed() != 0 ) {
					i++;
				}else {
					System.out.println("=====borrowConnectionFromPool===i="+i);
					cnp = connList.get(i);
					connList.get(i).setBusy();
					geted = 1;
					break;
				}
			}
			if(geted == 0) {
				//no free connection, need to create one
				
				Connection connection = DriverManager.getConnection(globalURL);
				System.out.println("=======CreateConnection create dbconn ok==="+connection);
				// The current size becomes the new entry's index, so the id given to
				// ConnectionPool matches its position for connList.get(id).
				int last = connList.size();
				ConnectionPool connectionPool = new ConnectionPool(last,connection,0);
				connList.add(connectionPool);
				cnp = connList.get(last);
				connList.get(last).setBusy();
			}
		}
		catch (Exception e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "getConnection.Exception", e);
			e.printStackTrace();
		}
		
		return cnp;
	}

	/**
	 * Marks the entry at index id free through setFree, so a later borrow scan can pick it again.
	 */
	synchronized void returnConnectionToPool(int id) throws SQLException {
		connList.get(id).setFree();
		System.out.println("======set Free id ===="+id);
	}
	
	/**
	 * Marks the entry broken before closing its connection. A failure to close is logged and
	 * swallowed, so the caller's own exception path carries on.
	 */
	synchronized void removeConnectionToPool(int id) throws SQLException {
		try {
			connList.get(id).setBroken();
			connList.get(id).getConnection().close();
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "FATAL error happened,remove the connection");
		}
		catch (SQLException e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "FATAL error happened,remove the connection failed", e);
			e.printStackTrace();
		}
	}

	/**
	 * Writes the rows to ./data/<hash>_<fnum>.csv under the working directory; for example, hash 7
	 * and fnum 2 give ./data/7_2.csv. Only when fnum is 1 are the column labels also written to
	 * ./schema/schema_<hash>.csv. The method returns 0 on every normal path, and failures surface
	 * as exceptions.
	 */
	public int executeSql3AndMakeCsv(String sql, int fnum, int hash, String fd) throws SQLException,Exception {

		PreparedStatement statement = null;
		System.out.println("===========user.dir====="+System.getProperty("user.dir"));
		String schemaName = "./schema/schema"+"_"+hash+".csv";
		String csvName = "./data" + "/" + hash + "_" + fnum + ".csv";
		CSVWriter csvWriter = null;
		CSVWriter schWriter = null;
		String strTitle = "";
		ConnectionPool cp = borrowConnectionFromPool();
		int idx = cp.getId();
		try { 
			statement = cp.getConnection().prepareStatement(sql);
			
			System.out.println("---- prepareStatement executeSql3AndMakeCsv OK ----");
			long beginTime=System.currentTimeMillis();
			System.out.println("||||||||||||||||||||||sql3=="+sql);
			ResultSet result = statement.executeQuery();
			long endTime=System.currentTimeMillis();
			// Integer division truncates to whole seconds, so 1999 ms is reported as 1 s.
			long elapTime = (endTime-beginTime)/1000;
			System.out.println("*******************===executeSql3 Total time consume="+elapTime+"s=====");
			System.out.println("========begin to save csv file =========="+System.getProperty("user.dir"));
			ResultSetMetaData resultMetaData = result.getMetaData();
			int colNum = resultMetaData.getColumnCount();

			// UTF-8 BOM
			final byte BOM_MARK[] = new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf};
		
			if(fnum == 1) {
				for (int j = 1; j <= colNum; j++) {
					strTitle = strTitle + resultMetaData.getColumnLabel(j) + ",";
				}
				//processing schema for csv, dropping the trailing comma
				strTitle = strTitle + "|";
				// Appending | and then removing ,| strips only the final comma. Labels a and b
				// give a,b,| and then a,b; with zero columns the title stays |.
				strTitle = strTitle.replace(",|", "").trim();
				
	
				FileOutputStream fs = new FileOutputStream(schemaName);
				
				//Prepend a 3-byte UTF-8 BOM mark
				fs.write(BOM_MARK[0]);
				fs.write(BOM_MARK[1]);
				fs.write(BOM_MARK[2]);
				
				// The BOM bytes go straight to the file stream before the CSVWriter wraps it, so
				// they come before the first row.
				schWriter = new CSVWriter(new OutputStreamWriter(fs), ',');
				List<String> schs = Arrays.asList(strTitle.split(",", -1)); 
				
				String[] lhd = schs.toArray(new String[schs.size()]);
				List<String[]> headerlist = new ArrayList<String[]>();
				headerlist.add(lhd);
				schWriter.writeAll(headerlist);
				
				schWriter.flush();
				schWriter.close();
				
				if (null != fs) {
	                fs.close();
	            }
				// schema finished
			}
			FileOutputStream os = new FileOutputStream(csvName);
			
			//Prepend a 3-byte UTF-8 BOM mark
			os.write(BOM_MARK[0]);
			os.write(BOM_MARK[1]);
			os.write(BOM_MARK[2]);

			csvWriter = new CSVWriter(new OutputStreamWriter(os), ',');
			
			boolean fdFlag = true;
			// A non-blank fd replaces the header row. It is split with limit -1, so a,,b, gives
			// four fields: a, empty, b, empty. Setting fdFlag to false then stops writeAll from
			// also writing the result set's column names.
			if(fd.trim().length() > 0) {
				List<String> userHeaders = Arrays.asList(fd.split(",",-1));
				String[] header = userHeaders.toArray(new String[userHeaders.size()]);
				List<String[]> lsh = new ArrayList<String[]>();
				lsh.add(header);
				csvWriter.writeAll(lsh);
				csvWriter.flush();
				fdFlag = false;  
			}
		    // Writes every row of the result; when fdFlag is true, opencsv first writes the column
		    // names as a header row.
		    csvWriter.writeAll(result,fdFlag);
			csvWriter.flush();		
			csvWriter.close();
			if (null != os) {
	             os.close();
	        }
		}
		catch (SQLException | IOException e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "executeQuery.SQLException",e);
			e.printStackTrace();
			// The connection is marked broken and closed before the exception is rethrown, and the
			// finally block below still runs afterwards.
			removeConnectionToPool(idx);
			throw e;
		}
		finally {
			if (null != statement) {
				statement.close();
			}
			if(null != csvWriter) {
				csvWriter.close();
			}
			// The entry is handed back only while getUsed() reports a non-zero value.
			if( 0 != cp.getUsed() ) {
				returnConnectionToPool(idx);
			}
		}
		return 0;
	}
	/**
	 * Counts every hash that has an entry in globalLock, including entries whose status is 0.
	 */
	public static  int getQueuesNum() {
		return globalLock.size();	
	}
	
	/**
	 * An absent hash and any exception both give 0. The return sits in finally, so it supplies the
	 * value in every case.
	 */
	public static int getSemaphoreLockStatus(int hash) {
		Integer ilock = null;
		int locked = 0;
		try {
			ilock = globalLock.get(hash);
			if(null != ilock) {
				locked = ilock.intValue();
			}
		}catch(Exception e) {
			Logger.getLogger(App.class.getName()).log(Level.SEVERE, "globalLock.Exception", e);
			e.printStackTrace();
			locked = 0;
		}finally {
			return locked;
		}
	}
	
	public static void setSemaphoreLockStatus(int hash, int lockStatus) {
		globalLock.put(hash, lockStatus);
	}

	public static void setProgress(int hash , ProgressInfo pg) {
		globalPg.put(hash, pg);
	}
	
	public static void removeProgress(int hash ) {
		globalPg.remove(hash);
	}
	
	/**
	 * Removes the entry, so the hash reads as 0 afterwards and no longer counts toward
	 * getQueuesNum.
	 */
	public static void unlockSemaphore(int hash) {
		globalLock.remove(hash);
	}
	
	public int executeCount(String sql) throws SQLException {

		PreparedStatement statement = null;
		ConnectionPool cp = borrowConnectionFromPool();
		int idx = cp.getId();
		int resultCount = 0;

		try { 
			statement = cp.getConnection().prepareStatement(sql);
			long beginTime=System.currentTimeMillis();
			ResultSet result = statement.executeQuery();
			ResultSetMetaData resultMetaData = result.getMetaData();
			resultMetaData.getColumnCount();

			// Keeps the first column of the last row read, so the result is 0 when the query
			// returns no rows.
			while(result.next()) {
				resultCount = result.getInt(1);
			}
			
			long endTime=System.currentTimeMillis();
			long elapTime = (endTime-beginTime)/1000;
			System.out.println("*******************===executeCount Total time consume="+elapTime+"s=====,count="+resultCount);
		}
		finally {
			if (null != statement) {
				statement.close();
			}
			if( 0 != cp.getUsed() ) {
				returnConnectionToPool(idx);
			}
		}
		
		return resultCount;

	}

	/**
	 * Reads only the result metadata, so the column count is returned without fetching any row.
	 */
	public int executeColCount(String sql) throws SQLException {

		PreparedStatement statement = null;
		ConnectionPool cp = borrowConnectionFromPool();
		int idx = cp.getId();
		int colNum = 0;

		try {
			statement = cp.getConnection().prepareStatement(sql);
			
			ResultSet result = statement.executeQuery();
			ResultSetMetaData resultMetaData = result.getMetaData();
			colNum = resultMetaData.getColumnCount();
		}
		finally {
			if (null != statement) {
				statement.close();
			}
			if( 0 != cp.getUsed() ) {
				returnConnectionToPool(idx);
			}
		}

		return colNum;

	}
	
	/**
	 * Returns the labels and rows as one string in which | ends each record. Labels a and b give
	 * a,b,| and each row then adds its quoted cells, each followed by a comma, and a closing |. A
	 * null cell becomes the text null through String.valueOf.
	 */
	public String executeSql1(String sql) throws SQLException {

		String s = "";
		PreparedStatement statement = null;
		ConnectionPool cp = borrowConnectionFromPool();
		int idx = cp.getId();
	    String strTitle = "";
	    
		try { 
			statement = cp.getConnection().prepareStatement(sql);
			
			System.out.println("---- prepareStatement executeSql1 OK ----");
			long beginTime=System.currentTimeMillis();
			ResultSet result1 = statement.executeQuery();
			
			long endTime=System.currentTimeMillis();
			long elapTime = (endTime-beginTime)/1000;
			System.out.println("*******************===executeSql1 Total time consume="+elapTime+"s=====");
			ResultSetMetaData resultMetaData = result1.getMetaData();
			int colNum = resultMetaData.getColumnCount();
			
			for (int j = 1; j <= colNum; j++) {
				strTitle = strTitle + resultMetaData.getColumnLabel(j) + ",";
			}
			strTitle = strTitle + "|";
			String strRows = "";

			while (result1.next()) {
				String StrRow = "";
				String strCell = "";
				for (int j = 1; j <= colNum; j++) {
					strCell = strCell + AsyncallResource.quoteField(String.valueOf(result1.getString(j))) + ",";
				}
				// Any | inside the quoted cells is removed, so that | only ever marks the end of a
				// record.
				StrRow = StrRow + strCell.replace("|", "");
				StrRow = StrRow + "|";
				strRows = strRows + StrRow;
			}
			s = strRows;
			System.out.println("---- EXECUTE executeSql1 OK ----");
		}
		finally {
			if (null != statement) {
				statement.close();
			}
			if( 0 != cp.getUsed() ) {
				returnConnectionToPool(idx);
			}
		}
		System.out.println("---- executeSql3 result OK ----");
		return strTitle + s;
	}

	public void executeSqlTEST(String url, ArrayList<String> sqls) throws ClassNotFoundException, SQLException {
		ConnectionPool cp = borrowConnectionFromPool();
		int idx = cp.getId();
		PreparedStatement statement = null;

		try {
			for (int i = 0; i < sqls.size(); i++) {
				String sql = sqls.get(i);
				System.out.println("---- Begin executing sql: " + sql + " ----");
				// The previous statement is closed before the next one is prepared, so at most one
				// is open at a time; the last one is closed in finally.
				if (null != statement) {
					statement.close();
				}
				statement = cp.getConnection().prepareStatement(sql);
				ResultSet result = statement.executeQuery();
				ResultSetMetaData resultMetaData = result.getMetaData();
				Integer colNum = resultMetaData.getColumnCount();

				for (int j = 1; j <= colNum.intValue(); j++) {
					System.out.print(resultMetaData.getColumnLabel(j) + "\t");
				}

				System.out.println();

				while (result.next()) {
					for (int j = 1; j <= colNum.intValue(); j++) {
						System.out.print(result.getString(j) + "\t");
					}
					System.out.println();
				}
				System.out.println("---- Done executing sql: " + sql + " ----");
			}
		}
		finally {
			if (null != statement) {
				statement.close();
			}
			if( 0 != cp.getUsed() ) {
				returnConnectionToPool(idx);
			}
		}
	}
	

}
