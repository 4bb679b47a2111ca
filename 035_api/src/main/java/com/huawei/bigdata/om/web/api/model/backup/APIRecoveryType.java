/*
 * Lists the two recovery kinds: restoring from a snapshot or from files.
 */
package com.huawei.bigdata.om.web.api.model.backup;

public enum APIRecoveryType {
	SNAPSHOT_RECOVERY,  // 快照恢复
	FILE_RECOVERY   //  文件恢复
}
