/*
 * Holds the state one recovery task uses while it runs. The plugin handler, its properties and its
 * RPC client are set at construction, and the recovery config, record, check point and current
 * backup path are filled in later through setters. Every accessor stores or returns the field
 * reference directly, with no checks or copies, so callers share the same objects.
 */
package com.huawei.bigdata.om.controller.backup.data;

import com.huawei.bigdata.om.controller.api.common.backup.model.BackupPath;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryConfig;
import com.huawei.bigdata.om.controller.api.common.backup.model.RecoveryRecord;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupRecoveryPluginService;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginHandler;
import com.huawei.bigdata.om.controller.api.common.backup.rpc.PluginProperties;

/**
 * This class for entity data of recovery task executing.
 */
public class RecoveryExecuteData {
	private PluginHandler handler;
	private RecoveryConfig config;
	private RecoveryRecord record;
	private PluginProperties pluginProperties;
	private String checkPoint;
	private BackupPath runningPath;
	/**
	 * Client for calls to the backup/recovery plugin service, paired with the handler and
	 * properties above.
	 */
	private BackupRecoveryPluginService.Client pluginClient;

	/**
	 * Leaves every field null until the setters assign them.
	 */
	public RecoveryExecuteData() {
		
	}
	
	/**
	 * Sets only the plugin-side fields; config, record, checkPoint and runningPath stay null until
	 * their setters are called.
	 */
	public RecoveryExecuteData(PluginHandler handler, PluginProperties pluginProperties,
			BackupRecoveryPluginService.Client client) {
		this.handler = handler;
		this.pluginProperties = pluginProperties;
		this.pluginClient = client;
	}

	public PluginHandler getHandler() {
		return handler;
	}

	public void setHandler(PluginHandler handler) {
		this.handler = handler;
	}

	public PluginProperties getPluginProperties() {
		return pluginProperties;
	}

	public void setPluginProperties(PluginProperties pluginProperties) {
		this.pluginProperties = pluginProperties;
	}

	public BackupRecoveryPluginService.Client getPluginClient() {
		return pluginClient;
	}

	public void setPluginClient(BackupRecoveryPluginService.Client pluginClient) {
		this.pluginClient = pluginClient;
	}

	public RecoveryConfig getConfig() {
		return config;
	}

	public void setConfig(RecoveryConfig config) {
		this.config = config;
	}

	public RecoveryRecord getRecord() {
		return record;
	}
	
	public void setRecord(RecoveryRecord record) {
		this.record = record;
	}

	public String getCheckPoint() {
		return checkPoint;
	}

	public void setCheckPoint(String checkPoint) {
		this.checkPoint = checkPoint;
	}

	public BackupPath getRunningPath() {
		return runningPath;
	}

	public void setRunningPath(BackupPath runningPath) {
		this.runningPath = runningPath;
	}

}
