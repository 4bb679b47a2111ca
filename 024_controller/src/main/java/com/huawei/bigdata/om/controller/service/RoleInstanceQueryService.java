/*
 * Answers a role-instance list query in three stages over the caller's collection: filtering by
 * text and metric conditions, optional sorting by a named field, then slicing one page out of the
 * result. Text conditions read fields from the instance, its instance group and its node. Running
 * and config statuses are first mapped to API status names, so filters and sort keys compare those
 * names. Metric conditions parse CPU, disk and memory figures from the node's strings and check
 * them against inclusive ranges. IP conditions fall back to expanding the filter as a host range
 * expression when a substring match fails.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigurationStatus;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.InstanceFilterCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryCondition;
import com.huawei.bigdata.om.controller.api.model.InstanceQueryResult;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.util.AppContextUtils;
import com.huawei.bigdata.om.web.api.model.config.APIConfigurationStatus;
import com.huawei.bigdata.om.web.api.model.instance.APIInstanceStatus;

import io.netty.util.NetUtil;

import java.net.Inet6Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Description   角色实例查询功能
 */
@Component
public class RoleInstanceQueryService {
    private static final Logger LOG = LoggerFactory.getLogger(RoleInstanceQueryService.class);
    private static final String HOST_DISK_TOTAL_RT = "dev_host_disk_total_rt";
    private static final String HOST_MEM_TOTAL_RT = "dev_mem_total_rt";

    @Autowired
    private NodeQueryService nodeQueryService;

    /**
     * Runs filter, sort and page in that order. Sorting acts on the freshly built filtered list,
     * so the caller's collection is not reordered, and the reported total is the count after
     * filtering but before paging.
     */
    public InstanceQueryResult queryInstances(Collection<RoleInstance> instances, InstanceQueryCondition instanceQueryCondition) {
        List<RoleInstance> result = filterInstances(instances, instanceQueryCondition.getInstanceFilterCondition());
        sortInstances(result, instanceQueryCondition.getOrderBy(), instanceQueryCondition.getOrder());
        return pageInstances(result, instanceQueryCondition.getLimit(), instanceQueryCondition.getOffset());
    }

    /**
     * Keeps an instance only when both the basic and the metric checks pass. Input iteration order
     * is preserved, and it stays the final order when no sort field is given.
     */
    private List<RoleInstance> filterInstances(Collection<RoleInstance> instances, InstanceFilterCondition instanceFilterCondition) {
        List<RoleInstance> result = new ArrayList<>();

        for (Iterator<RoleInstance> iterator = instances.iterator(); iterator.hasNext(); ) {
            RoleInstance instance = iterator.next();
            if (filterInstanceWithBasicCondition(instance, instanceFilterCondition)
                && filterInstanceWithMetricCondition(instance, instanceFilterCondition)) {
                result.add(instance);
            }
        }

        return result;
    }

    /**
     * Sorts in place on the field named by orderBy, using the keys that findRoleInstanceField
     * accepts. An empty orderBy leaves the filtered order unchanged.
     */
    private void sortInstances(List<RoleInstance> instances, final String orderBy, final InstanceQueryCondition.OrderEnum order) {
        if (StringUtils.isEmpty(orderBy)) {
            return;
        }

        // Any order other than ASC, including null, sorts descending, because each comparator
        // result is multiplied by this sign.
        final int orderVal;
        if (order == InstanceQueryCondition.OrderEnum.ASC) {
            orderVal = 1;
        } else {
            orderVal = -1;
        }

        if (orderBy.equals("cpu_core")) {
            Collections.sort(instances, new Comparator<RoleInstance>() {
                @Override
                public int compare(RoleInstance instance1, RoleInstance instance2) {
                    // NumberUtils.toInt yields 0 for null or unparseable text, so instances
                    // without a node or CPU count sort as if they had zero cores.
                    Integer field1 = NumberUtils.toInt(findRoleInstanceField(instance1, orderBy));
                    Integer field2 = NumberUtils.toInt(findRoleInstanceField(instance2, orderBy));
                    return field1.compareTo(field2) * orderVal;
                }
            });
        } else if (orderBy.equals("total_disk") || orderBy.equals("total_mem")) {
            Collections.sort(instances, new Comparator<RoleInstance>() {
                @Override
                public int compare(RoleInstance instance1, RoleInstance instance2) {
                    // Disk and memory are compared as doubles, and null or unparseable text
                    // becomes 0.0. For example, "512.5" sorts above "64" here, though a string
                    // comparison would place it first.
                    Double field1 = NumberUtils.toDouble(findRoleInstanceField(instance1, orderBy));
                    Double field2 = NumberUtils.toDouble(findRoleInstanceField(instance2, orderBy));
                    return field1.compareTo(field2) * orderVal;
                }
            });
        } else {
            Collections.sort(instances, new Comparator<RoleInstance>() {
                @Override
                public int compare(RoleInstance instance1, RoleInstance instance2) {
                    String field1 = RoleInstanceQueryService.this.findRoleInstanceField(instance1, orderBy);
                    String field2 = RoleInstanceQueryService.this.findRoleInstanceField(instance2, orderBy);
                    // empty values sort after non-empty ones
                    if (StringUtils.isEmpty(field1) && StringUtils.isEmpty(field2)) {
                        return 0;
                    }
                    // When exactly one side is empty, this returns 1 or -1 before the sign is
                    // applied; otherwise it uses plain lexicographic order. Example with ASC: "b",
                    // "", "a" ends as "a", "b", "".
                    return (StringUtils.isEmpty(field1) ? 1 : (StringUtils.isEmpty(field2) ? -1 : field1.compareTo(field2))) * orderVal;
                }
            });
        }
    }

    /**
     * A zero limit together with a zero offset means no paging, and the whole list is returned;
     * otherwise the page is a sublist view of the filtered list. Example: 25 instances with offset
     * 10 and limit 10 give instances 10 to 19, with a total size of 25. An offset of 25 or more
     * leaves the instance list unset.
     */
    private InstanceQueryResult pageInstances(List<RoleInstance> instances, int limit, int offset) {
        InstanceQueryResult result = new InstanceQueryResult();

        result.setTotalSize(instances.size());

        if (limit == 0 && offset == 0) {
            result.setInstances(instances);
            return result;
        }

        if (instances.size() > offset) {
            List<RoleInstance> sub = instances.subList(offset, instances.size());
            if (sub.size() > limit) {
                sub = sub.subList(0, limit);
            }
            result.setInstances(sub);
        }


        return result;
    }

    /**
     * Every condition must hold. Role and instance group names need an exact match, while the
     * others accept a substring. An empty condition or a missing field value passes its check, as
     * filterField defines.
     */
    private boolean filterInstanceWithBasicCondition(RoleInstance instance, InstanceFilterCondition condition) {
        String roleName = instance.getRoleName();
        String instanceGroupName = instance.getInstanceGroup() == null ? null : instance.getInstanceGroup().getName();
        String hostname = instance.getNode() == null ? null : instance.getNode().getHostName();
        String ip = instance.getNode() == null ? null : instance.getNode().getIpAddress();
        String businessIp = instance.getNode() == null ? null : instance.getNode().getBusinessIpAddress();
        String rack = instance.getNode() == null ? null : instance.getNode().getRack();
        // Status conditions are compared against API status names, so a filter value is matched as
        // a substring of names such as STOPPED or SYNCHRONIZED.
        String runningStatus = getRunningStatus(instance);
        String configStatus = getConfigStatus(instance);
        String az = instance.getNode() == null ? null : instance.getNode().getAz();

        // For ip and business IP, a substring miss is retried as a host range pattern through
        // filterIpByPattern. So "10.0.0" can match by containment, while a range expression
        // matches by expansion.
        if (filterField(condition.getRoleName(), roleName, false)
            && filterField(condition.getInstanceGroupName(), instanceGroupName, false)
            && filterField(condition.getHostname(), hostname, true)
            && (filterField(condition.getIp(), ip, true) || filterIpByPattern(condition.getIp(), ip))
            && (filterField(condition.getBusinessIp(), businessIp, true) || filterIpByPattern(condition.getBusinessIp(), businessIp))
            && filterField(condition.getRack(), rack, true)
            && filterField(condition.getRunningStatus(), runningStatus, true)
            && filterField(condition.getConfigStatus(), configStatus, true)
            && filterField(condition.getAz(),az, true)
            ) {
            return true;
        }
        return false;
    }

    /**
     * Instances without a node skip every metric range check and pass.
     */
    private boolean filterInstanceWithMetricCondition(RoleInstance instance, InstanceFilterCondition condition) {
        if (instance.getNode() == null) {
            return true;
        }
        // A missing or unparseable CPU count becomes Integer.MIN_VALUE, which fails any lower
        // bound greater than that value.
        int cpuCore = NumberUtils.toInt(instance.getNode() == null ? "" : instance.getNode().getNoOfCPUs(), Integer.MIN_VALUE);
        if (!filterIntegerField(cpuCore, condition.getCpuCoreLower(), condition.getCpuCoreUpper())) {
            return false;
        }

        // Disk and memory figures that fail to parse become Double.MIN_VALUE, the smallest
        // positive double. Such a value passes a lower bound of zero or less and fails any lower
        // bound above that tiny value.
        double diskTotal = NumberUtils.toDouble(instance.getNode().getTotalHardDiskSpace(), Double.MIN_VALUE);
        double memTotal = NumberUtils.toDouble(instance.getNode().getTotalMemory(), Double.MIN_VALUE);
        if (filterDoubleField(diskTotal, condition.getDiskLower(), condition.getDiskUpper())
                && filterDoubleField(memTotal, condition.getMemLower(), condition.getMemUpper())) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive range check: a value equal to either bound passes. For example, 8 cores with
     * bounds 8 and 16 is kept, while 17 is not. Both bounds are unboxed for the comparison, so
     * they must be non-null.
     */
    private boolean filterIntegerField(Integer value, Integer lowerValue, Integer upperValue) {
        if (value > upperValue) {
            return false;
        }
        if (value < lowerValue) {
            return false;
        }
        return true;
    }


    /**
     * The same inclusive check for doubles; for example, 32.0 memory with bounds 16.0 and 32.0
     * passes.
     */
    private boolean filterDoubleField(Double value, Double lowerValue, Double upperValue) {
        if (value > upperValue) {
            return false;
        }
        if (value < lowerValue) {
            return false;
        }
        return true;
    }

    /**
     * An empty filter or a null field accepts the instance. Fuzzy mode is a case-sensitive
     * substring test, so filter "node1" matches hostname "node10"; exact mode needs full string
     * equality.
     */
    private boolean filterField(String filterValue, String fieldValue, boolean isFuzzyMatch) {
        if (StringUtils.isEmpty(filterValue) || fieldValue == null) {
            return true;
        }
        if (isFuzzyMatch) {
            return fieldValue.contains(filterValue);
        }
        return StringUtils.equals(fieldValue, filterValue);
    }

    /**
     * Operational states take precedence over health. Only an instance outside the nine listed
     * operational states is described by its health, and anything unmatched becomes UNKNOWN. For
     * example, a STOPPED instance with GOOD health reports STOPPED.
     */
    private String getRunningStatus(RoleInstance instance) {
        EntityState operationalState = instance.getOperationalStatus();
        EntityHealthState healthState = instance.getHealthStatus();

        if (operationalState == EntityState.DECOMMISSIONING) {
            return APIInstanceStatus.DECOMMISSIONING.name();
        } else if (operationalState == EntityState.DECOMMISSIONED) {
            return APIInstanceStatus.DECOMMISSIONED.name();
        } else if (operationalState == EntityState.RECOMMISSIONING) {
            return APIInstanceStatus.RECOMMISSIONING.name();
        } else if (operationalState == EntityState.ISOLATED) {
            return APIInstanceStatus.ISOLATED.name();
        } else if (operationalState == EntityState.STARTING) {
            return APIInstanceStatus.STARTING.name();
        } else if (operationalState == EntityState.STOPPING) {
            return APIInstanceStatus.STOPPING.name();
        } else if (operationalState == EntityState.START_FAILED) {
            return APIInstanceStatus.START_FAILED.name();
        } else if (operationalState == EntityState.STOP_FAILED) {
            return APIInstanceStatus.STOP_FAILED.name();
        } else if (operationalState == EntityState.STOPPED) {
            return APIInstanceStatus.STOPPED.name();
        } else if (healthState == EntityHealthState.GOOD) {
            return APIInstanceStatus.GOOD.name();
        } else if (healthState == EntityHealthState.CONCERNING) {
            return APIInstanceStatus.CONCERNING.name();
        } else if (healthState == EntityHealthState.BAD) {
            return APIInstanceStatus.BAD.name();
        } else {
            return APIInstanceStatus.UNKNOWN.name();
        }
    }

    /**
     * Maps the internal configuration status to the API name of the same status, falling back to
     * UNKNOWN. The config status object is dereferenced without a null check, so it must be set on
     * the instance.
     */
    private String getConfigStatus(RoleInstance instance) {
        ConfigurationStatus configStatus = instance.getConfigStatus();

        if (configStatus.getStatus() == ConfigurationStatus.Status.CONFIGURING) {
            return APIConfigurationStatus.CONFIGURING.name();
        } else if (configStatus.getStatus() == ConfigurationStatus.Status.FAILED) {
            return APIConfigurationStatus.FAILED.name();
        } else if (configStatus.getStatus() == ConfigurationStatus.Status.EXPIRED) {
            return APIConfigurationStatus.EXPIRED.name();
        } else if (configStatus.getStatus() == ConfigurationStatus.Status.SYNCHRONIZED) {
            return APIConfigurationStatus.SYNCHRONIZED.name();
        } else {
            return APIConfigurationStatus.UNKNOWN.name();
        }
    }

    /**
     * Resolves the sort key names used by sortInstances to string values. Unknown names, and
     * instances lacking the needed node or group, yield null, which the string comparator treats
     * as empty and the numeric comparators treat as zero.
     */
    private String findRoleInstanceField(RoleInstance instance, String field) {
        switch (field) {
            case "role_name":
                return instance.getRoleName();
            case "instance_groupName":
                return instance.getInstanceGroup() == null ? null : instance.getInstanceGroup().getName();
            case "hostname":
                return instance.getNode() == null ? null : instance.getNode().getHostName();
            case "ip":
                return instance.getNode() == null ? null : instance.getNode().getIpAddress();
            case "business_ip":
                return instance.getNode() == null ? null : instance.getNode().getBusinessIpAddress();
            case "rack":
                return instance.getNode() == null ? null : instance.getNode().getRack();
            case "running_status":
                return getRunningStatus(instance);
            case "config_status":
                return getConfigStatus(instance);
            case "cpu_core":
                return instance.getNode() == null ? null : instance.getNode().getNoOfCPUs();
            case "total_disk":
                return instance.getNode() == null ? null : instance.getNode().getTotalHardDiskSpace();
            case "total_mem":
                return instance.getNode() == null ? null : instance.getNode().getTotalMemory();
            default:
                break;
        }
        return null;
    }

    /**
     * Expands the pattern into concrete addresses and tests whether ip is among them.
     * IpRangeExpander splits the pattern into expressions, and the evaluator bean expands each one
     * into hosts. IPv6 entries are also stored in the form given by Inet6Address getHostAddress,
     * and the candidate is rewritten the same way, so a compressed and a full spelling of one IPv6
     * address compare equal.
     */
    private boolean filterIpByPattern(String pattern, String ip){
        Set<String> ipSet = new HashSet<>();
        List<String> hostRangeExpressionList = IpRangeExpander.resolveExpression(pattern);
        for (String expression : hostRangeExpressionList) {
            // The evaluator is looked up from the application context by bean name for each
            // expression rather than injected.
            String[] hosts = ((SingleExpressionHostRangeExpressionEvaluator) AppContextUtils.getBean("singleExpressionHostRangeExpressionEvaluator")).expand(expression);
            Collections.addAll(ipSet, hosts);
            for (String host : hosts) {
                if(NetUtil.isValidIpV6Address(host)) {
                    try {
                        ipSet.add(Inet6Address.getByName(host).getHostAddress());
                    } catch (UnknownHostException e) {
                        // An address that cannot be parsed is logged, and only its raw form, added
                        // by addAll above, remains in the set.
                        LOG.error("Unknown host :" + host);
                    }
                }
                else{
                    ipSet.add(host);
                }
            }
        }

        if(NetUtil.isValidIpV6Address(ip)) {
            try {
                ip = Inet6Address.getByName(ip).getHostAddress();
            } catch (UnknownHostException e) {
                // If parsing fails, the error is logged and the raw ip is looked up as given.
                LOG.error("Unknown host :" + ip);
            }
        }
        if(ipSet.contains(ip)) {
            return true;
        }
        return false;
    }
}
