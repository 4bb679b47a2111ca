/*
 * Writes a file named "myid" holding the trimmed myid value into the directory named by
 * myid.location, creating that directory if needed. create reads both values from their "value"
 * fields, then createFile writes and syncs the bytes. update is rejected and setArgs does nothing.
 */
package com.huawei.bigdata.om.common.conf;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.SyncIOUtil;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.hadoop.io.IOUtils;
import org.apache.hadoop.io.Writable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 生成myid文件的Configurer
 * 
 */
public class IdFileConfigurer implements Configurer {

	private static final String FIELD_VALUE = "value";
	private static final Logger LOG = LoggerFactory
			.getLogger(IdFileConfigurer.class);
	/** 存放myid文件的信息 */
	public static final String MYID_LOCATION = "myid.location";
	/** myid信息 */
	public static final String MYID = "myid";

	@Override
	public void update(ConfigGroup config) throws IOException {
		throw new UnsupportedOperationException(
				"Update operation not suppoerted yet.");
	}

	@Override
	public void create(ConfigGroup config, File confDir) throws IOException {
		Map<String, Map<String, String>> configMap = config.getConfig();
		Preconditions.checkArgument(null != configMap, "ConfigGroup is null");
		// Both keys must be in the map. Only myId gets an explicit null check; the location value
		// is trimmed below, so it must also be present.
		String myId = configMap.get(MYID).get(FIELD_VALUE);
		String myIdLocation = configMap.get(MYID_LOCATION).get(FIELD_VALUE);
		Preconditions.checkArgument(null != myId, "myId in ConfigGroup is null");
		// mkdirs also returns false when the directory already exists, so the error is logged only
		// when no directory is there. The file is written either way.
		String location = myIdLocation.trim();
		File locationDir = new File(location);
		if (!locationDir.mkdirs() && !locationDir.isDirectory()) {
			LOG.error("Create file failed:" + location);
		}
		// For example, location " data/zk " gives the file "data/zk/myid".
		createFile(location + File.separator + MYID, myId);
	}

	/**
	 * Replaces any existing file. The value is trimmed first, so " 3 \n" is stored as "3".
	 */
	private void createFile(String fileName, String value) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileName);
			fos.write(value.trim().getBytes("UTF-8"));
		} finally {
			SyncIOUtil.sync(fos);
			IOUtils.closeStream(fos);
		}
	}

	@Override
	public void setArgs(Map<String, Writable> args) {
	}
}
