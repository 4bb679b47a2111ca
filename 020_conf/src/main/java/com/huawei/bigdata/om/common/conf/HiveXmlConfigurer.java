/*
 * Writes an XML file by appending one Property per configuration entry to the default property
 * list of a new BonecpConfig. The object is then marshalled with XMLUtils.objectToXml into confDir
 * under the trimmed group name.
 */
package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.common.conf.generated.BonecpConfig;
import com.huawei.bigdata.om.common.conf.generated.Property;
import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiveXmlConfigurer extends GenericXMLConfigurer {
    private static final Logger LOG = LoggerFactory.getLogger(HiveXmlConfigurer.class);

    @Override
    public void update(ConfigGroup config) throws IOException {
        
    }

    @Override
    public void create(ConfigGroup config, File confDir) throws IOException {
        LOG.info("HiveXmlConfigurer start: {}", new Date());   
        BonecpConfig bonecpConfig = new BonecpConfig();
        List<Property> props = bonecpConfig.getDefaultConfig().getProperty();
        
        Map<String, Map<String, String>> configMap = config.getConfig();
        for (Map.Entry<String, Map<String, String>> item : configMap.entrySet()) {
            Property property = new Property();
            property.setName(item.getKey());
            // Entries with no inner map are skipped; an inner map without a "value" key still adds
            // a Property whose value is null.
            if (null == item.getValue())  {
                continue;
            }
            property.setValue(item.getValue().get("value"));
            props.add(property);
        }

        String fileName = config.getName();
        // The name is only trimmed, not cut to its last path element as in the parent, so a name
        // with directories is written into that subpath below confDir.
        fileName = fileName.trim();
        
        XMLUtils.objectToXml(bonecpConfig, confDir + File.separator + fileName);
        LOG.info("HiveXmlConfigurer end");
    }
    
}
