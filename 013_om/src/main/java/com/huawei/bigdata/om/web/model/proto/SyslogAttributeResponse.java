/*
 * Response wrapping syslog attributes in a Properties object, which is null until
 * setSyslogAttribute is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import java.util.Properties;

public class SyslogAttributeResponse extends Response
{
    private Properties syslogAttribute;

    public Properties getSyslogAttribute()
    {
        return syslogAttribute;
    }

    public void setSyslogAttribute(Properties syslogAttribute)
    {
        this.syslogAttribute = syslogAttribute;
    }
}
