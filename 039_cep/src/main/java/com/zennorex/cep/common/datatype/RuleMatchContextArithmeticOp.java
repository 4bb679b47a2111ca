/*
 * Describes one aggregation step of a rule: its operation, alias, numeric parameter, sort field
 * and output columns. It also carries the computed result, the conglome type and a timestamp.
 * getClone deep-copies the output items but leaves result, conglomeType and timeStamp null, so a
 * clone is a fresh definition with no computed state. isArithmeticOpEquals compares definitions
 * only.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.List;

import org.wcc.framework.log.AppLogger;

public class RuleMatchContextArithmeticOp implements Cloneable
{
    
    private static final AppLogger LOG = AppLogger.getInstance(RuleMatchContextArithmeticOp.class);
    
    private ArithmeticOpEnum arithmeticOp;
    
    private String arithmeticOpAsName;
    
    /**
     * Kept non-negative because setValue rejects negatives; defaults to 0.
     */
    private int value;
    
    private String sortObject;
    
    private List<OutputItemType> outputItemTypeList = new ArrayList<OutputItemType>();
    
    private Object result;
    
    private String conglomeType;
    
    private String timeStamp;
    
    public RuleMatchContextArithmeticOp()
    {
        super();
    }
    
    /**
     * Each OutputItemType is copied through getClone, so the two lists share no items. A null
     * source gives an empty list and null fields.
     */
    public RuleMatchContextArithmeticOp(RuleMatchContextArithmeticOp rules)
    {
        super();
        if (null == rules)
        {
            LOG.error("RuleMatchContextArithmeticOp input is error!");
            return;
        }
        this.arithmeticOp = rules.getArithmeticOpEnum();
        this.arithmeticOpAsName = rules.getArithmeticOpAsName();
        this.value = rules.getValue();
        this.sortObject = rules.getSortObject();
        for (int i = 0; i < rules.getOutputItemTypeList().size(); i++)
        {
            outputItemTypeList.add(i, rules.getOutputItemTypeList().get(i).getClone());
        }
    }
    
    /**
     * Shallow Object.clone. Unlike getClone, it shares outputItemTypeList and keeps result,
     * conglomeType and timeStamp.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    public RuleMatchContextArithmeticOp getClone()
    {
        return new RuleMatchContextArithmeticOp(this);
    }
    
    public void setSortObject(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.debug("setSortObject input is null!");
            return;
        }
        
        this.sortObject = in;
    }
    
    public String getSortObject()
    {
        return this.sortObject;
    }
    
    public void setArithmeticOpAsName(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.error("setArithmeticOpAsName input is error!");
            return;
        }
        this.arithmeticOpAsName = in;
    }
    
    public String getArithmeticOpAsName()
    {
        return this.arithmeticOpAsName;
    }
    
    public void setArithmeticOpEnum(ArithmeticOpEnum in)
    {
        if (null == in)
        {
            LOG.error("setArithmeticOpEnum input is error!");
            return;
        }
        this.arithmeticOp = in;
    }
    
    /**
     * Null is ignored, so a result stored earlier survives.
     */
    public void setResult(Object in)
    {
        if (null == in)
        {
            LOG.error("setResult input is error!");
            return;
        }
        this.result = in;
    }
    
    public ArithmeticOpEnum getArithmeticOpEnum()
    {
        return this.arithmeticOp;
    }
    
    public Object getResult()
    {
        return this.result;
    }
    
    public void setValue(int in)
    {
        if (in < 0)
        {
            LOG.error("setValue input is error!");
            return;
        }
        this.value = in;
    }
    
    /**
     * Both names must be non-empty or nothing is added. Entries are appended, so calling twice
     * with the same pair adds two items.
     */
    public void setOutputItemType(String idName, String idAsName)
    {
        if (null == idName || idName.isEmpty())
        {
            LOG.error("setOutputItemType input is error!");
            return;
        }
        if (null == idAsName || idAsName.isEmpty())
        {
            LOG.error("setOutputItemType input is error!");
            return;
        }
        
        OutputItemType temp = new OutputItemType();
        temp.setIdName(idName);
        temp.setIdAsName(idAsName);
        outputItemTypeList.add(temp);
    }
    
    public int getValue()
    {
        return this.value;
    }
    
    /**
     * Returns the live list, so callers can add or edit items in place.
     */
    public List<OutputItemType> getOutputItemTypeList()
    {
        return this.outputItemTypeList;
    }
    
    /**
     * Checks operation, alias, sort field and value, treating two null strings as equal; output
     * items, result, conglomeType and timeStamp are ignored. For example, two TOP_SUM steps with
     * value 5, alias t and a null sort field are equal even when their results differ. A null
     * itemIn throws NullPointerException.
     */
    public boolean isArithmeticOpEquals(RuleMatchContextArithmeticOp itemIn)
    {
        if (this.arithmeticOp != itemIn.arithmeticOp)
        {
            return false;
        }
        
        if (null == this.arithmeticOpAsName)
        {
            if (null != itemIn.arithmeticOpAsName)
            {
                return false;
            }
        }
        else if (!this.arithmeticOpAsName.equals(itemIn.arithmeticOpAsName))
        {
            return false;
        }
        
        if (null == this.sortObject)
        {
            if (null != itemIn.sortObject)
            {
                return false;
            }
        }
        else if (!this.sortObject.equals(itemIn.sortObject))
        {
            return false;
        }
        if (this.value != itemIn.value)
        {
            return false;
        }
        return true;
    }
    
    public String getConglome()
    {
        return this.conglomeType;
    }
    
    /**
     * Unlike the other setters, this accepts null and clears the field; setTimeStamp behaves the
     * same way.
     */
    public void setConglome(String conglome)
    {
        this.conglomeType = conglome;
    }
    
    public String getTimeStamp()
    {
        return timeStamp;
    }
    
    public void setTimeStamp(String timeStamp)
    {
        this.timeStamp = timeStamp;
    }
    
    @Override
    public String toString()
    {
        return String.format("RuleMatchContextArithmeticOp "
            + "[arithmeticOp=%s, arithmeticOpAsName=%s, value=%s, sortObject=%s, "
            + "outputItemTypeList=%s, result=%s, conglomeType=%s, timeStamp=%s]",
            arithmeticOp, arithmeticOpAsName, value, sortObject, outputItemTypeList, result,
            conglomeType, timeStamp);
    }
}
