/*
 * Declares a path-taking processFile that returns a String array, plus a main entry point. The
 * constructor and both methods throw java.lang.Error whenever they are called.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.io.IOException;

public class FileUtils {

	public FileUtils() {
		throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
	}
	
	public String[] processFile(String path) throws IOException{
		throw new Error("Unresolved compilation problem: \n");
	}
	
	
	public static void main(String args[]){
		throw new Error("Unresolved compilation problem: \n");
	}
	
}
