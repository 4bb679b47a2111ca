/*
 * Holds the key/value pairs read from sysconfig.ini in the controller conf directory. It loads
 * them once after Spring builds the bean, and again each time init is called. Lombok's @Data
 * generates the getter and setter for the map.
 */
package com.huawei.bigdata.om.controller.service.system;

import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@Data
public class AgentConfManager {
    private static final Logger LOG = LoggerFactory.getLogger(AgentConfManager.class);

    private static final String SYSCONFIG_FILE=EnvUtil.getControllerConfHome() + "sysconfig.ini";
    /**
     * 参数map
     */
    private Map<String, String> sysParamMap = new HashMap<String, String>();

    public AgentConfManager() {
        super();
    }

    @PostConstruct
    public void init(){
        // When the file is absent, the map keeps its previous contents, which is an empty map on
        // the first load.
        if (new File(SYSCONFIG_FILE).exists()){
            sysParamMap = HandleProperties.readPropertiesByFilePath(SYSCONFIG_FILE);
        }
    }
}
