/*
 * Holds a connection address and a map of row batches so an undelivered all-batch write can be
 * serialized as one failed-insert record.
 */
package com.huawei.bigdata.rtd.jdbc.beans;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class DBBatchInsertFailedBean {
    private String ipAddress;
    private Map<String, List<List<ColumnInfo>>> dbDataMap;

    public DBBatchInsertFailedBean(String ipAddress, Map<String, List<List<ColumnInfo>>> dbDataMap) {
        this.ipAddress = ipAddress;
        this.dbDataMap = dbDataMap;
    }
}
