/*
 * Answers a log-file-name query. For each requested category it looks up the log configuration by
 * the category's full file path. It then reports the name of a matching file found in the
 * configured directory, falling back to the requested name when none is found. execute puts the
 * collected items into the maintenance response as JSON and marks the response successful.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.config.LogConfigFactory;
import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.util.LogSearchUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogFileNameQueryResultItem;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QueryLogFile{
    private static final Logger LOG = LoggerFactory.getLogger(QueryLogFile.class);

    @Autowired
    private LogConfigFactory logConfigFactory = null;

    public void execute(LogFileNameQueryRequest logFileNameQueryRequest, MaintenanceActionResponse response) {
        List<Category> categoryList = logFileNameQueryRequest.getCategoryList();
        LOG.info("Get categoryList size is {}", categoryList.size());
        LogFileNameQueryResult logFileNameQueryResult = getLogName(categoryList);
        response.setResult(JsonUtil.object2Json(logFileNameQueryResult));
        // Success is set whenever the loop completes, even when no category found a matching file.
        MaintenanceActionResponseSupport.setSuccess(response);
    }

    private LogFileNameQueryResult getLogName(List<Category> categories) {
        LogFileNameQueryResult logFileNameQueryResult = new LogFileNameQueryResult();
        List<LogFileNameQueryResultItem> logFileNameQueryResultItemList = new ArrayList<LogFileNameQueryResultItem>();
        for (Category cate: categories) {
            LogFileNameQueryResultItem logFileNameQueryResultItem = new LogFileNameQueryResultItem();
            String path = cate.getPath();
            String logFile = cate.getLogFileName();
            String name = cate.getName();
            // The configuration is looked up by path and name joined with the platform separator,
            // e.g. "/d" and "a.log" give "/d/a.log" on Unix.
            String fullPathLogFile = path + File.separator + logFile;
            LogCategory logCategory = logConfigFactory.getLogConfigByFileName(fullPathLogFile);
            String file = getSubFileName(logCategory);
            logFileNameQueryResultItem.setName(name);
            // null means no directory match was found, so the requested file name is reported
            // unchanged.
            if (file != null) {
                logFileNameQueryResultItem.setLogFileName(file);
            } else {
                logFileNameQueryResultItem.setLogFileName(logFile);
            }
            logFileNameQueryResultItem.setPath(path);
            LOG.info("Logfile name is {}", logFileNameQueryResultItem.getLogFileName());
            logFileNameQueryResultItemList.add(logFileNameQueryResultItem);
        }
        logFileNameQueryResult.setCategories(logFileNameQueryResultItemList);
        return logFileNameQueryResult;
    }

    protected String getSubFileName(LogCategory logCategory) {
        // The configured path is expected to be a directory; a regular file yields null.
        File file = new File(logCategory.getFilePath());
        if (file.isFile()){
            return null;
        }
        // File.list returns null when the path is not a directory or cannot be read.
        String[] files = file.list();
        if (files == null) {
            return null;
        }
        List<String> searchFiles = new ArrayList<String>();
        for(String filename : files) {
            if (LogSearchUtil.isFileNameMatch(filename, logCategory)) {
                // With a precise file name, the first match in listing order wins; File.list does
                // not guarantee any order.
                if (logCategory.getIsPreciseLogFileName()) {
                    return filename;
                }
                searchFiles.add(filename);
            }
        }
        if (searchFiles.size() > 0){
            // Otherwise the lexicographically greatest name wins. For example, "a.log.1" and
            // "a.log.2" give "a.log.2", but "a.log.10" sorts before "a.log.2".
            Collections.sort(searchFiles);
            return searchFiles.get(searchFiles.size() - 1);
        }else {
            return null;
        }
    }
}
