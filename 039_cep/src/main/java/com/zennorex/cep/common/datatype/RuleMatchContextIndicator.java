/*
 * Represents one indicator of a rule: its operation name, whether it is output, its input type and
 * the aggregation steps applied to it. getClone copies the three fields and clones each
 * RuleMatchContextArithmeticOp. The copy's steps therefore carry definitions but no results.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.List;

import org.wcc.framework.log.AppLogger;

public class RuleMatchContextIndicator implements Cloneable
{
    private static final AppLogger LOG = AppLogger.getInstance(RuleMatchContextIndicator.class);
    
    private String indicatorOp;
    
    /**
     * False until setIfOutput is called.
     */
    private boolean ifOutput;
    
    private InputTypeEnum inputTypeEnum;
    
    private List<RuleMatchContextArithmeticOp> indicatorOpResult =
        new ArrayList<RuleMatchContextArithmeticOp>();
    
    public RuleMatchContextIndicator()
    {
        super();
    }
    
    public RuleMatchContextIndicator(RuleMatchContextIndicator indi)
    {
        super();
        if (null == indi)
        {
            LOG.error("RuleMatchContextIndicator input is error!");
            return;
        }
        
        this.indicatorOp = indi.indicatorOp;
        this.ifOutput = indi.ifOutput;
        this.inputTypeEnum = indi.inputTypeEnum;
        
        // The early return only skips an empty loop; the result is the same either way.
        if (indi.get().isEmpty())
        {
            return;
        }
        
        for (int i = 0; i < indi.get().size(); i++)
        {
            indicatorOpResult.add(i, indi.get().get(i).getClone());
        }
    }
    
    /**
     * Shallow clone that shares indicatorOpResult with the original; getClone gives an independent
     * list.
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    public RuleMatchContextIndicator getClone()
    {
        return new RuleMatchContextIndicator(this);
    }
    
    /**
     * Returns the live step list, so callers add steps through it.
     */
    public List<RuleMatchContextArithmeticOp> get()
    {
        return this.indicatorOpResult;
    }
    
    /**
     * Null is rejected, and the previous type is kept.
     */
    public void setInputTypeEnum(InputTypeEnum in)
    {
        if (null == in)
        {
            LOG.error("setInputTypeEnum input is error!");
            return;
        }
        
        this.inputTypeEnum = in;
    }
    
    public InputTypeEnum getInputTypeEnum()
    {
        return this.inputTypeEnum;
    }
    
    /**
     * Null or empty names are logged, and the previous operation name is kept.
     */
    public void setIndicatorOp(String in)
    {
        if (null == in || in.isEmpty())
        {
            LOG.error("setIndicatorOp input is error!");
            return;
        }
        
        this.indicatorOp = in;
    }
    
    public String getIndicatorOp()
    {
        return this.indicatorOp;
    }
    
    public void setIfOutput(boolean in)
    {
        this.ifOutput = in;
    }
    
    public boolean isIfOutput()
    {
        return this.ifOutput;
    }
    
    @Override
    public String toString()
    {
        return String.format(
            "RuleMatchContextIndicator [indicatorOp=%s, ifOutput=%s, "
                + "inputTypeEnum=%s, indicatorOpResult=%s]",
            indicatorOp, ifOutput, inputTypeEnum, indicatorOpResult);
    }
    
}
