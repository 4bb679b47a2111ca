/*
 * Groups static helpers over java.sql.Connection, Statement, PreparedStatement and ResultSet:
 * getting and closing a connection, renaming, dropping, checking and listing tables, running SQL
 * text, printing results and closing JDBC objects. The Connection is passed in as a parameter
 * rather than held in a field, so the class keeps no connection state of its own; the static LOG
 * field is the only shared member. The constructor and every method throw java.lang.Error when
 * reached, so no call returns a value or touches the connection passed in.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

public class HiveClient {
	static Logger LOG;
	
	public HiveClient() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
	}
	
	public static Connection getConnection(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static boolean rename(Connection con, String old_table, String new_table) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void closeConnection(Connection con) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Unlike rename, this declares the checked SQLException, so callers must catch or propagate
	 * it.
	 */
	public static boolean dropTable(Connection con, String table)
			throws SQLException {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static boolean createTableFromInputStream(Connection con, String table,
			InputStream in) throws IOException {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static boolean executeQLBool(Connection conn, String sql) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Overload that adds an int parameter and returns int instead of boolean; Java chooses between
	 * the two by argument count, so a two-argument call always binds to the boolean version.
	 */
	public static int executeQLBool(Connection conn, String sql, int mutiBegin) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static boolean tableIsExist(Connection conn, String tablename)
			throws SQLException {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void printResultSet(ResultSet rs) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	
	public static void dropAllTable(Connection conn) throws SQLException {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	public static String getAllTablesName(Connection conn) throws SQLException{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static String[] getAllTablesNameArray(Connection conn) throws SQLException{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static boolean checkHiveClient(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Takes a plain Object, so the compiler does not check what kind of resource is passed; the
	 * methods below take PreparedStatement, Statement and ResultSet as typed parameters.
	 */
	public static void cleanup(Object obj){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void closePrepareStatement(PreparedStatement ps) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void closeStatement(Statement statement){
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void closeResultSet(ResultSet rs) {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static String getColumns(String tableName, Connection conn){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void main(String args[]){
		throw new Error("Unresolved compilation problem: \n");
	}
	

}
