/*
 * Keeps a Connection, a Statement and a ResultSet in public instance fields, so each instance
 * carries one JDBC session that its own methods and outside code can read or replace. The static
 * index field is shared by all instances. Query results are typed as a list of rows, with each row
 * a list of Strings. The constructor and every method throw java.lang.Error when called.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class HiveExecuteTool {

	public Connection connection;
	public Statement statement;
	public ResultSet rs;
	public static Logger LOG;
	public static int index;

	public HiveExecuteTool() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
	}

	public void initial(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public ArrayList<ArrayList<String>> getResultList(String sql,String dbName){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	/**
	 * Has no access modifier, so only classes in this package can call this overload without a
	 * database name.
	 */
	ArrayList<ArrayList<String>> getResultList(String sql){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public void close(){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public boolean chooseDatabase(Statement statement,String dbName){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static String removeSemicolon(String sql){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static void main(String args[]){
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	public static void showResult(ArrayList<ArrayList<String>> resultList){
		throw new Error("Unresolved compilation problem: \n");
	}

}
