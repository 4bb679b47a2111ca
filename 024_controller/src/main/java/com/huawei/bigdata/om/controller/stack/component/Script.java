/*
 * Describes a script to run, read from the name, args, path, model and timeout attributes of a
 * <script> element. After parsing, only model can be changed through a setter.
 */
package com.huawei.bigdata.om.controller.stack.component;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "script")
public class Script implements Cloneable
{

    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String args;
    @XmlAttribute
    protected String path;
    @XmlAttribute(required = false)
    protected String model;
    /**
     * Stays 0 when the attribute is absent from the XML, since JAXB leaves the initialiser value
     * in place.
     */
    @XmlAttribute(required = false)
    protected int timeout = 0;

    /**
     * 
     * @return
     *         name的值
     */
    public String getName()
    {
        return name;
    }

    /**
     * 
     * @return
     *         args的值
     */
    public String getArgs()
    {
        return args;
    }

    /**
     * 素材调用脚本路径
     * @return
     */
    public String getPath()
    {
        return path;
    }

    /**
     * 素材调用命令的超时时间
     * @return
     */
    public int getTimeout()
    {
        return timeout;
    }

    public String getModel()
    {
        return model;
    }

    public void setModel(String model)
    {
        this.model = model;
    }

    @Override
    public Script clone() throws CloneNotSupportedException
    {
        // A shallow copy is enough here because every field is a String or an int, so the copy
        // shares nothing that can change.
        return (Script) super.clone();
    }
   
}
