/*
 * Parses rule configuration beans into a nested tree kept in a static map, keyed by stream name,
 * then by a period derived from the rule interval, then by a group-field string, then by a filter
 * condition set, then by an input indicator, and ending with arithmetic output ops. analysis walks
 * every bean and descends through the find methods in a fixed order, creating each missing level
 * and reusing an existing one, so rules sharing a prefix share nodes. The bean being placed is
 * held in rtaRuleConfigBeanTemp, which every helper reads, so the helpers only make sense while
 * analysis is iterating. Any failure stops the walk and returns false, and nodes added before it
 * stay in the map.
 */
package com.zennorex.cep.core;

import com.zennorex.cep.common.datatype.ArithmeticOpEnum;
import com.zennorex.cep.common.datatype.Condition;
import com.zennorex.cep.common.datatype.InputTypeEnum;
import com.zennorex.cep.common.datatype.PeriodEnum;
import com.zennorex.cep.common.datatype.RuleMatchContextArithmeticOp;
import com.zennorex.cep.common.datatype.RuleMatchContextIndicator;
import com.zennorex.cep.common.datatype.RuleMatchContextLogicOp;
import com.zennorex.cep.instream.init.ObjectFieldBean;
import com.zennorex.cep.instream.init.RtaRuleConfigBean;
import com.zennorex.cep.instream.init.RtaRuleConfigBeans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.wcc.framework.log.AppLogger;

/**
 * 规则解析 和分类存放
 *
 */
public class RuleContext
{
    private static final AppLogger LOG = AppLogger
            .getInstance(RuleContext.class);

    /**
     * Static, so it is shared by every instance and is never cleared here; repeated analysis calls
     * add to the same tree, which RuleMatchContext.init later reads.
     */
    private static Map<String, RuleContextTimerWin> ruleContextMap = new HashMap<String, RuleContextTimerWin>();

    private Collection<RtaRuleConfigBean> rtaRuleConfigBeans;

    /**
     * The bean currently being placed; set once per loop pass before any helper runs.
     */
    private RtaRuleConfigBean rtaRuleConfigBeanTemp;

    public boolean analysis(RtaRuleConfigBeans<RtaRuleConfigBean> in)
    {
        if (null == in)
        {
            LOG.error("analysis input is null!");
            return false;
        }
        // An empty collection skips the loop, and the method returns true with the map unchanged.
        rtaRuleConfigBeans = in.getRtaRuleConfigBean();

        for (Iterator<RtaRuleConfigBean> it = rtaRuleConfigBeans
                .iterator(); it.hasNext();)
        {
            rtaRuleConfigBeanTemp = it.next();
            // The first rule seen for a stream creates its RuleContextTimerWin; after that both
            // branches descend the same way.
            if (true == ruleContextMap.containsKey(rtaRuleConfigBeanTemp
                    .getStreamName()))
            {
                if (false == findRuleContextTimerWin(rtaRuleConfigBeanTemp
                        .getStreamName()))
                {
                    LOG.error("findRuleContextTimerWin error!");
                    return false;
                }
            } else
            {
                ruleContextMap.put(rtaRuleConfigBeanTemp.getStreamName(),
                        new RuleContextTimerWin());
                if (false == findRuleContextTimerWin(rtaRuleConfigBeanTemp
                        .getStreamName()))
                {
                    LOG.error("findRuleContextTimerWin error!");
                    return false;
                }
            }
        }
        if (LOG.isDebugEnabled())
        {
            Util.printf(ruleContextMap);
        }

        LOG.info("rule analysis sucess!");
        return true;
    }

    private boolean findRuleContextTimerWin(String streamName)
    {
        Map<PeriodEnum, RuleContextDimension> context = ruleContextMap.get(
                streamName).getRuleContext();
        // Rules on the same stream whose intervals map to the same PeriodEnum share one
        // RuleContextDimension.
        if (true == context.containsKey(Util.getPeriodEnum(rtaRuleConfigBeanTemp
                .getInterval())))
        {
            if (false == findRuleContextDimension(streamName, Util
                    .getPeriodEnum(rtaRuleConfigBeanTemp.getInterval())))
            {
                LOG.error("findRuleContextDimension error!");
                return false;
            }
        } else
        {
            context.put(Util.getPeriodEnum(rtaRuleConfigBeanTemp
                    .getInterval()), new RuleContextDimension());
            if (false == findRuleContextDimension(streamName, Util
                    .getPeriodEnum(rtaRuleConfigBeanTemp.getInterval())))
            {
                LOG.error("findRuleContextDimension error!");
                return false;
            }
        }
        return true;
    }

    private boolean findRuleContextDimension(String streamName,
                                             PeriodEnum periodEnum)
    {
        RuleContextDimension context = ruleContextMap.get(streamName)
                .getRuleContext().get(periodEnum);
        // The group key is the single field string of the group-fields bean, so two rules with
        // equal strings land in the same list.
        String groupFields = rtaRuleConfigBeanTemp.getGroupFieldsBeans()
                .getField();
        if (true == context.get().containsKey(groupFields))
        {
            if (false == findRuleMatchContextLogicOp(streamName, periodEnum,
                    groupFields))
            {
                LOG.error("findRuleContextDimension error!");
                return false;
            }
        } else
        {
            context.get().put(groupFields,
                    new ArrayList<RuleMatchContextLogicOp>());
            if (false == findRuleMatchContextLogicOp(streamName, periodEnum,
                    groupFields))
            {
                LOG.error("findRuleContextDimension error!");
                return false;
            }

        }
        return true;
    }

    private boolean findRuleMatchContextLogicOp(String streamName,
                                                PeriodEnum periodEnum, String groupFields)
    {
        ArrayList<RuleMatchContextLogicOp> context = ruleContextMap
                .get(streamName).getRuleContext().get(periodEnum).get()
                .get(groupFields);
        Iterator<ObjectFieldBean> it = rtaRuleConfigBeanTemp
                .getFilterFieldsBeans().getObjectFieldBean().iterator();
        // Builds a candidate condition set with one Condition per filter field, in config order,
        // each compare string mapped through Util.getLogicOpEnum; a rule with no filter fields
        // yields a set with no conditions.
        RuleMatchContextLogicOp tempOp = new RuleMatchContextLogicOp();
        while (it.hasNext())
        {
            ObjectFieldBean temp = it.next();
            Condition condition = new Condition();
            condition.setLogicOpEnum(Util.getLogicOpEnum(temp
                    .getFieldCompare()));
            condition.setName(temp.getFieldName());
            condition.setValue(temp.getFieldValue());
            tempOp.getLogicOps().add(condition);
        }
        // A result other than Util.getERROR() is the index of an equivalent existing set, which is
        // reused; otherwise the candidate is appended and its position is found with indexOf.
        int index = Util.findLogicOp(context, tempOp);
        if (Util.getERROR() != index)
        {
            if (false == findRuleMatchContextIndicator(context, index))
            {
                LOG.error("findRuleMatchContextLogicOp error!");
                return false;
            }
        } else
        {
            context.add(tempOp);
            if (false == findRuleMatchContextIndicator(context, context
                    .indexOf(tempOp)))
            {
                LOG.error("findRuleMatchContextLogicOp error!");
                return false;
            }
        }
        return true;
    }

    private boolean findRuleMatchContextIndicator(
            List<RuleMatchContextLogicOp> contextIn, int idexIn)
    {
        // An indicator is identified by the input metric name, the output flag and the input type.
        // InputTypeEnum.valueOf throws on a name that matches no constant, and that exception
        // leaves analysis uncaught.
        List<RuleMatchContextIndicator> context = contextIn.get(idexIn).get();
        RuleMatchContextIndicator tempOp = new RuleMatchContextIndicator();
        tempOp.setIndicatorOp(rtaRuleConfigBeanTemp.getInputMetricName());
        tempOp.setIfOutput(rtaRuleConfigBeanTemp.isIsOutput());
        tempOp.setInputTypeEnum(InputTypeEnum.valueOf(rtaRuleConfigBeanTemp
                .getInputType()));
        int index = Util.findIndicator(context, tempOp);
        if (Util.getERROR() != index)
        {
            if (false == findRuleMatchContextArithmeticOp(context, index))
            {
                LOG.error("findRuleMatchContextLogicOp error!");
                return false;
            }
        } else
        {
            context.add(tempOp);
            if (false == findRuleMatchContextArithmeticOp(context, context
                    .indexOf(tempOp)))
            {
                LOG.error("findRuleMatchContextLogicOp error!");
                return false;
            }
        }
        return true;
    }

    private boolean findRuleMatchContextArithmeticOp(
            List<RuleMatchContextIndicator> contextIn, int idexIn)
    {
        List<RuleMatchContextArithmeticOp> context = contextIn.get(idexIn)
                .get();
        RuleMatchContextArithmeticOp tempOp = new RuleMatchContextArithmeticOp();
        tempOp
                .setArithmeticOpAsName(rtaRuleConfigBeanTemp
                        .getOutputMetricName());

        // The arithmetic bean's field name must exactly match an ArithmeticOpEnum constant name,
        // or valueOf throws.
        tempOp.setArithmeticOpEnum(ArithmeticOpEnum
                .valueOf(rtaRuleConfigBeanTemp.getArithmeticBean()
                        .getFieldName()));
        tempOp.setValue(rtaRuleConfigBeanTemp.getArithmeticBean()
                .getFieldValue());
        Iterator<ObjectFieldBean> it = rtaRuleConfigBeanTemp
                .getOutputFieldsBeans().getObjectFieldBean().iterator();
        // Each output field is registered with its value passed first and its name second.
        while (it.hasNext())
        {
            ObjectFieldBean temp = it.next();
            tempOp.setOutputItemType(temp.getFieldValue(), temp.getFieldName());
        }
        tempOp.setSortObject(rtaRuleConfigBeanTemp.getStatObject());
        // At this leaf level a match is not reused: finding the same op again means a duplicate
        // rule output, so the whole analysis fails.
        int index = Util.findArithmeticOp(context, tempOp);
        if (Util.getERROR() != index)
        {
            LOG.error("This ArithmeticOp is has!"
                    + rtaRuleConfigBeanTemp.getOutputMetricName());
            return false;
        }
        context.add(tempOp);
        return true;
    }

    /**
     * Returns the live map, not a copy.
     */
    public static Map<String, RuleContextTimerWin> getRuleContexMap()
    {
        return ruleContextMap;
    }
}
