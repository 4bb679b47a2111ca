/*
 * Response wrapping SNMP attributes in a Properties object, which is null until setSnmpAttribute
 * is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import java.util.Properties;

public class SnmpAttrbuteResponse extends Response
{
    private Properties snmpAttribute;

    public Properties getSnmpAttribute()
    {
        return snmpAttribute;
    }

    public void setSnmpAttribute(Properties snmpAttribute)
    {
        this.snmpAttribute = snmpAttribute;
    }
}
