/*
 * Kinds of backup data items: files, tables or none.
 */
package com.huawei.bigdata.om.web.api.model.backup;

public enum APIBackupDataItemType {
    FILE,
    TABLE,
    NONE
}
