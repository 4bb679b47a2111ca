/*
 * Narrows an arbitrary resource object to TableIndex, logging an error and returning null when the
 * object is not one.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.monitor.util;

import com.huawei.bigdata.om.northbound.snmp.mib.base.TableIndex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 监控表工具类
 *
 */
public class MonitorTableUtils {

    private static final Logger LOG = LoggerFactory.getLogger(
            MonitorTableUtils.class);

    /**
     * 获取resource的TableIndex的实现类
     *
     * @param resource 可以转换为TableIndex的类。
     * @return 返回TableIndex的实现类
     */
    public static TableIndex getTableIndex(Object resource) {
        // A null resource fails the instanceof test and so takes the logged null path.
        if (resource instanceof TableIndex) {
            return (TableIndex) resource;
        }
        LOG.error("Resource is not instance of TableIndex.");
        return null;
    }



}
