/*
 * Sorts backup data into metadata or business data.
 */
package com.huawei.bigdata.om.web.api.model.backup;

public enum APIBackupDataType {
    META_DATA,
    BUSINESS_DATA
}
