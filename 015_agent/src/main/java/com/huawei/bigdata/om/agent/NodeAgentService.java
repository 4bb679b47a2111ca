/*
 * Lifecycle contract for agent services: start and stop report failure through checked exceptions,
 * and getName identifies the service.
 */
package com.huawei.bigdata.om.agent;

import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;

public interface NodeAgentService {
    void start() throws ServiceStartException;
    void stop() throws ServiceStopException;
    String getName();
}
