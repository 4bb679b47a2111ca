package com.huawei.bigdata.om.controller.config.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration definitions of one pack, as the configuration metadata finder keeps them:
 * its services by component name.
 */
public class MetaPackConfigurations {
    private String packName;

    private Map<String, MetaServiceConfigurations> serviceConfigurations =
            new HashMap<String, MetaServiceConfigurations>();

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public Map<String, MetaServiceConfigurations> getServiceConfigurations() {
        return serviceConfigurations;
    }
}
