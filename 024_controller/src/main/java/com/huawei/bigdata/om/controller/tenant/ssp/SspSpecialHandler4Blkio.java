/*
 * Turns a group's I/O ratio into a weight relative to the largest I/O ratio among the operators
 * passed to reInit. reInit must run first: it resets and records that maximum in maxWeightRatio,
 * which calculateIOByRatio then reads, so an instance holds the state of one group at a time.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;

import java.math.BigDecimal;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按比例计算I/O权重参数
 */
public class SspSpecialHandler4Blkio extends SspCalculator
{
    private static final Logger LOG = LoggerFactory.getLogger(SspSpecialHandler4Blkio.class);
    
    private static final String RESOURCE_NAME = "I/O";
    
    /**
     * Weight given to the group with the largest ratio, before division by the share factor;
     * smaller ratios scale down linearly from it.
     */
    private static final BigDecimal MAX_IO_WEIGHT = new BigDecimal(1000);
    
    private BigDecimal maxWeightRatio = null;
    
    @Override
    public void reInit(SspCalculator commonSspCalculator, Cluster cluster,
        List<SspServiceResourceConfigOperator> operators, String groupName)
    {
        super.reInit(commonSspCalculator, cluster, operators, groupName);
        
        // Cleared before scanning so that a group with no I/O entry doesn't inherit the maximum
        // from an earlier reInit call.
        maxWeightRatio = null;
        
        if (operators != null && !operators.isEmpty())
        {
            for (SspServiceResourceConfigOperator operator : operators)
            {
                if (operator.getResConfig() != null && RESOURCE_NAME.equals(operator.getResConfig().getName())
                        && StringUtils.isNotBlank(operator.getResConfig().getValue()))
                {
                    try
                    {
                        BigDecimal tmpValue = new BigDecimal(operator.getResConfig().getValue());
                        // Keeps the larger of the current maximum and this value, so values 20, 50
                        // and 30 leave 50.
                        maxWeightRatio = maxWeightRatio == null ? tmpValue
                            : maxWeightRatio.compareTo(tmpValue) > 0 ? maxWeightRatio : tmpValue;
                    }
                    catch (NumberFormatException e)
                    {
                        LOG.error("Cannot get resource<{}> value from resourceConfig<{}>.",
                                RESOURCE_NAME,
                                operator.getResConfig());
                        throw new SspException(DescriptionCollection.createInstance()
                                .append("RESID_OM_SSP_0008"));
                    }
                }
            }
        }
        
        // Not an error here; calculateIOByRatio fails later with RESID_OM_SSP_0009 if it is asked
        // to compute.
        if (maxWeightRatio == null)
        {
            LOG.warn("Cannot get resource<{}> max value from group<{}>.", RESOURCE_NAME, groupName);
        }
    }
    
    @Override
    public String calculateIOByRatio(SspCalculateInfo calcInfo)
    {
        if (calcInfo == null)
        {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }
        
        if (maxWeightRatio == null)
        {
            LOG.error("The resource<{}> max value is null.", RESOURCE_NAME);
            throw new SspException(DescriptionCollection.createInstance()
                    .append("RESID_OM_SSP_0009", RESOURCE_NAME));
        }
        
        // Checked so that the division below never divides by zero; compareTo is used because
        // BigDecimal equals would treat 0 and 0.0 as different.
        if (maxWeightRatio.compareTo(new BigDecimal(0)) == 0)
        {
            LOG.error("The resource<{}> max value is zero.", RESOURCE_NAME);
            throw new SspException(DescriptionCollection.createInstance()
                    .append("RESID_OM_SSP_0009", RESOURCE_NAME));
        }
        
        String basicConfigValue = calcInfo.getRatio();
        String value = calcInfo.getInputValue();
        // A blank ratio returns the caller's input value unchanged.
        if (StringUtils.isNotBlank(basicConfigValue))
        {
            try
            {
            BigDecimal tmpValue = new BigDecimal(basicConfigValue);
            // Scales by 1000 over the maximum, rounding half-up to a whole number, then divides by
            // the share factor, rounding down: ratio 30 with maximum 50 gives 30*1000/50 = 600,
            // and a share factor of 2 gives 300.
            value = String.valueOf(tmpValue
                    .multiply(MAX_IO_WEIGHT)
                    .divide(maxWeightRatio, 0, BigDecimal.ROUND_HALF_UP)
                    .divide(getShareFactor(calcInfo), 0, BigDecimal.ROUND_DOWN).longValue());
            }
            catch (NumberFormatException e)
            {
                LOG.error("calculateIOByRatio encountered NumberFormatException SspCalculateInfo={}.",
                        calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034",
                        calcInfo.getComponentName(),
                        calcInfo.getRoleName(),
                        calcInfo.getConfigName()));
            }
        }
        return value;
    }
}
