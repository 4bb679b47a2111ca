/*
 * Maps each PeriodEnum to its RuleContextDimension for one stream; getRuleContext returns the live
 * map, which RuleContext fills in place while parsing rules.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.common.datatype.PeriodEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * RuleContextTimerWin 窗口根据周期分类规则
 *
 */
public class RuleContextTimerWin {

    private Map<PeriodEnum, RuleContextDimension> ruleContext = new HashMap<PeriodEnum, RuleContextDimension>();

    public Map<PeriodEnum, RuleContextDimension> getRuleContext() {
        return this.ruleContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "RuleContextTimerWin [ruleContext=" + ruleContext + "]";
    }

}
