/*
 * Orders log search hits newest first, then by file path, then by line number, so one file's lines
 * keep their order when timestamps tie. For example, with timestamps 200 and 100, the 200 hit
 * sorts first.
 */
package com.huawei.bigdata.om.controller.logsearch;

import com.huawei.bigdata.om.controller.api.common.logsearch.LogSearchResultItem;

import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class LogSearchResultItemComparator implements Comparator<LogSearchResultItem>, Serializable {

    @Override
    public int compare(LogSearchResultItem item1, LogSearchResultItem item2) {
        if (item1.getTimestamp() != item2.getTimestamp()) {
            return Long.compare(item2.getTimestamp(), item1.getTimestamp());
        } else if (!StringUtils.equals(item1.getFilePath(), item2.getFilePath())) {
            // Equal timestamps from different files sort by path in ascending string order.
            return item1.getFilePath().compareTo(item2.getFilePath());
        } else {
            // Same timestamp and file: lower line numbers come first.
            return Long.compare(item1.getLineNumber(), item2.getLineNumber());
        }
    }
}
