/*
 * Turns a tenant's percentage ratio for a configuration item into a concrete instance value (CPU
 * shares, CPU cores, memory, block IO or a referenced number), and checks per-instance CPU-core
 * and memory inputs against what a node can offer. Every method reads an SspCalculateInfo: the
 * ratio drives the result, the node supplies its CPU count or total memory, and the input value is
 * returned unchanged when the ratio or node is missing. The three baseline strings must hold
 * decimal numbers before any calculation runs. init, or reInit from a common calculator, builds
 * the share-group map first, since getShareFactor divides results by a group's factor and uses 1
 * when no group matches.
 */
package com.huawei.bigdata.om.controller.tenant.ssp;

import com.huawei.bigdata.om.controller.api.common.conf.lan.DescriptionCollection;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.tenant.ssp.SspException;
import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailCTD;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SspCalculator {
    private static final Logger LOG = LoggerFactory.getLogger(SspCalculator.class);

    // cgroup支持的CPU权重因素
    private String sspCgroupCpuSharesFactor;

    // 系统使用CPU资源的基线值
    private String sspSysCpuBase;

    // 系统使用内存资源的基线值
    private String sspSysMemoryBase;

    /**
     * Component name, then resource name, then the group of operators sharing that resource. After
     * reInit several calculators may hold this same map object.
     */
    protected Map<String, Map<String, SspResourceShareGroup>> serviceResShareGroupMap = new HashMap<String, Map<String, SspResourceShareGroup>>();

    public String getSspCgroupCpuSharesFactor() {
        return sspCgroupCpuSharesFactor;
    }
    
    public String getSspSysMemoryBase() {
        return sspSysMemoryBase;
    }

    public void setSspCgroupCpuSharesFactor(String sspCgroupCpuSharesFactor) {
        this.sspCgroupCpuSharesFactor = sspCgroupCpuSharesFactor;
    }
    
    public void setSspSysMemoryBase(String sspSysMemoryBase) {
        this.sspSysMemoryBase = sspSysMemoryBase;
    }

    public String getSspSysCpuBase() {
        return sspSysCpuBase;
    }

    public void setSspSysCpuBase(String sspSysCpuBase) {
        this.sspSysCpuBase = sspSysCpuBase;
    }

    /**
     * Divisor that turns percentage strings such as "80" into fractions such as 0.8; dividing by
     * 100 always terminates, so no MathContext is needed.
     */
    protected static final BigDecimal PERCENT = new BigDecimal(100);

    /**
     * Share factor used when no group matches, which makes the division by the factor a no-op.
     */
    protected static final BigDecimal ORIGINAL_VALUE = new BigDecimal(1);

    /**
     * Scale zero, so rounded results are whole numbers.
     */
    protected static final int SCALE_INT = 0;

    // 块IO配置的放大系数
    @Deprecated
    private static final long BLKIO_FACTOR = 10;

    /**
     * 按比例计算CPU权重，计算结果向下取整
     * 
     * @param calcInfo 计算信息
     * @return 计算的CPU权重
     */
    public String calculateCPUshareByRatio(SspCalculateInfo calcInfo) {
        // A null info becomes an SspException rather than a NullPointerException further down;
        // every public calculation starts with this same check.
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        String coarseConfigValue = calcInfo.getRatio();
        String value = calcInfo.getInputValue();

        // Without a ratio nothing is computed and the raw input value is returned.
        if (StringUtils.isNotBlank(coarseConfigValue)) {
            // The CPU shares factor is parsed inside the try, so a non-numeric factor is reported
            // the same way as a bad ratio.
            try {
                // CPU权重 = 租户分配的CPU资源比率 * CPU权重因子
                BigDecimal originValue = new BigDecimal(coarseConfigValue);
                BigDecimal resultValue = originValue.multiply(new BigDecimal(sspCgroupCpuSharesFactor));
                // 实例CPU权重 = ⌊CPU权重 / 共享系数⌋
                resultValue = resultValue.divide(getShareFactor(calcInfo), SCALE_INT, RoundingMode.DOWN);
                // Example: ratio "30" and factor "20" give 600; with a share factor of 7, 600 / 7
                // = 85.7 rounds down to 85, and with no group the result stays 600.
                value = String.valueOf(resultValue.intValue());
            } catch (NumberFormatException e) {
                LOG.error("calculateCPUshareByRatio encountered NumberFormatException SspCalculateInfo={}.", calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034",
                        calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getConfigName()));
            }
        }

        return value;
    }

    /**
     * 按比例计算核数，计算结果向上取整；如果计算得出核数为0，则核数为1
     * 
     * @param calcInfo 计算信息
     * @return 计算的CPU核数
     */
    public String calculateCPUcoreByRatio(SspCalculateInfo calcInfo) {
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        
        String coarseConfigValue = calcInfo.getRatio();
        Node node = calcInfo.getNode();
        String value = calcInfo.getInputValue();
        
        // Needs both a ratio and a node; otherwise the input value is returned.
        if (StringUtils.isNotBlank(coarseConfigValue) && node != null) {
            try {
                // 可用CPU核数 = 系统使用CPU资源的基线值 × 租户分配的CPU资源比率（按百分比值）× 节点提供的CPU核数
                BigDecimal cpuBase = new BigDecimal(sspSysCpuBase).divide(PERCENT);
                // The division by the share factor on the next steps uses a 16-digit MathContext
                // because a factor such as 3 gives a quotient that never terminates, and a plain
                // divide would then throw.
                BigDecimal ratio = new BigDecimal(coarseConfigValue).divide(PERCENT);
                // 实例CPU比率 = CPU比率 / 共享系数
                ratio = ratio.divide(getShareFactor(calcInfo), MathContext.DECIMAL64);

                // An unparsable CPU count yields null here and leaves the input value as the
                // result, with no exception.
                BigDecimal cpus = getNumOfCpu(node);
                if(cpus != null) {
                    // Example: base "80", ratio "30", share factor 1 and 8 CPUs give 8 × 0.3 × 0.8
                    // = 1.92, rounded up to 2; rounding up lifts any positive product to at least
                    // 1.
                    cpus = cpus.multiply(ratio).multiply(cpuBase).setScale(SCALE_INT, RoundingMode.UP);
                    int cores = cpus.intValue();
                    // Only a product of exactly zero, such as a ratio of "0" or a node with 0
                    // CPUs, reaches this branch, and it is raised to one core.
                    cores = (cores == 0) ? 1 : cores;
                    value = String.valueOf(cores);
                }
            } catch (NumberFormatException e) {
                LOG.error("calculateCPUcoreByRatio encountered NumberFormatException SspCalculateInfo={}.", calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", 
                        calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()));
            }
        }

        return value;
    }

    /**
     * 根据节点，获取CPU个数
     * 
     * @param node
     * @return
     */
    private BigDecimal getNumOfCpu(Node node) {
        // Returns null instead of throwing for a null node or an unreadable count, so callers keep
        // the input value.
        if (node == null) {
            LOG.error("getNumOfCpu encountered error, because the node is null.");
            return null;
        }

        BigDecimal num = null;
        String noOfCpu = null;
        try {
            // Null or empty counts become "", which BigDecimal rejects like any other non-numeric
            // text, so they take the same null path; surrounding whitespace is trimmed first.
            noOfCpu = StringUtils.isEmpty(node.getNoOfCPUs()) ? "" : node.getNoOfCPUs().trim();
            num = new BigDecimal(noOfCpu);
        } catch(NumberFormatException e) {
            LOG.error("getNumOfCpu encountered error, node={}, cpus={}.", node, node.getNoOfCPUs());
        }

        return num;
    }

    /**
     * 为实例分配内存,向下取整，查询本系统需要分配的节点实例的内存， 按内存的系统基线百分比和输入的百分比比例来分配内存。
     * 
     * @param calcInfo 计算信息
     * @return 计算的内存值
     */
    public String calculateMemoryByRatio(SspCalculateInfo calcInfo) {
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        
        String coarseConfigValue = calcInfo.getRatio();
        Node node = calcInfo.getNode();
        // The factor is an extra percentage on the memory baseline; when empty the baseline is
        // used alone.
        String specific = calcInfo.getFactor();
        String value = calcInfo.getInputValue();

        if (StringUtils.isNotBlank(coarseConfigValue) && node != null) {
            try {
                BigDecimal ratio = new BigDecimal(coarseConfigValue);
                ratio = ratio.divide(PERCENT);

                // 可用内存 = 系统使用内存资源的基线值 × 系统使用内存资源的特性比率 × 租户分配的内存资源比率（按百分比值） × 节点的总内存
                BigDecimal digitMemoryBase = new BigDecimal(sspSysMemoryBase).divide(PERCENT);
                if (StringUtils.isNotEmpty(specific)) {
                    // Example: baseline "80" and factor "50" give 0.8 × 50 / 100 = 0.4.
                    digitMemoryBase = digitMemoryBase.multiply(new BigDecimal(specific)).divide(PERCENT);
                }

                // Null when the node's total memory is missing or unreadable; then only an error
                // is logged and the input value stays the result.
                BigDecimal totalMemory = getTotalMemoryOfNode(node);

                if (totalMemory != null) {
                    // Example: 16384 total × ratio 0.25 × 0.4 = 1638.4, which the division below
                    // rounds down to 1638 with share factor 1, or to 819 with share factor 2; the
                    // unit is whatever the node reports.
                    totalMemory = totalMemory.multiply(ratio).multiply(digitMemoryBase);
                    // 实例内存 = ⌊内存 / 共享系数⌋ 
                    totalMemory = totalMemory.divide(getShareFactor(calcInfo), SCALE_INT, RoundingMode.DOWN);
                    value = totalMemory.toString();
                } else {
                    LOG.error("All memory for Node<{}> is null.", node);
                }
            } catch (NumberFormatException e) {
                LOG.error("calculateMemoryByRatio encountered NumberFormatException, SspCalculateInfo={}.", calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", 
                        calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()));
            }
        }

        return value;
    }

    /**
     * 获取节点所有内存
     * 
     * @param node 节点
     * @return
     */
    public BigDecimal getTotalMemoryOfNode(Node node) {
        // Also used by remendInstanceMemoryConfigValue; a null node, empty text or non-numeric
        // text all yield null, never an exception.
        BigDecimal total = null;
        if (node != null) {
            String totalMemory = null;
            try {
                totalMemory = StringUtils.isEmpty(node.getTotalMemory()) ? "" : node.getTotalMemory().trim();
                total = new BigDecimal(totalMemory);
            } catch(NumberFormatException e) {
                LOG.error("getTotalMemoryOfNode encountered error, node={}, memory={}.", node, node.getTotalMemory());
            }
        }
        
        return total;
    }

    /**
     * 计算IO配置资源
     * 
     * @param calcInfo 计算信息
     * @return IO配置比率 = 租户分配的IO资源比率 * BLKIO_FACTOR
     */
    public String calculateIOByRatio(SspCalculateInfo calcInfo) {
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        
        String coarseConfigValue = calcInfo.getRatio();
        String value = calcInfo.getInputValue();

        // Unlike the other ratio calculations this one uses neither the node nor the share factor.
        if (StringUtils.isNotBlank(coarseConfigValue)) {
            try {
                // IO分配比率 = 租户分配的IO资源比率 * BLKIO_FACTOR
                BigDecimal blkioRatio = new BigDecimal(coarseConfigValue);
                // Example: ratio "12.57" × 10 = 125.7, truncated to 125.
                blkioRatio = blkioRatio.multiply(new BigDecimal(BLKIO_FACTOR)).setScale(SCALE_INT, RoundingMode.DOWN);
                value = String.valueOf(blkioRatio.longValue());
            } catch (NumberFormatException e) {
                LOG.error("calculateIOByRatio encountered NumberFormatException, SspCalculateInfo={}.", calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034", 
                        calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getConfigName()));
            }
        }

        return value;
    }

    /**
     * 针对不影响系统资源量的配置，如端口号，需要进行参考特性的配置计算
     * 
     * 有些配置项既不影响系统的资源量，也不影响配置的计算，那么有些配置的计算可以参照相应配置项的计算方式
     * 
     * @param calcInfo 计算信息
     * @return
     */
    public String reference(SspCalculateInfo calcInfo) {
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        
        // A numeric ratio is divided by the share factor and truncated; for example "10" with a
        // share factor of 3 gives 3, and with no group it stays 10.
        if (NumberUtils.isNumber(calcInfo.getRatio())) {
            // 如果是数字，参照基线配置信息，重新生成实例配置
            // 参照数值 = ⌊比率 / 共享系数⌋ 
            BigDecimal originValue = new BigDecimal(calcInfo.getRatio());
            originValue = originValue.divide(getShareFactor(calcInfo), SCALE_INT, RoundingMode.DOWN);
            return String.valueOf(originValue.longValue());
        } else if(StringUtils.isNotBlank(calcInfo.getRatio())){
            // 如果不是数字且不为空，则比率无效
            LOG.error("The ratio of SspCalculateInfo={} is invalid.", calcInfo);
            // Text that is neither blank nor a number cannot be referenced, so it is rejected
            // instead of falling back to the input value.
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0034", 
                    calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getConfigName()));
        }
        
        // A null or blank ratio leaves nothing to reference, so the input value passes through.
        return calcInfo.getInputValue();
    }
    
    /**
     * Formula
     *  
     * 将输入的服务内存配置值，进行数值范围的重新校准，用于生成实例时，使用。
     * 
     * @param calcInfo 计算信息（输入的内存值及需要计算内存上限的节点）
     * @return 重新校准后的值
     */
    public String remendInstanceMemoryConfigValue(SspCalculateInfo calcInfo) {
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        
        String cValue = calcInfo.getInputValue();
        Node node = calcInfo.getNode();
        // Every return gives back the input value unchanged; the method only checks it and throws
        // when it exceeds a limit.
        String newValue = cValue;

        // Empty input or a missing node skips all checks.
        if (!StringUtils.isEmpty(cValue) && node != null) {
            try {
                // 系统可用的内存系数
                BigDecimal systemMemoryBase = new BigDecimal(sspSysMemoryBase).divide(PERCENT);
                // The input must be a whole number; "1.5" or "2G" raise NumberFormatException,
                // which is reported below as SspException.
                long value = Long.parseLong(cValue);

                // 获取节点总内存
                BigDecimal totalMemory = getTotalMemoryOfNode(node);
                // Without a readable total memory the checks are skipped and the input passes.
                if (totalMemory == null) {
                    LOG.error("Cannot get total memory from node={}.", node);
                    return newValue;
                }

                // 获取节点可用内存，节点可用内存=节点总内存*内存系统可用的内存系数
                BigDecimal memoryBase = systemMemoryBase.multiply(totalMemory).setScale(SCALE_INT, RoundingMode.DOWN);

                // The share group's own check against the available memory runs before the
                // single-value comparison, and is skipped when no group matches.
                checkInstanceTotalResource(calcInfo, memoryBase);
                
                // Example: baseline "80" and a total of 16384 give 13107.2, truncated to 13107; an
                // input of 14000 is rejected and 13107 passes.
                if (value > memoryBase.longValue()) {
                    LOG.error("The value<{}> is greater than system available memory.", value);
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", 
                            calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()));
                } 
            } catch (NumberFormatException e) {
                LOG.error("RemendInstanceMemoryConfigValue encountered NumberFormatException, SspCalculateInfo={}.", calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", 
                        calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()));
            }
        }

        return newValue;
    }
    
    /**
     * Formula
     * 
     * 将输入的服务CPU核数配置值，进行数值范围的重新校准，用于生成实例时，使用。
     * 
     * 
     * @param calcInfo 计算信息（输入的CPU核数及需要计算CPU核数上限的节点）
     * @return 重新校准后的值
     */
    public String remendInstanceCpuCoresConfigValue(SspCalculateInfo calcInfo) {
        if (calcInfo == null) {
            LOG.error("SspCalculateInfo is null.");
            throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0008"));
        } 
        
        String configValue = calcInfo.getInputValue();
        Node node = calcInfo.getNode();

        // As with memory, every return gives back the input unchanged; the method only checks it.
        String newValue = configValue;

        if (!StringUtils.isEmpty(configValue) && node != null) {
            try {
                // 系统可使用的CPU基线系数
                BigDecimal cpuBase = new BigDecimal(sspSysCpuBase).divide(PERCENT);

                // The input must be a whole number of cores; anything else is reported as
                // SspException.
                long value = Long.parseLong(configValue);

                // 获取节点CPU数
                BigDecimal noOfCpu = getNumOfCpu(node);

                // An unreadable CPU count skips the check and returns the input.
                if (noOfCpu == null) {
                    return newValue;
                }

                // 获取节点可用CPU数
                long cpuCores = cpuBase.multiply(noOfCpu).setScale(SCALE_INT, RoundingMode.UP).longValue();
                // Example: baseline "80" and 8 CPUs give 6.4, rounded up to 7, so an input of 8 is
                // rejected and 7 accepted; only 0 CPUs or a zero baseline reach the raise to one.
                cpuCores = (cpuCores == 0) ? 1 : cpuCores;

                // Unlike the memory check, no share-group total is checked here.
                if (value > cpuCores) {
                    LOG.error("The value<{}> is greater than system available cpu-cores.", value);
                    throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", 
                            calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()));
                } 
            } catch (NumberFormatException e) {
                LOG.error("remendInstanceCpuCoresConfigValue encountered NumberFormatException, SspCalculateInfo={}.", calcInfo);
                throw new SspException(DescriptionCollection.createInstance().append("RESID_OM_SSP_0026", 
                        calcInfo.getComponentName(), calcInfo.getRoleName(), calcInfo.getNode().getIpAddress(), calcInfo.getConfigName()));
            }
        }
        return newValue;
    }
    
    /**
     * 初始化资源计算器
     * 
     * 构建组件资源组映射表（服务-->组件-->操作器），目的是方面使用资源计算因子对资源进行整合计算
     * 
     * @param operators 服务资源配置操作器
     */
    public void init(List<SspServiceResourceConfigOperator> operators) {
        // Clearing first makes a repeated init rebuild the groups from scratch; because reInit can
        // hand this same map object to other calculators, clearing it also empties their groups.
        serviceResShareGroupMap.clear();
        
        if (operators != null && !operators.isEmpty()) {
            for(SspServiceResourceConfigOperator operator : operators) {
                // Only operators whose detail definition is marked as shared get grouped; the rest
                // leave the map untouched.
                addShareOperator(operator);
            }
        } else {
            LOG.warn("SspServiceResourceConfigOperator list is empty.");
        }
    }

    /**
     * 初始化或更新资源计算器
     * 
     * 从公共计算器拷贝基线配置和资源组映射表（服务-->组件-->操作器）
     * 
     * @param commonSspCalculator SSP公共计算器
     * @param cluster 集群
     * @param operators 服务资源配置操作器
     * @param groupName 配置组名称
     */
    public void reInit(SspCalculator commonSspCalculator, Cluster cluster, List<SspServiceResourceConfigOperator> operators, 
            String groupName) {
        String clusterName = null;
        if(cluster != null) {
            clusterName = cluster.getName();
        }
        
        LOG.info("Reinit SspCalculator<{}> for cluster<{}>, configGroup<{}>.", this.getClass().getSimpleName(), clusterName, groupName);
        
        // 如果已经构建公共计算器，则直接拷贝计算器中的资源组映射表
        if(this != commonSspCalculator && commonSspCalculator != null) {   
            // The three baselines are copied as strings, but the share map is taken by reference,
            // so afterwards this calculator and the common one see the same groups. Passing this
            // calculator itself or null changes nothing, and cluster and group name only feed the
            // log.
            this.setSspCgroupCpuSharesFactor(commonSspCalculator.getSspCgroupCpuSharesFactor());
            this.setSspSysCpuBase(commonSspCalculator.getSspSysCpuBase());
            this.setSspSysMemoryBase(commonSspCalculator.getSspSysMemoryBase());
            this.serviceResShareGroupMap = commonSspCalculator.serviceResShareGroupMap;
        }
    }
    
    /**
     * 构建组件资源组映射表（服务-->组件-->操作器），资源共享后的计算，根据共享因子计算资源消耗
     * 
     * @param operator
     */
    private void addShareOperator(SspServiceResourceConfigOperator operator) {
        SspDetailCTD detailCTD = operator.getDetailCTD();

        if (detailCTD != null && detailCTD.isShare()) {
            // Get-or-create on both levels, so operators with the same component and resource
            // names end up in one group, whose factor then divides every calculation for those
            // names.
            Map<String, SspResourceShareGroup> resourceGroupMap = serviceResShareGroupMap.get(detailCTD.getComponentName());
            if (resourceGroupMap == null) {
                resourceGroupMap = new HashMap<String, SspResourceShareGroup>();
                serviceResShareGroupMap.put(detailCTD.getComponentName(), resourceGroupMap);
            }

            SspResourceShareGroup group = resourceGroupMap.get(detailCTD.getResourceCTD());
            if (group == null) {
                group = new SspResourceShareGroup(detailCTD.getComponentName(), detailCTD.getResourceCTD());
                resourceGroupMap.put(detailCTD.getResourceCTD(), group);
            }

            group.addOperator(operator);
            
            LOG.info("SspServiceResourceConfigOperator <Role={}, Configuration={}> share resource <Component={}, ResourceName={}>.", 
                    detailCTD.getRoleName(), operator.getConfigDef().getName(), detailCTD.getComponentName(), detailCTD.getResourceCTD());
        }
    }
    
    /**
     * 根据计算信息，获取共享资源的共享系数
     * 
     * @param calcInfo 计算信息
     * @return 共享系数，默认返回1
     */
    protected BigDecimal getShareFactor(SspCalculateInfo calcInfo) {
        SspResourceShareGroup group = getSspResourceShareGroup(calcInfo);
        
        // A missing group gives 1, so the divisions in the calculations leave the value as it is.
        return group == null ? ORIGINAL_VALUE : group.getShareFactor();
    }
    
    
    /**
     * 根据计算信息，获取共享资源组
     * 
     * @param calcInfo 计算信息
     * @return 共享资源组，默认返回null
     */
    private SspResourceShareGroup getSspResourceShareGroup(SspCalculateInfo calcInfo) {
        // Returns null when the map is empty, the info is null, or the component or resource name
        // has no entry.
        if(!serviceResShareGroupMap.isEmpty() && calcInfo != null) {
            Map<String, SspResourceShareGroup> resourceGroupMap = serviceResShareGroupMap.get(calcInfo.getComponentName());
            if(resourceGroupMap != null && !resourceGroupMap.isEmpty()) {
                SspResourceShareGroup group = resourceGroupMap.get(calcInfo.getResourceName());
                if(group != null) {
                    return group;
                }
            }
        }
        
        return null;
    }
    
    /**
     * 如果共享资源组存在，检测实例配置总量是否超过共享资源
     * 
     * @param calcInfo
     * @param total
     */
    protected void checkInstanceTotalResource(SspCalculateInfo calcInfo, BigDecimal total) {
        SspResourceShareGroup group = getSspResourceShareGroup(calcInfo);
        
        // Does nothing when no group matches; otherwise the group checks the total and may throw.
        if(group != null) {
            group.checkSumInstanceResource(calcInfo, total);
        }
    }

}
