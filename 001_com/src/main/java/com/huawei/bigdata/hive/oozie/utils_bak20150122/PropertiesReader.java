/*
 * Offers an instance method and a static method, each of which returns a Properties object for a
 * file name. The constructor and every method throw java.lang.Error.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

import java.util.Properties;

import org.apache.log4j.Logger;

public class PropertiesReader {
	static Logger LOG;
	
    public PropertiesReader() {
    	throw new Error("Unresolved compilation problem: \n\tThe declared package \"com.huawei.bigdata.hive.oozie.utils\" does not match the expected package \"com.huawei.bigdata.hive.oozie.utils_bak20150122\"\n");
    }
	
    /**
     * Synchronized on this instance, while the static getPropertiesFromFile locks
     * PropertiesReader.class, so a call to each can run at the same time.
     */
    public synchronized Properties getPropertiesFromFile2(String filename)
    {
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    public static synchronized Properties getPropertiesFromFile(String filename){
    	throw new Error("Unresolved compilation problem: \n");
    }
    
    public static void main(String args[]){
    	throw new Error("Unresolved compilation problem: \n");
    }
}
