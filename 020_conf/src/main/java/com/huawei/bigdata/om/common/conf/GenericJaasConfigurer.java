/*
 * Writes a JAAS-style login file from a ConfigGroup whose keys have the form "section.option".
 * create checks the group and its name and strips any directory from the name. It then has
 * createTypeMap gather each section's options into one body, and writes every section as "name
 * {\nbody;\n};" in UTF-8 under confDir. An entry whose "extend" field parses as JSON becomes the
 * section's login-module line: it is put first and written with a space instead of "=". update and
 * setArgs do nothing.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.gson.JsonSyntaxException;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.Value;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenericJaasConfigurer implements Configurer {
	private static Logger LOG = LoggerFactory
			.getLogger(GenericJaasConfigurer.class);

	private static final String FIELD_VALUE = "value";
	private static final String FIELD_EXTEND = "extend";

	@Override
	public void update(ConfigGroup config) throws IOException {
	}

	@Override
	public void create(ConfigGroup config, File confDir) throws IOException {
		if (null == config) {
			LOG.error("config is null.");
			return;
		}
		FileOutputStream fos = null;
		try {
			String fileName = config.getName();
			if (StringUtils.isEmpty(fileName)) {
				throw new IllegalArgumentException("File name is empty.");
			}
			// Only the last path element is kept, so a name like "../x.conf" is written as
			// "x.conf" inside confDir.
			fileName = new File(fileName).getName();
			Map<String, Map<String, String>> configMap = config.getConfig();
			Map<String, String> result = createTypeMap(configMap);
			String fileContent = "";
			// Sections come out in HashMap order, which is not fixed. For example, body "a=1\nb=2"
			// under "Client" yields "Client {\na=1\nb=2;\n};\n\n".
			for (Map.Entry<String, String> item : result.entrySet()) {
				fileContent = new StringBuilder(fileContent)
						.append(item.getKey()).append(" {\n")
						.append(item.getValue()).append(";\n};\n\n").toString();
			}
			fos = new FileOutputStream(confDir + File.separator + fileName);
			fos.write(fileContent.getBytes("UTF-8"));
		} finally {
			// Sync and close run whether the write succeeded or not; an exception from the name
			// check or the write still reaches the caller.
			SyncIOUtil.sync(fos);
			IOUtils.closeStream(fos);
		}
	}

	/**
	 * Key "Client.useKeyTab" with value "true" gives section "Client" and option "useKeyTab=true".
	 * A key with no dot becomes a section named after the whole key, with an empty option name.
	 */
	private Map<String, String> createTypeMap(
			Map<String, Map<String, String>> configMap) {
		Iterator<Map.Entry<String, Map<String, String>>> itr = configMap.entrySet()
				.iterator();
		Map<String, String> result = new HashMap<String, String>();
		while (itr.hasNext()) {
			Map.Entry<String, Map<String, String>> item = itr.next();
			String type = StringUtils.substringBefore(item.getKey(), ".");
			String key = StringUtils.substringAfter(item.getKey(), ".");
			// A key that starts with a dot has an empty section name and is dropped.
			if (StringUtils.isEmpty(type)) {
				continue;
			}
			String tmp = result.get(type) != null ? result.get(type) : "";
			Map<String, String> valueMap = item.getValue();
			String value = valueMap.get(FIELD_VALUE);
			String extend = valueMap.get(FIELD_EXTEND);
			boolean appendFirst = false;

			if (StringUtils.isNotEmpty(extend)) {
				try {
					// Only whether the parse succeeds matters; the parsed loginModule value is
					// never read. Bad JSON is logged and the entry is treated as a plain option.
					JsonUtil.json2Object(extend, ExtendManager.class);
					appendFirst = true;
				} catch (JsonSyntaxException e) {
					LOG.error("Extend format is not correct.");
				}
			}

			String itemStr = appendFirst ? new StringBuilder(key).append(" ")
					.append(value).toString() : new StringBuilder(key)
					.append("=").append(value).toString();
			tmp = StringUtils.trim(tmp);
			// Trimming first removes the leading newline left by an earlier append. For example,
			// "" then "a=1" gives "\na=1", and adding "b=2" gives "a=1\nb=2"; a login-module item
			// is put in front instead.
			tmp = appendFirst ? new StringBuilder(itemStr).append("\n")
					.append(tmp).toString() : new StringBuilder(tmp)
					.append("\n").append(itemStr).toString();
			result.put(type, tmp);
		}
		return result;
	}

	@Override
	public void setArgs(Map<String, Value> args) {

	}

	/**
	 * Serves only as the parse target for an entry's extend JSON.
	 */
	class ExtendManager {
		private Boolean loginModule;

		public Boolean getLoginModule() {
			return loginModule;
		}

		public void setLoginModule(Boolean loginModule) {
			this.loginModule = loginModule;
		}
	}

}
