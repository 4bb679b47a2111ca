/*
 * Pairs a list of Conditions with the indicator contexts that apply when those conditions match an
 * input condition list.
 */
package com.zennorex.cep.common.datatype;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.wcc.framework.log.AppLogger;

public class RuleMatchContextLogicOp
{
    private static final AppLogger LOG = AppLogger.getInstance(RuleMatchContextLogicOp.class);
    
    private List<Condition> logicOps = new ArrayList<Condition>();
    
    private List<RuleMatchContextIndicator> logicOpResult = new ArrayList<RuleMatchContextIndicator>();
    
    public RuleMatchContextLogicOp()
    {
        super();
    }
    
    /**
     * Copies only when both source lists are non-empty; otherwise, or for a null source, the copy
     * has two empty lists. Items are cloned rather than shared.
     */
    public RuleMatchContextLogicOp(RuleMatchContextLogicOp logic)
    {
        if (logic != null)
        {
            if (logic.getLogicOps().size() > 0 && logic.get().size() > 0)
            {
                for (int i = 0; i < logic.getLogicOps().size(); i++)
                {
                    logicOps.add(i, logic.getLogicOps().get(i).getClone());
                }
                for (int j = 0; j < logic.get().size(); j++)
                {
                    logicOpResult.add(j, logic.get().get(j).getClone());
                }
            }
        }
    }
    
    /**
     * Counts how many stored conditions match at least one input condition, and succeeds only if
     * that count equals the larger of the two list sizes. For example, 2 stored conditions against
     * 3 inputs reach at most 2 of 3 and fail. Two stored conditions that both match among 2 inputs
     * pass, even if both match the same input. An empty stored list fails against any non-empty
     * input.
     */
    public boolean compare(List<Condition> inputList)
    {
        if (null == inputList || inputList.isEmpty())
        {
            LOG.error("The inputList is null.");
            return false;
        }
        Iterator<Condition> logOpsItr = this.logicOps.iterator();
        int count = 0;
        int compareCountThis = this.logicOps.size();
        int compareCountIn = inputList.size();
        int compareCount =
            (compareCountThis > compareCountIn) ? compareCountThis : compareCountIn;
        while (logOpsItr.hasNext())
        {
            Condition temp = logOpsItr.next();
            Iterator<Condition> it2 = inputList.iterator();
            while (it2.hasNext())
            {
                Condition temp2 = it2.next();
                if (temp.compare(temp2))
                {
                    count++;
                    break;
                }
            }
        }
        if (compareCount == count)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the live list of indicator contexts.
     */
    public List<RuleMatchContextIndicator> get()
    {
        return this.logicOpResult;
    }
    
    public List<Condition> getLogicOps()
    {
        return this.logicOps;
    }
    
    @Override
    public String toString()
    {
        return String.format("RuleMatchContextLogicOp [logicOps=%s, logicOpResult=%s]", logicOps,
            logicOpResult);
    }
    
}
