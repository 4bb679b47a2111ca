/*
 * Holds one flag on a Request for synchronizing configurations; as a primitive boolean it reads
 * false unless the setter is called with true.
 */
package com.huawei.bigdata.om.web.model.proto.config;

import com.huawei.bigdata.om.web.model.proto.Request;

/**
 * 同步配置信息
 */
public class SynchronizeConfigurationsRequest extends Request {

    /**
     * 重启受影响的组件
     */
    private boolean restartAffectedComponents;

    public boolean isRestartAffectedComponents() {
        return restartAffectedComponents;
    }

    public void setRestartAffectedComponents(boolean restartAffectedComponents) {
        this.restartAffectedComponents = restartAffectedComponents;
    }
}
