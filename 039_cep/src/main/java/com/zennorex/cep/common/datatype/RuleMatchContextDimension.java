/*
 * Stores per-dimension match state for a rule in two lists, each with one slot per name in
 * DimensionEnum. Slots for the rule's own dimensions hold empty maps, and the rest stay null.
 * dimensionResult maps a string key to logic-op contexts, and dimensionTopResult maps a condition
 * list to sorted results grouped by key. Two flags, set by callers, mark when each result set is
 * ready.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.wcc.framework.log.AppLogger;

public class RuleMatchContextDimension
{
    private static final AppLogger LOG = AppLogger.getInstance(RuleMatchContextDimension.class);
    
    private boolean dimensionResultIsReady = false;
    
    private boolean dimensionTopResultIsReady = false;
    
    private List<HashMap<String, ArrayList<RuleMatchContextLogicOp>>> dimensionResult =
        new ArrayList<HashMap<String, ArrayList<RuleMatchContextLogicOp>>>();
    
    /**
     * Keys are lists of Condition, and Condition does not override equals or hashCode. A lookup
     * therefore succeeds only with a list holding the same Condition instances in the same order.
     */
    private List<HashMap<List<Condition>, HashMap<String, List<SortResult>>>> dimensionTopResult =
        new ArrayList<HashMap<List<Condition>, HashMap<String, List<SortResult>>>>();
    
    /**
     * DimensionEnum must be filled first, because the slot count comes from its current size. Each
     * rule dimension must also be in it: getIndex returns -1 for an unknown name, and set(-1)
     * throws IndexOutOfBoundsException. For example, global [host, rack, site] with rule [site]
     * gives [null, null, {}]. A null or empty rule list leaves both lists empty.
     */
    public RuleMatchContextDimension(List<String> dimension)
    {
        super();
        if (null == dimension || dimension.isEmpty())
        {
            LOG.debug("The dimention of rules is null!");
            return;
        }
        LOG.debug("DimensionEnum.getDimensions().size():" + DimensionEnum.getDimensions().size());
        
        // Always empty here because the fields were just initialised, so the fill always runs.
        if (dimensionResult.isEmpty())
        {
            for (int i = 0; i < DimensionEnum.getDimensions().size(); i++)
            {
                dimensionResult.add(null);
            }
        }
        
        if (dimensionTopResult.isEmpty())
        {
            for (int i = 0; i < DimensionEnum.getDimensions().size(); i++)
            {
                dimensionTopResult.add(null);
            }
        }
        
        for (int i = 0; i < dimension.size(); i++)
        {
            String dim = dimension.get(i);
            dimensionResult.set(DimensionEnum.getIndex(dim), new HashMap<String, ArrayList<RuleMatchContextLogicOp>>());
            dimensionTopResult.set(DimensionEnum.getIndex(dim),
                new HashMap<List<Condition>, HashMap<String, List<SortResult>>>());
        }
    }
    
    public List<HashMap<String, ArrayList<RuleMatchContextLogicOp>>> getDimensionResult()
    {
        return this.dimensionResult;
    }
    
    /**
     * Replaces the list reference itself; null or empty input keeps the current list.
     */
    public void setDimensionResult(List<HashMap<String, ArrayList<RuleMatchContextLogicOp>>> input)
    {
        if (null == input || input.isEmpty())
        {
            LOG.debug("setDimensionResult input rules is null!");
            return;
        }
        this.dimensionResult = input;
    }
    
    public List<HashMap<List<Condition>, HashMap<String, List<SortResult>>>> getDimensionTopResult()
    {
        return this.dimensionTopResult;
    }
    
    public void setDimensionTopResult(List<HashMap<List<Condition>, HashMap<String, List<SortResult>>>> input)
    {
        if (null == input || input.isEmpty())
        {
            LOG.debug("setDimensionTopResult input rules is null!");
            return;
        }
        this.dimensionTopResult = input;
    }
    
    public void setDimensionResultIsReady(boolean in)
    {
        this.dimensionResultIsReady = in;
    }
    
    public void setDimensionTopResultIsReady(boolean in)
    {
        this.dimensionTopResultIsReady = in;
    }
    
    public boolean isDimensionResultIsReady()
    {
        return this.dimensionResultIsReady;
    }
    
    public boolean isDimensionTopResultIsReady()
    {
        return this.dimensionTopResultIsReady;
    }
    
    @Override
    public String toString()
    {
        return String.format(
            "RuleMatchContextDimension [dimensionResultIsReady=%s, dimensionTopResultIsReady=%s, dimensionResult=%s, dimensionTopResult=%s]",
            dimensionResultIsReady, dimensionTopResultIsReady, dimensionResult, dimensionTopResult);
    }
    
}
