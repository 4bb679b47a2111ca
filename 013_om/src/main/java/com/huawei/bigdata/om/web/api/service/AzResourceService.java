/*
 * Builds query conditions for availability-zone listings from the current HTTP request, and reads
 * the service health and zone operation type for a cluster from the controller.
 * buildAzQueryCondition sets the cluster id, then sort fields, then paging fields, all from
 * request parameters. Controller failures become internal-server exceptions.
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.controller.api.model.AzQueryCondition;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.web.api.exception.InternalServerException;
import com.huawei.bigdata.om.web.api.util.APIContextUtil;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("azResourceService")
public class AzResourceService extends BaseResourceService {

    private static final Logger LOG = LoggerFactory.getLogger(AzResourceService.class);

    /**
     * build az query condition
     * @return
     */
    public AzQueryCondition buildAzQueryCondition(int clusterId){
        AzQueryCondition queryCondition = new AzQueryCondition();
        queryCondition.setClusterId(clusterId);
        //parse order info.
        buildOrderCondition(queryCondition);
        buildPageCondition(queryCondition);
        return queryCondition;
    }

    /**
     * construct sort order fields
     * @param queryCondition
     */
    private void buildOrderCondition(AzQueryCondition queryCondition){
        String orderBy = APIContextUtil.getHttpServletRequest().getParameter("order_by");
        // A blank or whitespace-only order_by leaves the condition's default order field in place.
        if(StringUtils.trimToNull(orderBy) != null ){
            queryCondition.setOrdeyBy(orderBy);
        }
        String order = APIContextUtil.getHttpServletRequest().getParameter("order");
        if(StringUtils.trimToNull(order) != null){
            // Only the exact upper-case names match, so "asc" or any other value leaves the sort
            // order unchanged.
            if(AzQueryCondition.SortOrder.ASC.name().equals(order)){
                queryCondition.setSortOrder(AzQueryCondition.SortOrder.ASC);
            }else if(AzQueryCondition.SortOrder.DESC.name().equals(order)){
                queryCondition.setSortOrder(AzQueryCondition.SortOrder.DESC);
            }
        }
    }

    /**
     * construct paging fields
     * @param queryCondition
     */
    private void buildPageCondition(AzQueryCondition queryCondition){
        // A missing or non-numeric value falls back to the default, e.g. "limit=abc" gives 10 and
        // a missing offset gives 0. Negative numbers are passed on as given.
        int limit = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("limit"), 10);
        queryCondition.setLimit(limit);

        int offset = NumberUtils.toInt(APIContextUtil.getHttpServletRequest().getParameter("offset"), 0);
        queryCondition.setOffset(offset);
    }

    public boolean isServicesAvailable(int clusterId, String language, List<String> serviceNames) {
        boolean isAvailable = true;
        Collection<Component> components = null;
        try {
            components = controllerClient.getServicesByClusterIdAndLan(clusterId, language);
        } catch (Exception e) {
            throw new InternalServerException("02-5000005", "RESID_OM_API_SERVICE_0037");
        }
        // With no components at all, the result stays true.
        if (null != components && components.size() > 0) {
            for (Component component : components) {
                // Only the named services are checked, and names that match no component are
                // ignored. The first named service that is not GOOD makes the result false.
                if (serviceNames.contains(component.getComponentName())) {
                    LOG.info("Exec service name is: {},status:{}.", component.getComponentName(), component.getHealthStatus());
                    if (component.getHealthStatus() != EntityHealthState.GOOD) {
                        isAvailable = false;
                        break;
                    }
                }
            }
        }
        return isAvailable;
    }

    public String getAzOperationType(int clusterId) {
        String azOperationType = null;
        try {
            azOperationType = controllerClient.getAzOperationTypeByClusterId(clusterId);
        } catch (Exception e) {
            throw new InternalServerException("27-5000013", "RESID_OM_API_AZONE_0032");
        }

        // The value comes straight from the controller and may be null if the controller returns
        // none.
        return azOperationType;
    }

}
