/*
 * Splits role instances into parallel batches whose size comes from a JavaScript function supplied
 * in the JSON config. getBatchedInstances sorts the instances by id and parses the config through
 * its own getConfig as DynamicStrategyInfo. It then asks getStepSize to evaluate funcDef and call
 * funcName with the instance count. A positive result cuts the sorted list into consecutive chunks
 * of that size; anything else hands the same config string to ConcurrencyStrategy.
 */
package com.huawei.bigdata.om.rolling.strategy.plugin.strategy;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.InstanceComparator;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingContext;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.DynamicStrategyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DynamicStrategy
 */
public class DynamicStrategy extends RollingStrategy
{
    private static final Logger LOG = LoggerFactory.getLogger(DynamicStrategy.class);

    @Override
    public List<List<RoleInstance>> getBatchedInstances(String strategyConfigInfo,
            List<RoleInstance> instances)
    {
        List<List<RoleInstance>> batchedInstances = new ArrayList<>();
        // Null or empty input is only logged and yields an empty batch list rather than an
        // exception.
        if (instances == null || instances.isEmpty())
        {
            LOG.warn("Input instances is invalid.");
        }
        else
        {
            Collections.sort(instances, new InstanceComparator());
            // The cast holds because the getConfig override below returns a DynamicStrategyInfo on
            // both the parse path and the failure path.
            DynamicStrategyInfo dynamikInfo =
                    (DynamicStrategyInfo)getConfig(strategyConfigInfo);

            int stepSize = dynamikInfo == null ? 0 : getStepSize(instances, dynamikInfo);
            // prepare batches
            if (stepSize > 0)
            {
                List<RoleInstance> batchInstances = new ArrayList<>();
                for (int i = 0; i < instances.size(); i++)
                {
                    // Each multiple of stepSize opens a new batch, so 7 instances with a step of 3
                    // give batches of 3, 3 and 1.
                    if (i % stepSize == 0)
                    {
                        batchInstances = new ArrayList<>();
                        batchedInstances.add(batchInstances);
                    }

                    batchInstances.add(instances.get(i));
                }
            }
            else
            {
                // use default concurrency strategy
                RollingContext context = new RollingContext(new ConcurrencyStrategy());
                // The fallback reads the concurrency field from the same JSON string and rejects,
                // through its pattern check, a value it does not accept.
                batchedInstances.addAll(context.getBatchedInstances(strategyConfigInfo, instances));
                String roleName = instances.get(0) == null ? "" : instances.get(0).getRoleName();
                LOG.info(
                        "Selected instances of the role({}) did not support dynamic strategy, use default concurrency strategy.",
                        roleName);
            }
        }
        return batchedInstances;
    }

    /**
     * getStepSize
     * 
     * @param instances for rolling
     * @param dynamikInfo dynamikInfo
     * @return stepSize, -1 if the configured function can't be evaluated
     */
    private int getStepSize(List<RoleInstance> instances, DynamicStrategyInfo dynamikInfo)
    {
        int stepSize = -1;
        ScriptEngineManager manager = new ScriptEngineManager();
        ScriptEngine engine = manager.getEngineByName("js");
        try
        {
            engine.eval(dynamikInfo.getFuncDef());
            Invocable invocable = (Invocable)engine;
            // The script receives the instance count as its one argument. A Number result is
            // truncated by intValue, so 2.9 becomes 2. A non-numeric result or any script failure
            // is caught and leaves -1, which routes the caller to the fallback.
            stepSize = ((Number)invocable.invokeFunction(dynamikInfo.getFuncName(), instances.size())).intValue();
        }
        catch (Exception e)
        {
            LOG.warn("", e);
        }
        return stepSize;
    }

    @Override
    public ConcurrencyStrategyInfo getConfig(String strategyConfigInfo)
    {
        ConcurrencyStrategyInfo strategyInfo = null;
        try
        {
            // Parsing straight to the subclass lets funcName and funcDef be read alongside the
            // inherited concurrency. On failure, an empty DynamicStrategyInfo with null function
            // fields makes getStepSize return -1.
            strategyInfo = (ConcurrencyStrategyInfo)JsonUtil.json2Object(strategyConfigInfo, DynamicStrategyInfo.class);
        }
        catch (Exception e)
        {
            // if can't parse info, use concurrency strategy as default
            strategyInfo = new DynamicStrategyInfo();
        }
        return strategyInfo;
    }

}
