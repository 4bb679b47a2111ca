/*
 * Wraps the single script of a <stop> element, in the same shape as the start element, and can be
 * copied together with its Script.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "script" })
@XmlRootElement(name = "stop")
public class Stop implements Cloneable
{

    @XmlElement(required = true)
    protected Script script;

    /**
     * 获取
     * 
     * @return
     *         script的值
     */
    public Script getScript()
    {
        return script;
    }

    /**
     * 
     * @param value 
     *             要设置的数值
     */
    public void setScript(Script value)
    {
        this.script = value;
    }

    @Override
    public Stop clone() throws CloneNotSupportedException
    {
        Stop stop = (Stop) super.clone();
        // A null script is kept as null. A present one is cloned, so setModel on the copy's Script
        // leaves the source untouched.
        Script script = null;
        if(getScript() != null)
        {
            script = getScript().clone();
        }
        stop.setScript(script);
        return stop;
    }
}
