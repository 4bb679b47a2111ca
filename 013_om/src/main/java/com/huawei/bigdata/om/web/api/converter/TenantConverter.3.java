package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.ResourceProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceViewProperty;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.ClusterResourcePlan;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.TenantResourceTree;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.web.api.model.tenant.APITenantUserPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSAvailableResourceQuota;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueConfig;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APICSQueueView;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocationPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.capacity.APIResourceCSAllocationView;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocation;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocationPolicy;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APIResourceSSAllocationView;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSAvailableResourceQuota;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueView;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSRemainResourceQuota;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Conversion helpers that map tenant resource models to API models for capacity and
 * superior queue views, and parse user policy data.
 */
public class TenantConverter {

    // Copy the values of an APIResourceSSAllocation into the matching ResourceProperty entries,
    // dropping the remain-* entries.
    private static List<ResourceProperty> convert2Properties(List<ResourceProperty> properties, APIResourceSSAllocation resourceAllocation) {
        // The list is edited in place and the same instance is returned, so the caller's list
        // loses its remain-* entries. Entries with names not matched below keep their old value.
        // Removal goes through the iterator so the loop can drop entries without a
        // ConcurrentModificationException.
        for (Iterator<ResourceProperty> itr = properties.iterator(); itr.hasNext();) {
            ResourceProperty property = itr.next();
            switch (property.getName()) {
                case "share":
                    property.setValue(String.valueOf(resourceAllocation.getResourceWeight()));
                    break;

                case "reserve-vcores":
                    property.setValue(String.valueOf(resourceAllocation.getReservedCpuVCores()));
                    break;

                case "reserve-percentage":
                    property.setValue(String.valueOf(resourceAllocation.getReservedResourcePercent()));
                    break;

                case "reserve-memory":
                    property.setValue(String.valueOf(resourceAllocation.getReservedResourceValue()));
                    break;

                case "minimum-vcores":
                    property.setValue(String.valueOf(resourceAllocation.getMinCpuVCores()));
                    break;

                case "minimum-percentage":
                    property.setValue(String.valueOf(resourceAllocation.getMinResourcePercent()));
                    break;

                case "minimum-memory":
                    property.setValue(String.valueOf(resourceAllocation.getMinResourceValue()));
                    break;

                case "maximum-vcores":
                    property.setValue(String.valueOf(resourceAllocation.getMaxCpuVCores()));
                    break;

                case "maximum-memory":
                    property.setValue(String.valueOf(resourceAllocation.getMaxResourceValue()));
                    break;

                case "maximum-percentage":
                    property.setValue(String.valueOf(resourceAllocation.getMaxResourcePercent()));
                    break;

                case "userPolicy":
                    // An empty policy list leaves the stored userPolicy value as it was rather
                    // than clearing it.
                    if (resourceAllocation.getUserPolicies().size() > 0) {
                        property.setValue(getUserPolicyValue(resourceAllocation.getUserPolicies()));
                    }
                    break;

                // convert2APIResourceSSAllocation reads the remain values, but they are never
                // written back from an allocation, so they are stripped here instead.
                case "remain-memory":
                    itr.remove();
                    break;

                case "remain-vcores":
                    itr.remove();
                    break;
            }
        }
        return properties;
    }

    /**
     * Serialises the policies to a JSON array with the same keys that
     * convert2APITenantUserPolicies reads, so the two round-trip. For one policy named u1 with
     * weight "2", max cores "4" and max memory "1024", the array holds one object with name "u1",
     * type "user", weight "2", maximum-vcores "4" and maximum-memory "1024". Key order inside each
     * object follows the HashMap and is not fixed.
     */
    private static String getUserPolicyValue(List<APITenantUserPolicy> userPolicies) {
        List<Map<String, String>> policyMapList = new ArrayList<>();

        for (APITenantUserPolicy userPolicy : userPolicies) {
            Map<String, String> policyMap = new HashMap<>();
            policyMap.put("name", userPolicy.getUserName());
            // The type is derived from the name: only the exact, case-sensitive name defaultUser
            // gets type defaultUser. The type already stored on the policy object is not used.
            policyMap.put("type", userPolicy.getUserName().equals("defaultUser") ? "defaultUser" : "user");
            policyMap.put("weight", userPolicy.getWeight());
            policyMap.put("maximum-vcores", userPolicy.getMaxCpuCores());
            policyMap.put("maximum-memory", userPolicy.getMaxMemory());
            policyMapList.add(policyMap);
        }
        return JsonUtil.object2Json(policyMapList);
    }

    // Convert a ClusterResourcePlan into an APIResourceCSAllocationPolicy.
    public static APIResourceCSAllocationPolicy convert2APIResourceCSAllocationPolicy(ClusterResourcePlan resource) {
        APIResourceCSAllocationPolicy resourceCSAllocationPolicy = new APIResourceCSAllocationPolicy();

        resourceCSAllocationPolicy.setAvailableResourceQuota(convert2APICSAvailableResourceQuota(resource.getAvailableResourceQuota()));
        resourceCSAllocationPolicy.setResourceAllocations(convert2APIResourceCSAllocations(resource.getTenantResourceTree()));
        resourceCSAllocationPolicy.setTotal(resource.getTotal());

        return resourceCSAllocationPolicy;
    }

    /**
     * Only the entry named exactly Capacity is read. If it repeats, the last one wins, and if it
     * is missing the quota keeps its initial state. An empty value becomes 0, while a non-integer
     * such as "12.5" makes Integer.valueOf throw NumberFormatException.
     */
    private static APICSAvailableResourceQuota convert2APICSAvailableResourceQuota(List<TenantResourceViewProperty> tenantResourceViewProperties) {
        APICSAvailableResourceQuota availableResourceQuota = new APICSAvailableResourceQuota();

        for (TenantResourceViewProperty property : tenantResourceViewProperties) {
            if (property.getName().equals("Capacity")) {
                availableResourceQuota.setCapacity(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }
        }

        return availableResourceQuota;
    }

    private static List<APIResourceCSAllocationView> convert2APIResourceCSAllocations(List<TenantResourceTree> tenantResourceTrees) {
        List<APIResourceCSAllocationView> resourceCSAllocations = new ArrayList<>();

        // Null and empty input both yield an empty list, so the recursive call on getChildren()
        // below never gets null back.
        if (tenantResourceTrees == null || tenantResourceTrees.isEmpty()) {
            return resourceCSAllocations;
        }

        for (TenantResourceTree resourceTree : tenantResourceTrees) {
            // A tree with no resources is skipped together with its whole subtree. A parent's
            // hasChildren can therefore be true while its converted children list is empty.
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }

            // Only the first resource of a tree node is used, and it must be a
            // TenantResourceDefinition or the cast throws ClassCastException.
            TenantResourceDefinition tenantResourceDefinition = (TenantResourceDefinition) resourceTree.getResources().get(0);
            APIResourceCSAllocationView resourceCSAllocation = new APIResourceCSAllocationView();
            resourceCSAllocation.setTenantId(tenantResourceDefinition.getTenantId());
            resourceCSAllocation.setTenantName(tenantResourceDefinition.getTenantName());
            resourceCSAllocation.setQueueName(tenantResourceDefinition.getResourceFullName());
            resourceCSAllocation.setStatus(resourceTree.getStatus());
            resourceCSAllocation.setResourceAllocation(convert2APIResourceCSAllocation(tenantResourceDefinition.getProperties()));
            resourceCSAllocation.setChildren(convert2APIResourceCSAllocations(resourceTree.getChildren()));
            resourceCSAllocation.setHasChildren(resourceTree.isHasChildren());
            // A single non-configurable property marks the whole queue as not configurable. When
            // every property is configurable, the view keeps its initial configurable value.
            for (ResourceProperty property : tenantResourceDefinition.getProperties()) {
                if (!property.isConfigurable()) {
                    resourceCSAllocation.setConfigurable(false);
                    break;
                }
            }
            resourceCSAllocations.add(resourceCSAllocation);
        }

        return resourceCSAllocations;
    }

    /**
     * Names other than capacity and maximum-capacity are ignored. Empty values become 0.0, "40"
     * becomes 40.0, and a non-numeric string throws NumberFormatException.
     */
    private static APIResourceCSAllocation convert2APIResourceCSAllocation(List<ResourceProperty> properties) {
        APIResourceCSAllocation resourceCSAllocation = new APIResourceCSAllocation();

        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "capacity":
                    resourceCSAllocation.setCapacity(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;
                case "maximum-capacity":
                    resourceCSAllocation.setMaxCapacity(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;
            }
        }
        return resourceCSAllocation;
    }

    // Convert a ClusterResourcePlan into an APIResourceSSAllocationPolicy.
    public static APIResourceSSAllocationPolicy convert2APIResourceSSAllocationPolicy(ClusterResourcePlan resource) {
        APIResourceSSAllocationPolicy resourceSSAllocationPolicy = new APIResourceSSAllocationPolicy();
        resourceSSAllocationPolicy.setAvailableResourceQuota(convert2APISSAvailableResourceQuota(resource.getAvailableResourceQuota()));
        resourceSSAllocationPolicy.setRemainResourceQuota(convert2APISSRemainResourceQuota(resource.getRemainResourceQuota()));
        resourceSSAllocationPolicy.setResourceAllocations(convert2APIResourceSSAllocations(resource.getTenantResourceTree()));
        // The superior policy stores the plan total through setTotalCount, whereas the capacity
        // policy uses setTotal.
        resourceSSAllocationPolicy.setTotalCount(resource.getTotal());
        return resourceSSAllocationPolicy;
    }

    /**
     * Names Memory and VCores are matched case-sensitively, and the last duplicate wins. Empty
     * values become 0. Values must be whole numbers, so "1024.0" throws NumberFormatException.
     */
    private static APISSRemainResourceQuota convert2APISSRemainResourceQuota(List<TenantResourceViewProperty> remainResourceQuotas) {
        APISSRemainResourceQuota remainResourceQuota = new APISSRemainResourceQuota();

        for (TenantResourceViewProperty property : remainResourceQuotas) {
            if (property.getName().equals("Memory")) {
                remainResourceQuota.setMemory(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }

            if (property.getName().equals("VCores")) {
                remainResourceQuota.setVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }
        }

        return remainResourceQuota;
    }

    /**
     * Same rules as the remain quota: only Memory and VCores are read, empty becomes 0, and values
     * must be whole numbers.
     */
    private static APISSAvailableResourceQuota convert2APISSAvailableResourceQuota(List<TenantResourceViewProperty> tenantResourceViewProperties) {
        APISSAvailableResourceQuota availableResourceQuota = new APISSAvailableResourceQuota();

        for (TenantResourceViewProperty property : tenantResourceViewProperties) {
            if (property.getName().equals("Memory")) {
                availableResourceQuota.setMemory(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }

            if (property.getName().equals("VCores")) {
                availableResourceQuota.setVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
            }
        }

        return availableResourceQuota;
    }

    private static List<APIResourceSSAllocationView> convert2APIResourceSSAllocations(List<TenantResourceTree> tenantResourceTrees) {
        List<APIResourceSSAllocationView> resourceSSAllocations = new ArrayList<>();

        // As in the capacity variant, null and empty input give an empty list, which ends the
        // recursion on leaf children.
        if (tenantResourceTrees == null || tenantResourceTrees.isEmpty()) {
            return resourceSSAllocations;
        }

        for (TenantResourceTree resourceTree : tenantResourceTrees) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }

            TenantResourceDefinition tenantResourceDefinition = (TenantResourceDefinition) resourceTree.getResources().get(0);
            APIResourceSSAllocationView resourceSSAllocation = new APIResourceSSAllocationView();
            resourceSSAllocation.setTenantId(tenantResourceDefinition.getTenantId());
            resourceSSAllocation.setTenantName(tenantResourceDefinition.getTenantName());
            resourceSSAllocation.setQueueName(tenantResourceDefinition.getResourceFullName());
            resourceSSAllocation.setStatus(resourceTree.getStatus());
            resourceSSAllocation.setResourceAllocation(convert2APIResourceSSAllocation(tenantResourceDefinition.getProperties()));
            resourceSSAllocation.setChildren(convert2APIResourceSSAllocations(resourceTree.getChildren()));
            resourceSSAllocation.setHasChildren(resourceTree.isHasChildren());
            resourceSSAllocations.add(resourceSSAllocation);
        }

        return resourceSSAllocations;
    }

    /**
     * Reverses convert2Properties. share and the *-percentage names are parsed as double, and the
     * vcores and memory names as whole integers, so "2048.0" throws NumberFormatException. An
     * empty value becomes 0. Unlike convert2Properties, this also reads remain-memory and
     * remain-vcores.
     */
    private static APIResourceSSAllocation convert2APIResourceSSAllocation(List<ResourceProperty> properties) {
        APIResourceSSAllocation resourceSSAllocation = new APIResourceSSAllocation();

        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "share":
                    resourceSSAllocation.setResourceWeight(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "reserve-vcores":
                    resourceSSAllocation.setReservedCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "reserve-percentage":
                    resourceSSAllocation.setReservedResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "reserve-memory":
                    resourceSSAllocation.setReservedResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "minimum-vcores":
                    resourceSSAllocation.setMinCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "minimum-percentage":
                    resourceSSAllocation.setMinResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "minimum-memory":
                    resourceSSAllocation.setMinResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "maximum-vcores":
                    resourceSSAllocation.setMaxCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "maximum-memory":
                    resourceSSAllocation.setMaxResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "maximum-percentage":
                    resourceSSAllocation.setMaxResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "remain-memory":
                    resourceSSAllocation.setRemainResourceValue(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "remain-vcores":
                    resourceSSAllocation.setRemainCpuVCores(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "userPolicy":
                    // Without a userPolicy property, the policy list keeps the allocation's
                    // initial value. With a malformed one, it becomes an empty list. If the
                    // property repeats, the last one wins.
                    resourceSSAllocation.setUserPolicies(convert2APITenantUserPolicies(property.getValue()));
                    break;
            }
        }

        return resourceSSAllocation;
    }

    /**
     * Any JSONException, whether from a malformed string or an element that is not an object,
     * discards the policies already parsed and returns an empty list instead of throwing.
     */
    private static List<APITenantUserPolicy> convert2APITenantUserPolicies(String userPolicyValue) {
        List<APITenantUserPolicy> tenantUserPolicies = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(userPolicyValue);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Keys are matched by name, so their order in the JSON does not matter. Unknown
                // keys are ignored, and missing ones leave the field unset. Values are turned into
                // strings, so a numeric weight 2 is stored as "2".
                Iterator iterator = jsonObject.keys();
                APITenantUserPolicy tenantUserPolicy = new APITenantUserPolicy();
                while (iterator.hasNext()) {
                    String key = String.valueOf(iterator.next());
                    switch (key) {
                        case "name":
                            tenantUserPolicy.setUserName(String.valueOf(jsonObject.get(key)));
                            break;

                        case "weight":
                            tenantUserPolicy.setWeight(String.valueOf(jsonObject.get(key)));
                            break;

                        case "maximum-vcores":
                            tenantUserPolicy.setMaxCpuCores(String.valueOf(jsonObject.get(key)));
                            break;

                        case "maximum-memory":
                            tenantUserPolicy.setMaxMemory(String.valueOf(jsonObject.get(key)));

                            break;
                        case "type":
                            // The type is taken as written in the JSON and is not recomputed from
                            // the name as it is in getUserPolicyValue.
                            tenantUserPolicy.setType(String.valueOf(jsonObject.get(key)));
                            break;
                    }
                }
                tenantUserPolicies.add(tenantUserPolicy);
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return tenantUserPolicies;
    }

    /**
     * getTenantResourceTree() must not be null here. Top-level trees without resources are left
     * out of the result.
     */
    public static List<APICSQueueView> convert2APICSQueueViewList(ClusterResourcePlan resource) {
        List<APICSQueueView> apiCSQueueViewList = new ArrayList<>();

        for (TenantResourceTree tenantResourceTree : resource.getTenantResourceTree()) {
            if (tenantResourceTree.getResources() == null || tenantResourceTree.getResources().isEmpty()) {
                continue;
            }
            apiCSQueueViewList.add(convert2APICSQueueView(tenantResourceTree));
        }

        return apiCSQueueViewList;
    }

    /**
     * Precondition: the tree has at least one resource, the first being a
     * TenantResourceDefinition, and getChildren() is not null. Children without resources are
     * dropped together with their subtrees.
     */
    private static APICSQueueView convert2APICSQueueView(TenantResourceTree tenantResourceTree) {
        APICSQueueView apiCSQueueView = new APICSQueueView();

        TenantResourceDefinition tenantResourceDefinition = (TenantResourceDefinition) tenantResourceTree.getResources().get(0);
        apiCSQueueView.setTenantId(tenantResourceDefinition.getTenantId());
        apiCSQueueView.setTenantName(tenantResourceDefinition.getTenantName());
        apiCSQueueView.setQueueName(tenantResourceDefinition.getResourceFullName());
        apiCSQueueView.setStatus(tenantResourceTree.getStatus());
        apiCSQueueView.setQueueConfigs(convert2CSQueueConfigs(tenantResourceDefinition.getProperties()));
        apiCSQueueView.setHasChildren(tenantResourceTree.isHasChildren());

        List<APICSQueueView> children = new LinkedList<>();
        for (TenantResourceTree resourceTree : tenantResourceTree.getChildren()) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }
            children.add(convert2APICSQueueView(resourceTree));
        }
        apiCSQueueView.setChildren(children);
        for (ResourceProperty property : tenantResourceDefinition.getProperties()) {
            if (!property.isConfigurable()) {
                apiCSQueueView.setConfigurable(false);
                break;
            }
        }
        return apiCSQueueView;
    }

    private static APICSQueueConfig convert2CSQueueConfigs(List<ResourceProperty> properties) {
        APICSQueueConfig apiCSQueueConfig = new APICSQueueConfig();

        for (ResourceProperty property : properties) {
            switch (property.getName()) {
                case "state":
                    // Only an exact match with the RUNNING constant's string yields RUNNING. Any
                    // other value, including an empty one, maps to STOPPED. The value must not be
                    // null here.
                    apiCSQueueConfig.setState(property.getValue().equals(APICSQueueConfig.APICSQueueState.RUNNING.toString()) ?
                            APICSQueueConfig.APICSQueueState.RUNNING : APICSQueueConfig.APICSQueueState.STOPPED);
                    break;

                case "default-node-label-expression":
                    // The value is copied as-is, with no empty check, so an empty string stays
                    // empty.
                    apiCSQueueConfig.setDefaultResourcePool(property.getValue());
                    break;

                case "maximum-applications":
                    // maximum-applications and minimum-user-limit-percent must be whole numbers,
                    // while user-limit-factor and maximum-am-resource-percent accept fractions
                    // such as "0.5". Empty values become 0 in all four.
                    apiCSQueueConfig.setMaximumAapplications(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "minimum-user-limit-percent":
                    apiCSQueueConfig.setMinimumUserLimitPercent(StringUtils.isEmpty(property.getValue()) ? 0 : Integer.valueOf(property.getValue()));
                    break;

                case "user-limit-factor":
                    apiCSQueueConfig.setUserLimitFactor(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;

                case "maximum-am-resource-percent":
                    apiCSQueueConfig.setMaximumAmResourcePercent(StringUtils.isEmpty(property.getValue()) ? 0 : Double.valueOf(property.getValue()));
                    break;
            }
        }

        return apiCSQueueConfig;
    }

    /**
     * Same rules as convert2APICSQueueViewList: the tree list must not be null, and top-level
     * trees without resources are left out.
     */
    public static List<APISSQueueView> convert2APISSQueueViewList(ClusterResourcePlan resource) {
        List<APISSQueueView> apiSSQueueViewList = new ArrayList<>();

        for (TenantResourceTree tenantResourceTree : resource.getTenantResourceTree()) {
            if (tenantResourceTree.getResources() == null || tenantResourceTree.getResources().isEmpty()) {
                continue;
            }
            apiSSQueueViewList.add(convert2APISSQueueView(tenantResourceTree));
        }

        return apiSSQueueViewList;
    }

    /**
     * Same preconditions as convert2APICSQueueView: a first resource of type
     * TenantResourceDefinition and a non-null children list.
     */
    private static APISSQueueView convert2APISSQueueView(TenantResourceTree tenantResourceTree) {
        APISSQueueView apiSSQueueView = new APISSQueueView();

        TenantResourceDefinition tenantResourceDefinition = (TenantResourceDefinition) tenantResourceTree.getResources().get(0);
        apiSSQueueView.setTenantId(tenantResourceDefinition.getTenantId());
        apiSSQueueView.setTenantName(tenantResourceDefinition.getTenantName());
        apiSSQueueView.setQueueName(tenantResourceDefinition.getResourceFullName());
        apiSSQueueView.setStatus(tenantResourceTree.getStatus());
        // Only a flag of exactly 1 marks the view as a child; any other value gives false.
        apiSSQueueView.setChild(tenantResourceTree.getFlag() == 1);
        apiSSQueueView.setQueueConfigs(convert2SSQueueConfigs(tenantResourceDefinition.getProperties()));
        apiSSQueueView.setHasChildren(tenantResourceTree.isHasChildren());

        List<APISSQueueView> children = new LinkedList<>();
        for (TenantResourceTree resourceTree : tenantResourceTree.getChildren()) {
            if (resourceTree.getResources() == null || resourceTree.getResources().isEmpty()) {
                continue;
            }
            children.add(convert2APISSQueueView(resourceTree));
        }
        apiSSQueueView.setChildren(children);
        for (ResourceProperty property : tenantResourceDefinition.getProperties()) {
            if (!property.isConfigurable()) {
                apiSSQueueView.setConfigurable(false);
                break;
            }
        }
        return apiSSQueueView;
    }

}
