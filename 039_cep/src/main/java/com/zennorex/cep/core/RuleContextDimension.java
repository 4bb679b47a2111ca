/*
 * Holds, for one stream and period, a map from group-field string to its list of filter condition
 * sets. get returns the live map, which RuleContext fills in place.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RuleContextDimension 存放规则信息，维度存放
 *
 */
public class RuleContextDimension {
    private Map<String, ArrayList<RuleMatchContextLogicOp>> ruleContext = new HashMap<String, ArrayList<RuleMatchContextLogicOp>>();

    public Map<String, ArrayList<RuleMatchContextLogicOp>> get() {
        return this.ruleContext;
    }

    /**
     * Returns a new list of the group keys in HashMap iteration order; it is empty when no rule
     * has been placed.
     */
    public List<String> getDimemsionList() {
        List<String> dimension = new ArrayList<>();
        for (Map.Entry<String, ArrayList<RuleMatchContextLogicOp>> n : ruleContext.entrySet()) {
            dimension.add(n.getKey());
        }

        return dimension;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "RuleContextDimension [ruleContext=" + ruleContext + "]";
    }
}
