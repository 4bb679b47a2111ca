/*
 * Looks up four controller beans by fixed name through AppContextUtils and returns each with its
 * own type. Every getter follows the same pattern: fetch the bean as an Object, check it with
 * instanceof, then cast. If the check fails, the getter throws CESRestException with code -1, an
 * empty second argument, and a message naming the bean.
 */
package com.huawei.bigdata.om.controller.ces.until;

import com.huawei.bigdata.om.controller.alarm.manager.AlarmServiceImpl;
import com.huawei.bigdata.om.controller.api.service.NodeService;
import com.huawei.bigdata.om.controller.ces.exception.CESRestException;
import com.huawei.bigdata.om.controller.ces.report.service.MonitorService;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

public class ContextUtils {

    private static final String CLUSTER_RESOURCE_BEAN = "clusterResource";

    private static final String MONITOR_RESOURCE_BEAN = "monitorService";

    /**
     * NodeService is looked up under this name, so the bean registered as "nodeResource" must
     * implement NodeService.
     */
    private static final String NODE_RESOURCE_BEAN = "nodeResource";

    private static final String ALARM_SERVICE_BEAN = "alarmServiceImpl";

    public static ClusterResource getClusterResource() {
        Object obj = AppContextUtils.getBean(CLUSTER_RESOURCE_BEAN);
        // instanceof is false for null, so a missing bean and a bean of the wrong type both end in
        // the exception and never in a null return.
        if (!(obj instanceof ClusterResource)) {
            throw new CESRestException(-1, "", String.format("Failed to get bean:%s.", CLUSTER_RESOURCE_BEAN));
        }
        return (ClusterResource) obj;
    }

    public static MonitorService getMonitorService() {
        Object obj = AppContextUtils.getBean(MONITOR_RESOURCE_BEAN);
        if (!(obj instanceof MonitorService)) {
            throw new CESRestException(-1, "", String.format("Failed to get bean:%s.", MONITOR_RESOURCE_BEAN));
        }
        return (MonitorService) obj;
    }

    public static AlarmServiceImpl getAlarmServiceImpl() {
        Object obj = AppContextUtils.getBean(ALARM_SERVICE_BEAN);
        if (!(obj instanceof AlarmServiceImpl)) {
            throw new CESRestException(-1, "", String.format("Failed to get bean:%s.", ALARM_SERVICE_BEAN));
        }
        return (AlarmServiceImpl) obj;
    }

    public static NodeService getNodeService() {
        Object obj = AppContextUtils.getBean(NODE_RESOURCE_BEAN);
        if (!(obj instanceof NodeService)) {
            throw new CESRestException(-1, "", String.format("Failed to get bean:%s.", NODE_RESOURCE_BEAN));
        }
        return (NodeService) obj;
    }
}
