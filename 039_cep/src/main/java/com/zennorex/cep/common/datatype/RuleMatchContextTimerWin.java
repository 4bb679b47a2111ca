/*
 * Holds a mutable map from each time window to its RuleMatchContextDimension; get returns the map
 * itself, so callers fill it directly.
 */
package com.zennorex.cep.common.datatype;

import java.util.HashMap;
import java.util.Map;

public class RuleMatchContextTimerWin
{
    private Map<PeriodEnum, RuleMatchContextDimension> ruleContext =
        new HashMap<PeriodEnum, RuleMatchContextDimension>();
    
    public RuleMatchContextTimerWin()
    {
        super();
    }
    
    public Map<PeriodEnum, RuleMatchContextDimension> get()
    {
        return this.ruleContext;
    }
}
