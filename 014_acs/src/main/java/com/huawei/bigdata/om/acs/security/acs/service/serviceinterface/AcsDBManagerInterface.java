/*
 * Holds the data source name constant shared by database managers that implement this interface.
 */
package com.huawei.bigdata.om.acs.security.acs.service.serviceinterface;

public interface AcsDBManagerInterface
{
    /**
     * 数据源名称
     */
    String DATA_SOURCE_NAME = "SYSDATASOURCE_DEFAULT";
}
