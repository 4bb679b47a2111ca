package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ServiceQueryCondition;
import com.huawei.bigdata.om.web.api.converter.ClusterModelConverter;
import com.huawei.bigdata.om.web.api.exception.InvalidParameterException;
import com.huawei.bigdata.om.web.api.model.service.APILightService;
import com.huawei.bigdata.om.web.api.model.service.APIModifyService;
import com.huawei.bigdata.om.web.api.model.service.APIService;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;
import com.huawei.bigdata.om.web.comparator.lightservicecomparator.LightServiceComparator;
import com.huawei.bigdata.om.web.comparator.lightservicecomparator.LightServiceComparatorFactory;
import com.huawei.bigdata.om.web.comparator.servicecomparator.ServiceComparator;
import com.huawei.bigdata.om.web.comparator.servicecomparator.ServiceComparatorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("serviceResourceService")
public class ServiceResourceService extends BaseResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(ServiceResourceService.class);

    private static final String DEFAULT_ORDER_BY = "component"; // NOSONAR default order by parameter
    private static final String DEFAULT_ORDER = "desc"; // NOSONAR default order parameter

    private static final String DEFAULT_NO_PAGE = "true"; // NOSONAR default no_page parameter
    /**
     * Appended to a lowercased component name to form a regex. For example, "hdfs" becomes
     * "hdfs-[0-9]*", which matches "hdfs-2" and also "hdfs-", because the digits are optional.
     */
    private static final String DISPLAY_NAME_RULE = "-[0-9]*"; // NOSONAR REGEX rule

    /**
     * build base ServiceQueryCondition
     * Filtering conditions, sorting conditions, paging
     */
    public ServiceQueryCondition buildServiceQueryCondition() {
        // Every condition is read from parameters of the current HTTP request, so this only works
        // while a request is being handled.
        ServiceQueryCondition serviceQueryCondition = new ServiceQueryCondition();
        // set Filter Condition
        buildFilterCondition(serviceQueryCondition);
        // set order Condition
        buildOrderCondition(serviceQueryCondition);

        // Judge whether paging is required
        String noPage = APIContextUtil.getHttpServletRequest().getParameter("no_page");
        // A missing or empty no_page means no paging. Paging is applied only for the exact value
        // "false", so "FALSE" or any other value also disables it.
        if (StringUtils.isEmpty(noPage)) {
            noPage = DEFAULT_NO_PAGE;
        }
        // normal pagination
        if (noPage.equals("false")) {// NOSONAR
            // set page Condition
            buildPageCondition(serviceQueryCondition);
        }

        return serviceQueryCondition;
    }

    /**
     * build filter condition
     */
    private void buildFilterCondition(ServiceQueryCondition serviceQueryCondition) {
        // set the Component
        String component = APIContextUtil.getHttpServletRequest().getParameter("component");
        // Blank-only values are ignored, but a non-blank value is stored untrimmed, so " hdfs "
        // keeps its spaces and then fails exact matching.
        if (StringUtils.trimToNull(component) != null) {
            serviceQueryCondition.setComponent(component);
        }

        // set service name
        String serviceName = APIContextUtil.getHttpServletRequest().getParameter("service_name");
        if (StringUtils.trimToNull(serviceName) != null) {
            serviceQueryCondition.setServiceName(serviceName);
        }

        // set display name
        String displayName = APIContextUtil.getHttpServletRequest().getParameter("display_name");
        if (StringUtils.trimToNull(displayName) != null) {
            serviceQueryCondition.setDisplayName(displayName);
        }

        // set running Status
        String runningStatus = APIContextUtil.getHttpServletRequest().getParameter("running_status");
        if (StringUtils.trimToNull(runningStatus) != null) {
            serviceQueryCondition.setRunningStatus(runningStatus);
        }

        // set config Status
        String configStatus = APIContextUtil.getHttpServletRequest().getParameter("config_status");
        if (StringUtils.trimToNull(configStatus) != null) {
            serviceQueryCondition.setConfigStatus(configStatus);
        }
    }

    /**
     * build order condition
     */
    private void buildOrderCondition(ServiceQueryCondition serviceQueryCondition) {
        // set order by
        String orderBy = APIContextUtil.getHttpServletRequest().getParameter("order_by");
        if (StringUtils.trimToNull(orderBy) != null) {
            serviceQueryCondition.setOrdeyBy(orderBy);
        } else {
            serviceQueryCondition.setOrdeyBy(DEFAULT_ORDER_BY);
        }

        // set order
        String order = APIContextUtil.getHttpServletRequest().getParameter("order");
        if (StringUtils.trimToNull(order) != null) {
            // The order value is lowercased so "DESC" and "desc" behave alike. order_by is passed
            // through unchanged.
            serviceQueryCondition.setOrder(order.toLowerCase());// NOSONAR
        } else {
            serviceQueryCondition.setOrder(DEFAULT_ORDER);
        }
    }

    /**
     * build page condition
     */
    private void buildPageCondition(ServiceQueryCondition serviceQueryCondition) {
        // set limit, default 10 rows per page
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);// NOSONAR
        // A missing or non-numeric limit becomes 10, and the offset becomes 0. Negative numbers
        // pass through here, and page() answers them with an empty list.
        serviceQueryCondition.setLimit(limit);

        // set offset
        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);// NOSONAR
        serviceQueryCondition.setOffset(offset);
    }

    /**
     * Verify that the service meets all the query conditions
     */
    public boolean filterByBaseInfo(Component component, ServiceQueryCondition serviceQueryCondition) {// NOSONAR
        // the component not fit
        if (!isContainRelation(component.getComponentName(), serviceQueryCondition.getComponent(), false)) {
            return false;
        }
        // the service name not fit
        if (!isContainRelation(component.getName(), serviceQueryCondition.getServiceName(), true)) {
            return false;
        }
        // the display name not fit
        if (!isContainRelation(component.getDisplayName(), serviceQueryCondition.getDisplayName(), true)) {
            return false;
        }
        // Running status is derived from operational and health status before comparison.
        // Component name and config status need an exact match. Service name and display name use
        // a case-insensitive substring match.
        String runningStatus = ClusterModelConverter.convert2APIServiceRunningStatus(component.getOperationalStatus(),
                component.getHealthStatus()).toString();
        // the running status name not fit
        if (!isRunningStatus(runningStatus, serviceQueryCondition.getRunningStatus())) {
            return false;
        }
        // the config status name not fit
        if (!isContainRelation(component.getConfigStatus().getStatus().name(), serviceQueryCondition.getConfigStatus(),
                false)) {
            return false;
        }

        return true;
    }

    /**
     * Based on which matching method is selected, the method for judging the mapping of string data is handed over to
     * the corresponding matching method to achieve the matching of the corresponding attribute mapping
     *
     * @param src        resource information
     * @param toCheck    data being checked
     * @param fuzzyMatch specify the method of matching the mapping relation
     */
    private boolean isContainRelation(String src, String toCheck, boolean fuzzyMatch) {
        // An empty filter matches everything. A null src matches only when there is no filter.
        if (StringUtils.isEmpty(toCheck)) {
            return true;
        }

        // specify the method of matching the mapping relation as fuzzy matching
        if (fuzzyMatch) {
            // Case-insensitive substring test, so a filter of "DFS" matches a source of "myhdfs".
            if (src != null && src.toLowerCase().contains(toCheck.toLowerCase())) {// NOSONAR
                return true;
            }
            // specify the method of matching the mapping relation as exact matching
        } else {
            if (src != null && StringUtils.equals(src, toCheck)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Used only for service random query
     */
    public boolean isRunningStatus(String src, String toCheckStatus) {
        // toCheckStatus is a comma-separated list, and src must equal one element exactly.
        // Matching is case-sensitive and elements are not trimmed. For example, "A,B" matches "B",
        // but "A, B" does not, because of the space.
        if (StringUtils.isEmpty(toCheckStatus)) {
            return true;
        }
        // Random query parameter processing

        String runningStatusArray[] = toCheckStatus.split(",");
        // Traverse to determine the corresponding attribute values
        boolean flag = false;
        for (int i = 0; i < runningStatusArray.length; i++) {
            if (src != null && StringUtils.equals(src, runningStatusArray[i])) {
                flag = true;
                break;
            }
        }

        return flag;
    }

    /**
     * sort service that returns the parameters
     */
    public void sortService(List<APIService> apiServices, ServiceQueryCondition queryCondition) {
        ServiceComparator comparator = ServiceComparatorFactory.getComparator(
                ServiceComparator.OrderBy.getOrderBy(ServiceComparator.nameOfParameter(queryCondition.getOrdeyBy())),
                ServiceComparator.Order.getOrder(queryCondition.getOrder()));

        // Collections.sort is stable, so elements the comparator treats as equal keep their input
        // order.
        Collections.sort(apiServices, comparator);
    }

    /**
     * lightsort service that returns the parameters
     */
    public void sortLightService(List<APILightService> apiLightServices, ServiceQueryCondition queryCondition) {
        LightServiceComparator comparator = LightServiceComparatorFactory.getComparator(
                LightServiceComparator.OrderBy
                        .getOrderBy(LightServiceComparator.nameOfParameter(queryCondition.getOrdeyBy())),
                LightServiceComparator.Order.getOrder(queryCondition.getOrder()));

        Collections.sort(apiLightServices, comparator);
    }

    /**
     * page the services according to limit and offset
     */
    public List page(List services, ServiceQueryCondition queryCondition) {
        // When limit and offset are both 0, the input list itself is returned, not a copy.
        int limit = queryCondition.getLimit();
        int offset = queryCondition.getOffset();

        // For details, query all data or page query
        if (limit == 0 && offset == 0) {
            return services;
        }

        // List of intermediate parameters to be used
        List resultServiceList = new ArrayList<APIService>();

        // Parameter error
        if (offset < 0 || limit < 0) {
            // A negative offset or limit yields an empty list rather than an exception.
            return resultServiceList;
        }

        // Total number of records before paging
        int totalSize = services.size();

        // Only when the total number of records exceeds offset, a subList can be taken
        if (totalSize > offset) {
            // subList returns a view backed by services, so later changes to services show
            // through. With 25 items, offset 20 and limit 10 give items 20 to 24. offset 10 and
            // limit 10 give items 10 to 19. An offset of 25 or more gives an empty list. Limit 0
            // with a positive offset also gives an empty list.
            resultServiceList = services.subList(offset, totalSize);// NOSONAR
            if (resultServiceList.size() >= limit) {
                resultServiceList = resultServiceList.subList(0, limit);
            }
        }

        return resultServiceList;
    }

    public void checkDisplayName(int clusterId, APIModifyService apiModifyService, String serviceName) {
        // Comparison ignores case. A component named "hdfs" blocks the display names "hdfs",
        // "hdfs-1" and "hdfs-", unless the display name equals this service's own name.
        // getDisplayName() must not be null.
        String displayName = apiModifyService.getDisplayName().toLowerCase();
        List<Component> componentList = controllerClient.getAllServicesAsComponenets(clusterId);
        // Display_name cannot conflict with componentName
        if (componentList != null) {
            for (Component component : componentList) {
                if ((displayName.matches(component.getComponentName().toLowerCase() + DISPLAY_NAME_RULE) ||
                        displayName.equals(component.getComponentName().toLowerCase()))
                        && !displayName.equals(serviceName.toLowerCase())) {
                    throw new InvalidParameterException("02-4000053", "RESID_OM_API_SERVICE_0075");// NOSONAR
                }
            }
        }

        // Display_name cannot conflict with other DisplayNames
        Collection<Component> components = controllerClient.getInstalledServices(clusterId);
        // No other installed service may already use this display name, ignoring case. The
        // service's own entry is skipped by comparing names case-sensitively.
        for (Component comp : components) {
            if (comp.getDisplayName().toLowerCase().equals(displayName) && !comp.getName().equals(serviceName)) {
                throw new InvalidParameterException("02-4000056", "RESID_OM_API_SERVICE_0079");// NOSONAR
            }
        }
    }
}
