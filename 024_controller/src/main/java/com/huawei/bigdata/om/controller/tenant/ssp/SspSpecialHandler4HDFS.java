/*
 * Adjusts HDFS DataNode memory quotas by subtracting each instance's
 * dfs.datanode.max.locked.memory value. reInit must be called first: it scans the operators for
 * that configuration and fills instanceLockedMemory from the matching operator's children, keyed
 * by node IP address. calculateMemoryByRatio derives a node's quota from its total memory and
 * subtracts the locked memory. remendInstanceMemoryConfigValue checks a user-supplied value
 * against the node's scaled memory minus the locked memory, without changing that value.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 计算HDFS DataNode内存时扣除dfs.datanode.max.locked.memory配置。
 */
public class SspSpecialHandler4HDFS extends SspCalculator
{
    private static final Logger LOG = LoggerFactory.getLogger(SspSpecialHandler4HDFS.class);

    private static final String LOCKED_MEMORY = "dfs.datanode.max.locked.memory";
    private static final String HDFS = "HDFS";
    private static final String DATANODE = "DataNode";

    /**
     * Raw locked-memory string for each DataNode instance, keyed by node IP; both calculations
     * divide it by M_BYTE and round down to whole megabytes.
     */
    private Map<String,String> instanceLockedMemory = new HashMap<>();
    /**
     * Role-level value taken from the matching operator's own configDef and recorded by reInit.
     */
    private String roleLockedMemory = null;

    /**
     * 1048576, the number of bytes in a megabyte, used to convert locked memory before it is
     * subtracted from megabyte quotas.
     */
    private static final BigDecimal M_BYTE = new BigDecimal(1024*1024);

    @Override
    public void reInit(SspCalculator commonSspCalculator, Cluster cluster,
                       List<SspServiceResourceConfigOperator> operators, String groupName) throws SspException
    {
        super.reInit(commonSspCalculator, cluster, operators, groupName);

        // 从operators中获取节点上的MemLock配置值

        if (operators != null && !operators.isEmpty())
        {
            for (SspServiceResourceConfigOperator operator : operators)
            {
                // An operator matches only when component, role and configuration name all equal
                // the HDFS DataNode locked-memory setting, compared case-sensitively. If several
                // match, the last one sets the role value, and a child with a repeated IP
                // overwrites the earlier entry.
                if (StringUtils.equals(HDFS, operator.getDetailCTD().getComponentName()) &&
                        StringUtils.equals(DATANODE, operator.getDetailCTD().getRoleName()) &&
                        StringUtils.equals(LOCKED_MEMORY, operator.getDetailCTD().getName())) {

                    roleLockedMemory = operator.getConfigDef().getValue();
                    if (operator.getChildren() != null && !operator.getChildren().isEmpty()) {
                        for (SspServiceResourceConfigOperator child : operator.getChildren()) {
                            // Each child operator is one DataNode instance, and its node IP is the
                            // key later looked up from the node in SspCalculateInfo.
                            instanceLockedMemory.put(child.getNode().getIpAddress(),child.getConfigDef().getValue());
                        }
                    }
                }
            }
        }

        if (roleLockedMemory == null) {
            LOG.warn("Configuration<component={}, role={}, configName={}> is null.",HDFS,DATANODE, LOCKED_MEMORY);
        }

        if (instanceLockedMemory.isEmpty()) {
            LOG.warn("Configuration<configName={}> for role instance<component={}, role={}> is empty.",
                    LOCKED_MEMORY, HDFS, DATANODE);
        }
    }

    @Override
    public String calculateMemoryByRatio(SspCalculateInfo calcInfo)
    {
        if (calcInfo == null)
        {
            LOG.error("SspCalculator or SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }

        String coarseConfigValue = calcInfo.getRatio();
        Node node = calcInfo.getNode();
        String specific = calcInfo.getFactor();

        String value = calcInfo.getInputValue();
        // A blank ratio or a missing node returns the caller's input value unchanged; so does a
        // null total memory below, after logging.
        if (StringUtils.isNotBlank(coarseConfigValue) && node != null)
        {
            try
            {
                BigDecimal total = getTotalMemoryOfNode(node);
                BigDecimal ratio = new BigDecimal(coarseConfigValue);
                ratio = ratio.divide(PERCENT);
                BigDecimal factor = new BigDecimal(getSspSysMemoryBase());
                factor = factor.divide(PERCENT);
                // An optional specific factor applies a further percentage to the system memory
                // base.
                if (StringUtils.isNotEmpty(specific))
                {
                    factor = factor.multiply(new BigDecimal(specific));
                    factor = factor.divide(PERCENT);
                }
                if (total != null)
                {
                    // 按比例计算内存配额，再扣除该实例的锁定内存（单位MB）。
                    total = total.multiply(ratio).multiply(factor);

                    String lockedMemory = instanceLockedMemory.get(node.getIpAddress());
                    if (StringUtils.isNotBlank(lockedMemory)) {
                        // If total*ratio*factor is 4096.7 and the instance's locked memory is
                        // "536870912" bytes (512 MB), the result is truncated to 3584.
                        total = total.subtract(new BigDecimal(lockedMemory).divide(M_BYTE, 0, BigDecimal.ROUND_DOWN))
                                .setScale(0, BigDecimal.ROUND_DOWN);

                        value = String.valueOf(total.longValue());
                    }
                    else {
                        // Unlike a missing total, missing locked memory for the node is an error,
                        // RESID_OM_SSP_0008, rather than a return of the input value.
                        LOG.warn("Configuration<{}> for instance <component={}, role={}, node={}> is null.",
                                LOCKED_MEMORY, HDFS, DATANODE, node);
                        throw new SspException(DescriptionCollection.createInstance()
                                .append("RESID_OM_SSP_0008"));
                    }

                }
                else
                {
                    LOG.error("All memory for Node<{}> is null.", node);
                }
            }
            catch (NumberFormatException e)
            {
                LOG.error("calculateMemoryByRatio encountered NumberFormatException SspCalculateInfo={}.", calcInfo);
                // Raised by a non-numeric ratio, specific factor or locked-memory string; the node
                // is non-null here, so the IP lookup for the message works.
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026",
                        calcInfo.getComponentName(),
                        calcInfo.getRoleName(),
                        calcInfo.getNode().getIpAddress(),
                        calcInfo.getConfigName()));
            }
        }
        return value;
    }



    /**
     * 校验实例内存配置值，需要扣除DataNode Max Locked Memory配置
     */
    @Override
    public String remendInstanceMemoryConfigValue(SspCalculateInfo calcInfo)
    {
        if (calcInfo == null)
        {
            LOG.error("SspCalculator or SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        }

        String configValue = calcInfo.getInputValue();
        Node node = calcInfo.getNode();
        String newValue = configValue;
        // Only validates: newValue is never reassigned, so the method returns the input or throws.
        // A blank value, a null node or an unknown total memory skips the check.
        if (!StringUtils.isBlank(configValue) && node != null)
        {
            try
            {
                BigDecimal factor = new BigDecimal(getSspSysMemoryBase());
                factor = factor.divide(PERCENT);
                BigDecimal totalMemory = getTotalMemoryOfNode(node);
                if (totalMemory == null)
                {
                    LOG.error("Cannot get total memory from node={}.", node);
                    return newValue;
                }
                String lockedMemory = instanceLockedMemory.get(node.getIpAddress());
                if (StringUtils.isBlank(lockedMemory)) {
                    LOG.warn("Configuration<{}> for instance <component={}, role={}, node={}> is null.",
                            LOCKED_MEMORY, HDFS, DATANODE, node);
                    throw new SspException(DescriptionCollection.createInstance()
                            .append("RESID_OM_SSP_0008"));
                }

                // The limit leaves out the ratio: node memory times the system base percentage,
                // minus locked megabytes. For example, 8192 minus 1024 MB locked gives 7168, so
                // "8000" is rejected and "7000" is returned as is.
                totalMemory = totalMemory.multiply(factor).subtract(new BigDecimal(lockedMemory)
                        .divide(M_BYTE,0,BigDecimal.ROUND_DOWN));

                // The value must be a plain integer of megabytes; "7000.5" throws
                // NumberFormatException and is reported as RESID_OM_SSP_0026.
                long value = Long.parseLong(configValue);
                long total = totalMemory.setScale(0,BigDecimal.ROUND_DOWN).longValue();

                // A value equal to the limit is accepted, and the limit was truncated down, so a
                // fractional remainder never allows an extra megabyte.
                if (value > total)
                {
                    LOG.error("The value<{}> is greater than system available memory.", value);
                    throw new SspException(DescriptionCollection.createInstance().append(
                            "RESID_OM_SSP_0026",
                            calcInfo.getComponentName(),
                            calcInfo.getRoleName(),
                            calcInfo.getNode().getIpAddress(),
                            calcInfo.getConfigName()));
                }
            }
            catch (NumberFormatException e)
            {
                LOG.error("remendInstanceMemoryConfigValue encountered NumberFormatException, SspCalculateInfo={}.",
                        calcInfo);
                throw new SspException(DescriptionCollection.createInstance()
                        .append("RESID_OM_SSP_0026",
                        calcInfo.getComponentName(),
                        calcInfo.getRoleName(),
                        calcInfo.getNode().getIpAddress(),
                        calcInfo.getConfigName()));
            }
        }
        return newValue;
    }
}
