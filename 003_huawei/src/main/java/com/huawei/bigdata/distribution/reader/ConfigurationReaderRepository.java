package com.huawei.bigdata.distribution.reader;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Static cache holding one reader per configuration path for the life of the process.
 */
public class ConfigurationReaderRepository {
	private static final Logger LOG = LoggerFactory.getLogger(ConfigurationReaderRepository.class);
	static Map<String, ConfigurationReader> confRepo = new HashMap<String, ConfigurationReader>();

	public static ConfigurationReader getConfigurationReader(String confPath,
			ApplicationContext cxt) {
		if (!confRepo.containsKey(confPath)) {
			LOG.info("No configurationReader found for {}, load it now",
					confPath);
			ConfigurationReader configurationReader = (ConfigurationReader) cxt
					.getBean("configurationReader");
			// A load failure is only logged. The reader is returned without being cached, so later
			// calls for this path load it again, and its getConfiguration returns null.
			try {
				configurationReader.reloadConfiguration(confPath);
				confRepo.put(confPath, configurationReader);
			} catch (Exception e) {
				LOG.error("Failed to load configuration from {}", confPath, e);
				return configurationReader;
			}
		}
		return confRepo.get(confPath);
	}
}
