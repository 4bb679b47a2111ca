package com.huawei.bigdata.om.rolling.strategy.plugin.strategy;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.rolling.strategy.plugin.InstanceComparator;
import com.huawei.bigdata.om.rolling.strategy.plugin.RollingStrategy;
import com.huawei.bigdata.om.rolling.strategy.plugin.data.ConcurrencyStrategyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of Concurrency Strategies. Concurrency requires one main parameter. Additionally, it can also take decommissioning timeout
 * 
 * 1. concurrency (required): 1. "all" (meaning per batch instances number = all of them) - which is the implementation
 * of rolling all 2. "numeric number" (per batch instances number = that numeric number) 3. "half" (per batch instances
 * number is the half of total instances number) 4. "double" (per batch instances number = 2) 5. "single" (per batch
 * instances number = 1)
 */
public class ConcurrencyStrategy extends RollingStrategy
{
    private static final String CONCURRENCY_VALUE_IS_ONE = "single";

    private static final int BATCH_SIZE_IS_ONE = 1;

    private static final int BATCH_SIZE_IS_TWO = 2;

    // keywords or a positive integer without leading zero
    private static final Pattern PATTERN = Pattern.compile("single|double|half|all|[1-9]([0-9])*");

    private static final Logger LOG = LoggerFactory.getLogger(ConcurrencyStrategy.class);

    @Override
    public List<List<RoleInstance>> getBatchedInstances(String strategyConfigInfo,
            List<RoleInstance> instances)
    {
        ValidateUtil.checkNull(instances);
        Collections.sort(instances, new InstanceComparator());
        List<List<RoleInstance>> batchedInstances = new ArrayList<>();

        if (instances.isEmpty())
        {
            return batchedInstances;
        }

        String strategyConcurrency = "";
        // without any strategy config, roll instances one by one
        if (StringUtils.isEmpty(strategyConfigInfo))
        {
            strategyConcurrency = CONCURRENCY_VALUE_IS_ONE;
        }
        else
        {
            ConcurrencyStrategyInfo strategyInfo = getConfig(strategyConfigInfo);
            // use the configured concurrency, falling back to one by one
            strategyConcurrency =
                    (strategyInfo != null && !StringUtils.isEmpty(strategyInfo.getConcurrency()))
                            ? strategyInfo.getConcurrency()
                            : CONCURRENCY_VALUE_IS_ONE;
            Preconditions.checkArgument(PATTERN.matcher(strategyConcurrency).matches());

        }

        int totalNum = instances.size();
        int divisionNum = getBatchNum(strategyConcurrency, totalNum);

        // prepare batches
        List<RoleInstance> batchInstances = new ArrayList<>();
        for (int i = 0; i < totalNum; i++)
        {
            if (i % divisionNum == 0)
            {
                batchInstances = new ArrayList<>();
                batchedInstances.add(batchInstances);
            }

            batchInstances.add(instances.get(i));
        }

        return batchedInstances;
    }

    /**
     * @param batchNum concurrency value
     * @param totalNum total number of instances
     * @return number of instances per batch
     */
    private int getBatchNum(String batchNum, int totalNum)
    {
        int batch = 0;
        switch (batchNum)
        {
            case CONCURRENCY_VALUE_IS_ONE:
            case "":
                batch = BATCH_SIZE_IS_ONE;
                break;
            case "double":
                batch = BATCH_SIZE_IS_TWO;
                break;
            case "half":
                batch = totalNum >= 2 ? totalNum / 2 : 1;
                break;
            case "all":
                batch = totalNum;
                break;
            default:
                try
                {
                    batch = Integer.parseInt(batchNum);
                }
                catch (NumberFormatException e)
                {
                    LOG.warn("", e);
                    batch = BATCH_SIZE_IS_ONE;
                }
                break;
        }
        return batch;

    }

}
