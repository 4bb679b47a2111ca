/*
 * Writes an XML file from a generated BonecpConfig object. create starts from that object's
 * default property list, appends one Property per config entry carrying the entry's "value", and
 * marshals the whole object into confDir with XMLUtils.objectToXml. update does nothing.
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

public class HiveXmlConfigurer extends GenericXMLConfigurer implements
		Configurer {
	private static final Logger LOG = LoggerFactory
			.getLogger(HiveXmlConfigurer.class);

	@Override
	public void update(ConfigGroup config) throws IOException {
	}

	@Override
	public void create(ConfigGroup config, File confDir) throws IOException {
		LOG.info("HiveXmlConfigurer start: {}", new Date());
		BonecpConfig bonecpConfig = new BonecpConfig();
		// New properties are added to this list and bonecpConfig is then written as a whole, so
		// the output depends on the list belonging to that object.
		List<Property> props = bonecpConfig.getDefaultConfig().getProperty();

		Map<String, Map<String, String>> configMap = config.getConfig();

		for (Map.Entry<String, Map<String, String>> item : configMap.entrySet()) {
			Property property = new Property();
			property.setName(item.getKey());
			// Entries whose value map is null are skipped; the Property built for them is
			// discarded.
			if (null == item.getValue()) {
				continue;
			}
			property.setValue(item.getValue().get("value"));
			props.add(property);
		}
		String fileName = config.getName();
		// The name is only trimmed here, so whatever path it contains is joined to confDir as
		// given.
		fileName = fileName.trim();
		XMLUtils.objectToXml(bonecpConfig, confDir + File.separator + fileName);
		LOG.info("HiveXmlConfigurer end");
	}
}
