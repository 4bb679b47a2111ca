/*
 * Builds a static lookup map from RuleContext's parsed rule tree. For each stream it stores a
 * RuleMatchContextTimerWin, and for each period it stores a RuleMatchContextDimension. That
 * dimension holds only the group-field keys, with the condition, indicator and arithmetic levels
 * left out. init must run after RuleContext.analysis has filled its map; if it runs first, it
 * finds no streams and adds nothing.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextDimension;
import com.zennorex.cep.common.datatype.RuleMatchContextTimerWin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * RuleMatchContext 快速查找
 * stream 快速查找
 *
 */
public class RuleMatchContext {
    private static Map<String, RuleMatchContextTimerWin> ruleMatchContextMap = new HashMap<String, RuleMatchContextTimerWin>();

    public static Map<String, RuleMatchContextTimerWin> get() {
        return ruleMatchContextMap;
    }

    /**
     * init from RuleContext.getRuleContexMap();
     */
    public void init() {
        Iterator<?> streamkeys = RuleContext.getRuleContexMap().keySet().iterator();
        while (streamkeys.hasNext()) {
            String streamkeyskey = (String) streamkeys.next();
            // put replaces any earlier entry for this stream, so a second init rebuilds that
            // stream's periods from the current rule tree.
            ruleMatchContextMap.put(streamkeyskey, new RuleMatchContextTimerWin());
            Iterator<?> periodkeys = RuleContext.getRuleContexMap().get(streamkeyskey).getRuleContext().keySet()
                    .iterator();
            while (periodkeys.hasNext()) {
                PeriodEnum periodkey = (PeriodEnum) periodkeys.next();
                // fill RuleMatchContextDimension
                Iterator<?> dimensions = RuleContext.getRuleContexMap().get(streamkeyskey).getRuleContext().get(periodkey).get()
                        .keySet().iterator();
                // For a period whose rules are grouped by "nc" and "cltn", this list holds both
                // keys, in HashMap iteration order.
                ArrayList<String> dimensionList = new ArrayList<String>();
                while (dimensions.hasNext()) {
                    String dimension = (String) dimensions.next();
                    dimensionList.add(dimension);
                }
                RuleMatchContextDimension ruleMatchContextDimension = new RuleMatchContextDimension(dimensionList);
                // fill (stream - period -dimension)
                ruleMatchContextMap.get(streamkeyskey).get().put(periodkey,
                        ruleMatchContextDimension);
            }
        }
    }
}
