/*
 * Access codes and readable or writable queries for MIB objects; scalars return one ACCESS_ code
 * from getAccessType.
 */
package com.huawei.bigdata.om.northbound.snmp.interfaces;

/**
 * 存取权限访问接口，用于MIBobect的存取权限控制。
 */
public interface MOAccess {

    int ACCESS_READ_ONLY = 0x01;

    int ACCESS_READ_WRITE = 0x02;

	int ACCESS_READ_CREATE = 0x03;
	
	int ACCESS_WRITE_ONLY = 0x04;

    /**
     * Row status codes form their own set, apart from the access codes.
     */
    int ROW_STATUS_CREATE = 0x04;

    int ROW_STATUS_DESTROY = 0x06;

    /**
     * 判断是否是可读
     *
     * @return
     */
    boolean isReadable();

    /**
     * 判断是否是可写
     *
     * @return
     */
    boolean isWritable();
}
