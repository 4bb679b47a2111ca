/*
 * Holds a log4j logger that is created when the class loads, and that test1 reads, plus static
 * methods returning a Hadoop Configuration or a path String. The constructor and each method throw
 * java.lang.Error.
 */
package test;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.log4j.Logger;

public class test_2 {

	/**
	 * Built during class initialization, so reading it, as test1 does, never calls the
	 * constructor, which throws.
	 */
	static Logger LOG = Logger.getLogger(test_2.class);

	public test_2() {
		throw new Error("Unresolved compilation problems: \n\tThe import org.apache.hadoop.hbase cannot be resolved\n\tThe import org.apache.hadoop.hbase cannot be resolved\n\tThe import org.apache.hadoop.hbase cannot be resolved\n");
	}

	public static void main(String[] args) throws IOException {
		throw new Error("Unresolved compilation problem: \n");
	}
	
	public static Configuration getConfiguration() {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static void connect_hive(){
		throw new Error("Unresolved compilation problem: \n");
	}

	
	public static void changeLogFile(String dir, String logName) {
		throw new Error("Unresolved compilation problem: \n");
	}

	public static String getLogFilePath(String dir, String logName, String suffix) {
		throw new Error("Unresolved compilation problem: \n");
	}

}
