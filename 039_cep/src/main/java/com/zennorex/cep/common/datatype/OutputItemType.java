/*
 * Names one output column by its id and alias and holds its current value. The copy constructor
 * and getClone copy all three fields, and the copy shares the same value object.
 */
package com.zennorex.cep.common.datatype;

import org.wcc.framework.log.AppLogger;

public class OutputItemType implements Cloneable
{
    
    private static final AppLogger LOG = AppLogger.getInstance(OutputItemType.class);
    
    private String idName;
    
    private String idAsName;
    
    private Object value;
    
    public OutputItemType()
    {
        super();
    }
    
    /**
     * With null input every field stays null.
     */
    public OutputItemType(OutputItemType out)
    {
        super();
        if (null == out)
        {
            LOG.error("OutputItemType input is error!");
            return;
        }
        
        this.idName = out.idName;
        this.idAsName = out.idAsName;
        this.value = out.value;
    }
    
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    public OutputItemType getClone()
    {
        return new OutputItemType(this);
    }
    
    public Object getValue()
    {
        return this.value;
    }
    
    /**
     * A null value is only logged, so any earlier value stays in place.
     */
    public void setValue(Object in)
    {
        if (null == in)
        {
            LOG.debug("setValue input is error! idName:" + idName + " idAsName:" + idAsName);
        }
        else
        {
            this.value = in;
        }
    }
    
    /**
     * Null or empty names are rejected with an error, and the old name is kept.
     */
    public void setIdName(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.error("setIdName input is error! ");
            return;
        }
        else
        {
            this.idName = in;
        }
    }
    
    public void setIdAsName(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.debug("setIdAsName input is null!");
            return;
        }
        this.idAsName = in;
    }
    
    public String getIdName()
    {
        return this.idName;
    }
    
    public String getIdAsName()
    {
        return this.idAsName;
    }
    
    /**
     * Renders as idName(idAsName)=value, for example cpu(c)=5.
     */
    @Override
    public String toString()
    {
        return this.idName + "(" + this.idAsName + ")=" + this.value;
    }
}
