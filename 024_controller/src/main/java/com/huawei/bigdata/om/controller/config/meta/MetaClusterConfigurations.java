/*
 * Holds one stack's configuration metadata as pack metadata keyed by pack name, in a live map that
 * callers fill through the getter.
 */
package com.huawei.bigdata.om.controller.config.meta;

import java.util.HashMap;
import java.util.Map;

public class MetaClusterConfigurations {

    private Map<String, MetaPackConfigurations> packConfigurations = new HashMap<String, MetaPackConfigurations>();

    public Map<String, MetaPackConfigurations> getPackConfigurations() {
        return packConfigurations;
    }
}
