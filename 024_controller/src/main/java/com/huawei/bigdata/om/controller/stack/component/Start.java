/*
 * Wraps the single script of a <start> element and can produce a copy that owns its own Script.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "script" })
@XmlRootElement(name = "start")
public class Start implements Cloneable
{

    @XmlElement(required = true)
    protected Script script;

    /**
     * 获取script的值
     * 
     * @return
     */
    public Script getScript()
    {
        return script;
    }

    /**
     * 
     * @param value 要设置的数值
     */
    public void setScript(Script value)
    {
        this.script = value;
    }

    @Override
    public Start clone() throws CloneNotSupportedException
    {
        Start start = (Start) super.clone();

        // A missing script stays null in the copy. A present one is cloned, so calling setModel on
        // the copy's Script does not alter the source.
        Script script = null;
        if(getScript() != null)
        {
            script = getScript().clone();
        }
        start.setScript(script);
        return start;
    }
}
