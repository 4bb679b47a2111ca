package com.huawei.bigdata.om.controller.api.common.monitor;

import com.huawei.bigdata.om.controller.api.common.monitor.bean.Metric;

import java.util.List;

/**
 * Lookup contract for monitoring options: it lists the services, and then the objects and metrics
 * available for a service, or for a role within a service. Role lookups need both the service name
 * and the role name. Object lookups return folder names, while metric lookups return Metric beans.
 */
public interface PMAdaptor {
    /**
     * 获取服务列表
     *
     * @return 服务名称列表
     */
    List<String> getServices();

    /**
     * Functions for whole monitor There is need to know what roles are there in
     * a service
     *
     * @param serviceName
     * @return
     */
    List<String> getRolesByService(String serviceName);

    /**
     * Functions for whole monitor There is need to provide resource options for
     * level 1.
     */
    List<String> getObjectsByService(String serviceName);

    /**
     * Functions for whole monitor There is need to provide metrics options for
     * level 1.
     */
    List<Metric> getMetricsByService(String serviceName);

    /**
     * Functions for dashboard Monitor Role For role monitoring, ServiceName and
     * roleName are given, return the object folder names
     *
     * @param serviceName
     * @param roleName
     * @return
     */
    List<String> getObjectsByRole(String serviceName, String roleName);

    /**
     * Functions for dashboard Monitor Role For role monitoring, ServiceName and
     * roleName are given, return the metrics
     *
     * @param serviceName
     * @param roleName
     * @return
     */
    List<Metric> getMetricsByRole(String serviceName, String roleName);
}
