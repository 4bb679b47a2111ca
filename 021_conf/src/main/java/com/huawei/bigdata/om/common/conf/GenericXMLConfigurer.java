/*
 * Writes a ConfigGroup's nested map to an XML file in confDir through XMLUtils.writeMapToXML. The
 * file is named after the group, with surrounding spaces and any directory part removed. update is
 * rejected and setArgs does nothing.
 */
package com.huawei.bigdata.om.common.conf;

import com.huawei.bigdata.om.common.utils.XMLUtils;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.io.Writable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericXMLConfigurer implements Configurer {
	private static Logger LOG = LoggerFactory
			.getLogger(GenericXMLConfigurer.class);

	protected String FILE_EXTENSION = ".xml";

	@Override
	public void update(ConfigGroup config) throws IOException {
		throw new UnsupportedOperationException(
				"Update operation not suppoerted yet.");
	}

	@Override
	public void create(ConfigGroup config, File confDir) throws IOException {
		if (null == config) {
			LOG.error("config is null.");
			return;
		}
		String fileName = config.getName();
		fileName = fileName.trim();
		Map<String, Map<String, String>> configMap = config.getConfig();
		// A name such as "conf/a.xml" becomes "a.xml" directly inside confDir.
		fileName = new File(fileName).getName();
		XMLUtils.writeMapToXML(configMap, new File(confDir + File.separator
				+ fileName));
	}

	@Override
	public void setArgs(Map<String, Writable> args) {

	}
}
