/*
 * A node agent service with no behaviour of its own. start does nothing and stop only logs.
 * getName supplies the simple class name, used in that log and by callers working through
 * NodeAgentService.
 */
package com.huawei.bigdata.om.agent.services;

import com.huawei.bigdata.om.agent.NodeAgentService;
import com.huawei.bigdata.om.agent.exceptions.ServiceStartException;
import com.huawei.bigdata.om.agent.exceptions.ServiceStopException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 安全管理服务
 */
public class SecurityManagerService implements NodeAgentService {

    /**
     * Used only by stop.
     */
    private static final Logger LOG
            = LoggerFactory.getLogger(SecurityManagerService.class);

    /**
     * 启动安全管理服务，不做任何处理。
     *
     * @throws ServiceStartException 服务启动异常
     * @see com.huawei.bigdata.om.agent.NodeAgentService#start()
     */
    @Override
    public void start() throws ServiceStartException {
    }

    /**
     * 停止安全管理服务
     *
     * @throws ServiceStopException 异常
     */
    @Override
    public void stop() throws ServiceStopException {
        LOG.info("Stopped the {} successfully.", this.getName());
    }

    /**
     * 获取服务名称。
     *
     * @return 服务名称
     * @see com.huawei.bigdata.om.agent.NodeAgentService#getName()
     */
    @Override
    public String getName() {
        // Returns "SecurityManagerService"; renaming the class changes this value.
        return SecurityManagerService.class.getSimpleName();
    }
}
