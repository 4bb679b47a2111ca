/*
 * Wraps RuleContext.analysis with a null check and exception handling, so every failure becomes a
 * false result plus a log line.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.instream.init.RtaRuleConfigBean;
import com.zennorex.cep.instream.init.RtaRuleConfigBeans;

import org.wcc.framework.log.AppLogger;

/**
 * 规则初始化，解析整理规则，构建快速查询map
 *
 */
public class RuleInit {
    private static final AppLogger LOG = AppLogger.getInstance(RuleInit.class);

    /**
     * Each RuleInit owns its own RuleContext, but the parsed tree goes into RuleContext's static
     * map, so the results of all instances collect in one place.
     */
    private RuleContext ruleContext = new RuleContext();

    /**
     * initRuleContext
     *
     * @param in in
     * @return false/True
     */
    public boolean initRuleContext(RtaRuleConfigBeans<RtaRuleConfigBean> in) {
        if (null == in) {
            LOG.error("initRuleContext input is null!");
            return false;
        }
        // An exception from analysis is logged, and the method then returns false.
        try {
            if (false != ruleContext.analysis(in)) {
                LOG.info("RuleContext.analysis sucess!");
            } else {
                LOG.error("RuleContext.analysis error!");
                return false;
            }
        } catch (Exception e) {
            LOG.error("RuleContext.analysis error!{}", e);
            return false;
        }

        return true;
    }


}
