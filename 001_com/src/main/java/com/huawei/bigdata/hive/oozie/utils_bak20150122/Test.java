/*
 * Prints the length of a three-element array divided by four; integer division truncates 0.75 to
 * 0, so it prints 0.
 */
package com.huawei.bigdata.hive.oozie.utils_bak20150122;

public class Test {
	
	public static void main(String[] args){
		int [] a = {1,2,3};
		System.out.println(a.length/4);
	}
}
