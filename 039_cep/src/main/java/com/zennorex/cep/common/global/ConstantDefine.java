/*
 * Exposes six fixed string constants through static getters, so callers share one spelling of
 * each; the instance method empty does nothing. getTP returns lower-case "tp" while the rest are
 * upper case, so case-sensitive comparisons must match it exactly.
 */
package com.zennorex.cep.common.global;

public class ConstantDefine {

	private static final String TP_STRING = "tp";
	private static final String CLUSTER_STRING = "CLUSTER";
	private static final String CLOUD_STRING = "CLOUD";
	
	private static final String ROOM_STRING = "ROOM";
	private static final String NC_STRING = "NC";
	private static final String CAN_STRING = "CAN";
	
	public static String getTP() {
		return TP_STRING;
	}

	public static String getCluster() {
		return CLUSTER_STRING;
	}

	public static String getCloud() {
		return CLOUD_STRING;
	}
	
	public static String getRoom() {
		return ROOM_STRING;
	}

	public static String getNc() {
		return NC_STRING;
	}

	public static String getCan() {
		return CAN_STRING;
	}
	
	public void empty() {
		return;
	}

}
