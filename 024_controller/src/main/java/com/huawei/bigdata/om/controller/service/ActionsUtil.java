/*
 * Resolves a reference string to the service and role that own it, relative to one role instance.
 * A string without ":" points at the instance's own service and role. "x:role" looks the role up
 * in the instance's own service first, then across every service in the mapping. "x:service:role"
 * first remaps the service through the component names of the depended-on and related services,
 * then checks that service and role exist. Any failed lookup falls back to the instance's own
 * service and role and logs a warning.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionsUtil {
    /**
     * A reference holds at most three colon-separated words; any text after the second ":" stays
     * in the last word.
     */
    private static final int REFERENCE_MAX_WORLD_NUM = 3;

    private static final String REFERENCE_DELIM = ":";

    /**
     * varIndex values after splitting: 1 means one ":" was split off (role form), 2 means two were
     * (service and role form).
     */
    private static final int REFERENCE_APPOIND_ROLE = 1;

    private static final int REFERENCE_APPOIND_SERVICE = 2;

    /**
     * The logger is registered under ActionsRepo, so these messages appear under that class's
     * logger name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ActionsRepo.class);

    /**
     * The first word of the reference is never read; only the words after it name a role or a
     * service and role.
     */
    public static ReferenceOwner resolveReference(ManagedRoleInstance instance,
                                                  Map<String, Map<String, ManagedRole>> serviceMapping,
                                                  String matchStr) {

        String selfServiceName = instance.getAssociatedService().getName();
        String selfRoleName = instance.getAssociatedRole().getName();
        String serviceName = null;
        String roleName = null;
        if (!matchStr.contains(REFERENCE_DELIM)) {
            return new ReferenceOwner(selfServiceName, selfRoleName);
        }

        String[] varList = new String[REFERENCE_MAX_WORLD_NUM];
        String src = matchStr;
        int index;
        int varIndex;

        // the last slot keeps the remaining text
        for (varIndex = 0; varIndex < REFERENCE_MAX_WORLD_NUM - 1; varIndex++) {
            // varIndex ends as the number of delimiters consumed, at most 2. For example,
            // "x:hdfs:NameNode" gives ["x","hdfs","NameNode"] and varIndex 2; "x:NameNode" gives
            // ["x","NameNode"] and varIndex 1; "a:b:c:d" gives ["a","b","c:d"], so the role word
            // is "c:d".
            index = src.indexOf(REFERENCE_DELIM);
            if (index < 0) {
                break;
            }
            varList[varIndex] = src.substring(0, index);
            src = src.substring(index + 1);
        }

        varList[varIndex] = src;
        // The check on ":" above guarantees at least one delimiter, so varIndex here is either 1
        // or 2.
        if (varIndex == REFERENCE_APPOIND_ROLE) {
            String role = varList[1];
            Map<String, ManagedRole> roleMap = serviceMapping.get(selfServiceName);
            if (roleMap == null) {
                LOG.warn("The service name {} is not in serviceMapping", selfServiceName);
                return new ReferenceOwner(selfServiceName, selfRoleName);
            }
            if (roleMap.get(role) != null) {
                serviceName = selfServiceName;
                roleName = role;
            } else {
                // The loop does not stop at the first match, so if several services contain the
                // role, the last one in the map's iteration order wins.
                for (Map.Entry<String, Map<String, ManagedRole>> entry : serviceMapping.entrySet()) {
                    if (entry.getValue().get(role) != null) {
                        serviceName = entry.getKey();
                        roleName = role;
                    }
                }
                // roleName is still null only when no service contained the role.
                if (StringUtils.isEmpty(roleName)) {
                    LOG.warn("The role name in {} is invalid, would be ignored", matchStr);
                    return new ReferenceOwner(selfServiceName, selfRoleName);
                }
            }
        } else if (varIndex == REFERENCE_APPOIND_SERVICE) {
            String service = varList[1];
            String role = varList[2];
            // 更新依赖服务的名称
            service = updateServiceNameByServiceDependAndRelate(instance, service);
            // service + role do not exists
            Map<String, ManagedRole> roleMap = serviceMapping.get(service);
            // The lookup uses the possibly remapped name, so a component name such as "HDFS" can
            // resolve to a service named like "HDFS-1".
            if (roleMap == null) {
                LOG.warn("The service name in {} is invalid, would be ignored", matchStr);
                return new ReferenceOwner(selfServiceName, selfRoleName);
            }
            if (roleMap.get(role) == null) {
                LOG.warn("The role name in {} is invalid, would be ignored", matchStr);
                return new ReferenceOwner(selfServiceName, selfRoleName);
            }
            serviceName = service;
            roleName = role;
        }
        return new ReferenceOwner(serviceName, roleName);
    }

    /**
     * Builds a map from component name to service name and swaps the given name through it; a name
     * with no entry is returned unchanged. Entries come from depended-on and related services
     * found in the cluster, plus the instance's own service.
     */
    private static String updateServiceNameByServiceDependAndRelate(ManagedRoleInstance instance, String service) {
        List<String> dependAndRelateServices = new ArrayList<>();
        dependAndRelateServices.addAll(instance.getAssociatedService().getDependOnServices());
        dependAndRelateServices.addAll(instance.getAssociatedService().getRelateToServices());
        ManagedService tempManagedService;
        Map<String, String> componentServiceMapping = new HashMap<>();
        for (String dependAndRelateService : dependAndRelateServices) {
            // Names that the cluster does not know are skipped.
            if ((tempManagedService = instance.getAssociatedService().getAssociatedCluster().getService(dependAndRelateService)) != null) {
                // 防止自身和自身的component建立映射
                if (!StringUtils.equals(tempManagedService.getComponentName(), dependAndRelateService)) {
                    // The key comes from the service name up to its last "-", not from
                    // getComponentName(). For example, "Yarn-2" maps under "Yarn", and a name
                    // without "-" maps under itself.
                    componentServiceMapping.put(StringUtils.substringBeforeLast(dependAndRelateService, "-"), dependAndRelateService);
                }
            }
        }
        // 自身的componentName和自身进行关联
        if (!StringUtils.equals(instance.getAssociatedService().getComponentName(), instance.getAssociatedService().getName())) {
            // This is put after the loop, so it replaces any earlier entry under the same
            // component name.
            componentServiceMapping.put(instance.getAssociatedService().getComponentName(), instance.getAssociatedService().getName());
        }
        String serviceName = service;
        if (componentServiceMapping.containsKey(service)) {
            serviceName = componentServiceMapping.get(service);
            LOG.info("Update service name from {} to {}.", service, serviceName);
        }
        return serviceName;
    }
}
