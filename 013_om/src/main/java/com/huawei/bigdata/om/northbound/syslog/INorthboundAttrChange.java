package com.huawei.bigdata.om.northbound.syslog;

/**
 * Receives the whole new configuration each time, not only the changed fields.
 */
public interface INorthboundAttrChange
{
    /**
     * attrChange
     * @param attribute the changed attribute
     */
    void attrChange(Attribute attribute);
}
