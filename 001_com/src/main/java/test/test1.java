/*
 * Logs one info line through the logger held by test_2.
 */
package test;

import org.apache.log4j.Logger;

public class test1 {

	public static void main(String[] args) {
		Logger LOG = test_2.LOG;
		
		LOG.info("test1 log ");
	}

}
