/*
 * Wraps the collection of rule tasks under an RtaRule XML root. The type parameter is named
 * RtaRuleConfigBean, so inside this class that name is a type variable and stands for whatever
 * type the caller supplies.
 */
package com.zennorex.cep.instream.init;

import java.util.Collection;

public class RtaRuleConfigBeans<RtaRuleConfigBean>
{
    private Collection<RtaRuleConfigBean> rtaRuleConfigBean;

    public Collection<RtaRuleConfigBean> getRtaRuleConfigBean()
    {
        return rtaRuleConfigBean;
    }

    public void setRtaRuleConfigBean(Collection<RtaRuleConfigBean> rtaRuleConfigBean)
    {
        this.rtaRuleConfigBean = rtaRuleConfigBean;
    }

    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("rtaRuleConfigBean=");
        buffer.append(getRtaRuleConfigBean());

        return buffer.toString();
    }

}
