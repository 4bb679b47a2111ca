/*
 * Filters role instances by optional request parameters and sorts the survivors by one field.
 * filterAndSort reads every filter and sort parameter up front, then drops each instance for which
 * any filter fails. findInstanceField turns a field name into the instance's value, and
 * withoutFilter tests that value. Survivors are copied into a new list, which sort orders by the
 * orderBy field and the order direction. Filtering removes instances from the collection the
 * caller passed in, so that collection must allow removal through its iterator, and afterwards it
 * holds only the kept instances.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.OrderEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 实例列表的过滤与排序
 *
 */
public class InstanceResourceHelper {
    private static final Logger LOG = LoggerFactory.getLogger(InstanceResourceHelper.class);

    private static final String FIELD_ROLENAME = "roleName";
    private static final String FIELD_HOSTNAME = "hostName";
    private static final String FIELD_IP = "ipAddress";
    private static final String FIELD_BUSINESSIP = "businessIpAddress";
    private static final String FIELD_RACK = "rack";
    private static final String FIELD_CONFIGSTATUS = "configStatus";
    private static final String FIELD_HEALTHSTATUS = "healthStatus";
    private static final String FIELD_OPERATIONALSTATUS = "operationalStatus";
    private static final String FIELD_INSTANCEGROUPNAME = "instanceGroupName";

    private static final String FIELD_ORDERBY = "orderBy";
    private static final String FIELD_ORDER = "order";

    /**
     * @param roleInstances
     *            roleInstances
     * @param request
     *            request
     * @return List
     */
    public static List<RoleInstance> filterAndSort(Collection<RoleInstance> roleInstances,
        HttpServletRequest request) {
        LOG.info("Enter instance filter.");

        List<RoleInstance> resultInstances = new ArrayList<>();
        // A null collection gives an empty list; the request itself must be non-null because it is
        // read unconditionally below.
        if (roleInstances == null) {
            LOG.info("Instances is empty.");
            return resultInstances;
        }

        // 过滤
        String roleName = request.getParameter(FIELD_ROLENAME);
        String hostName = request.getParameter(FIELD_HOSTNAME);
        String omIp = request.getParameter(FIELD_IP);
        String bussinessIp = request.getParameter(FIELD_BUSINESSIP);
        String rack = request.getParameter(FIELD_RACK);
        String configStatus = request.getParameter(FIELD_CONFIGSTATUS);
        String healthStatus = request.getParameter(FIELD_HEALTHSTATUS);
        String operationStatus = request.getParameter(FIELD_OPERATIONALSTATUS);
        String instanceGroupName = request.getParameter(FIELD_INSTANCEGROUPNAME);

        // 排序
        String orderBy = request.getParameter(FIELD_ORDERBY);
        String order = request.getParameter(FIELD_ORDER);

        Iterator<RoleInstance> iter = roleInstances.iterator();
        while (iter.hasNext()) {
            RoleInstance roleInstance = iter.next();

            // 全部满足才保留
            if (withoutFilter(roleName, findInstanceField(roleInstance, FIELD_ROLENAME), false)
                    && withoutFilter(omIp, findInstanceField(roleInstance, FIELD_IP), true)
                    && withoutFilter(bussinessIp, findInstanceField(roleInstance, FIELD_BUSINESSIP), true)
                    && withoutFilter(rack, findInstanceField(roleInstance, FIELD_RACK), true)
                    && withoutFilter(hostName, findInstanceField(roleInstance, FIELD_HOSTNAME), false)
                    && withoutFilter(configStatus, findInstanceField(roleInstance, FIELD_CONFIGSTATUS), false)
                    && withoutFilter(healthStatus, findInstanceField(roleInstance, FIELD_HEALTHSTATUS), false)
                    && withoutFilter(operationStatus, findInstanceField(roleInstance, FIELD_OPERATIONALSTATUS), false)
                    && withoutFilter(instanceGroupName, findInstanceField(roleInstance, FIELD_INSTANCEGROUPNAME),
                    false)) {
                // Reached only when every filter passes. The IP, business IP and rack filters
                // match by substring, and the others need an exact match; a missing parameter
                // never excludes an instance.
                continue;
            }
            // The instance failed at least one filter, so it is removed from the caller's
            // collection.
            iter.remove();
        }

        // 转换一次类型
        resultInstances.addAll(roleInstances);
        // 排序并返回
        sort(resultInstances, orderBy, order);

        LOG.info("Leave instance filter.");
        return resultInstances;
    }

    /**
     * withoutFilter
     *
     * @param filterValue String
     * @param fieldValue String
     * @param isFluzzy boolean
     * @return boolean
     */
    private static boolean withoutFilter(String filterValue, String fieldValue, boolean isFluzzy) {
        if (StringUtils.isEmpty(filterValue)) {
            return true;
        }
        if (fieldValue == null) {
            return true;
        }
        if (isFluzzy) {
            return fieldValue.contains(filterValue);
        } else {
            return fieldValue.equals(filterValue);
        }
    }

    /**
     * findInstanceField
     *
     * @param instance RoleInstance
     * @param field String
     * @return String
     */
    private static String findInstanceField(RoleInstance instance, String field) {
        switch (field) {
            case FIELD_ROLENAME:
                return instance.getRoleName();
            case FIELD_HOSTNAME:
                // Node-based fields yield null when the instance has no node, which withoutFilter
                // treats as a match and sort treats as empty.
                return instance.getNode() == null ? null : instance.getNode().getHostName();
            case FIELD_IP:
                return instance.getNode() == null ? null : instance.getNode().getIpAddress();
            case FIELD_BUSINESSIP:
                return instance.getNode() == null ? null : instance.getNode().getBusinessIpAddress();
            case FIELD_RACK:
                return instance.getNode() == null ? null : instance.getNode().getRack();
            case FIELD_CONFIGSTATUS:
                // The status and group fields are dereferenced directly, so each instance must
                // carry a config status, health status, operational status and instance group; the
                // value compared is the enum constant name.
                return instance.getConfigStatus().getStatus().name();
            case FIELD_HEALTHSTATUS:
                return instance.getHealthStatus().name();
            case FIELD_OPERATIONALSTATUS:
                return instance.getOperationalStatus().name();
            case FIELD_INSTANCEGROUPNAME:
                return instance.getInstanceGroup().getName();
            // An unknown field name yields null. In sort this makes every value empty, so all
            // compare equal, and because Collections.sort is stable the list keeps its order.
            default:
                return null;
        }
    }

    /**
     * @param instances instances
     * @param orderBy orderBy
     * @param order order
     */
    public static void sort(List<RoleInstance> instances, final String orderBy, final String order) {
        // 排序
        if (StringUtils.isEmpty(orderBy) || StringUtils.isEmpty(order)) {
            // Sorting is skipped unless both orderBy and order are given.
            return;
        }
        Collections.sort(instances, new Comparator<RoleInstance>() {
            @Override
            public int compare(RoleInstance r1, RoleInstance r2) {
                // Only the exact text "desc" reverses the order; any other non-empty value sorts
                // ascending.
                int orderVal = StringUtils.equals(OrderEnum.desc.name(), order) ? -1 : 1;
                String field1 = InstanceResourceHelper.findInstanceField(r1, orderBy);
                String field2 = InstanceResourceHelper.findInstanceField(r2, orderBy);
                // Empty values come after non-empty ones before the sign is applied. Example:
                // values "b", "", "a" sort ascending to "a", "b", "" and descending to "", "b",
                // "a".
                return (StringUtils.isEmpty(field1) ? (StringUtils.isEmpty(field2) ? 0 : 1)
                        : StringUtils.isEmpty(field2) ? -1 : field1.compareTo(field2))
                        * orderVal;
            }
        });
    }
}
