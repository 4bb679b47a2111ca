/*
 * Holds one name, operator and value triple and tests whether it satisfies another Condition,
 * whose name and value act as regular-expression patterns. Setters keep the previous field when
 * given null or empty input. getClone builds a field copy through the copy constructor.
 */
package com.zennorex.cep.common.datatype;

import org.wcc.framework.log.AppLogger;

public class Condition implements Cloneable
{
    private static final AppLogger LOG = AppLogger.getInstance(Condition.class);
    
    private LogicOpEnum logicOps;
    
    private String name;
    
    private String value;
    
    public Condition()
    {
        super();
    }
    
    /**
     * A null source only logs, and every field stays null.
     */
    public Condition(Condition con)
    {
        super();
        if (null == con)
        {
            LOG.error("Condition input is null!");
            return;
        }
        this.logicOps = con.getLogicOpEnum();
        this.name = con.getName();
        this.value = con.getValue();
    }
    
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    public Condition getClone()
    {
        return new Condition(this);
    }
    
    /**
     * Two null operators, or two NONE operators, match whatever the names and values are.
     * Otherwise both sides need an operator and at least one of name or value before checkCompare
     * runs. The test is not symmetric: this side supplies the text and in supplies the patterns.
     */
    public boolean compare(Condition in)
    {
        if (null == in)
        {
            LOG.error("compare input is null!");
            return false;
        }
        
        if (null == this.logicOps && null == in.getLogicOpEnum())
        {
            return true;
        }
        if (LogicOpEnum.NONE == this.logicOps && LogicOpEnum.NONE == in.getLogicOpEnum())
        {
            return true;
        }
        if (null == this.logicOps || (null == this.name && null == this.value))
        {
            return false;
        }
        if (null == in.getLogicOpEnum() || (null == in.getName() && null == in.getValue()))
        {
            return false;
        }
        return (this.checkCompare(in.getLogicOpEnum(), in.getName(), in.getValue()));
    }
    
    public void setLogicOpEnum(LogicOpEnum in)
    {
        if (null == in)
        {
            LOG.error("setLogicOpEnum input is null!");
            return;
        }
        
        this.logicOps = in;
    }
    
    public void setName(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.debug("setName input is null!");
            return;
        }
        
        this.name = in;
    }
    
    public void setValue(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.debug("setValue input is null!");
            return;
        }
        
        this.value = in;
    }
    
    public LogicOpEnum getLogicOpEnum()
    {
        return this.logicOps;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public String getValue()
    {
        return this.value;
    }
    
    @Override
    public String toString()
    {
        return this.name + " " + this.logicOps + " " + this.value;
    }
    
    /**
     * Requires equal operators, and both name and value must fully match in's patterns through
     * String.matches. For example, name host01 passes the pattern host\d+, but fails the pattern
     * host, because matches needs the whole string.
     */
    private boolean checkCompare(LogicOpEnum inLogic, String inName, String inValue)
    {
        
        if (!(this.logicOps == inLogic))
        {
            return false;
        }        
        if (null == this.name || null == inName || !this.name.matches(inName))
        {
            return false;
        }        
        if (null == this.value || null == inValue || !this.value.matches(inValue))
        {
            return false;
        }
        
        return true;
    }
}
