/*
 * Serves a log browse request by returning a range of lines from one log file as JSON inside a
 * maintenance response. execute reads the file and the start and end line numbers from the
 * request, and catLogLines chooses how to read the range. isCompressedLog makes that choice from
 * the log category configured for the file: compressed archives go through GrepUtil.zipCat and all
 * other files through GrepUtil.sed.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.config.LogConfigFactory;
import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.util.GrepUtil;
import com.huawei.bigdata.om.agent.logsearch.util.LogSearchUtil;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseRequest;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseResult;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LogBrowser {

    private static final Logger LOG = LoggerFactory.getLogger(LogBrowser.class);

    private static final String LINE_BREAK = "\n";

    @Autowired
    private LogConfigFactory logConfigFactory = null;

    public void execute(LogBrowseRequest logBrowseRequest, MaintenanceActionResponse response) {
        // log file name
        String logFile = logBrowseRequest.getLogFile();
        // line range
        int startLineNumber = logBrowseRequest.getStartLineNo();
        int endLineNumber = logBrowseRequest.getEndLineNo();

        LOG.info("Get content between line {} and {} in log file {}.", startLineNumber, endLineNumber,
            StringHelper.replaceBlank(logFile));

        // Never null: on failure an empty LogBrowseResult comes back, so the response below is
        // still marked success with only the requested range filled in.
        LogBrowseResult logBrowseResult = catLogLines(logFile, startLineNumber, endLineNumber);
        logBrowseResult.setStartLineNo(startLineNumber);
        logBrowseResult.setEndLineNo(endLineNumber);
        response.setResult(JsonUtil.object2Json(logBrowseResult));
        MaintenanceActionResponseSupport.setSuccess(response);
    }

    /**
     * Any IOException or IllegalArgumentException is logged and swallowed, leaving the empty
     * result created first. This includes the exception isCompressedLog throws for a file with no
     * configured category.
     */
    private LogBrowseResult catLogLines(String file, int startLineNumber, int endLineNumber) {
        LogBrowseResult logBrowseResult = new LogBrowseResult();
        try {
            if (isCompressedLog(file)) {
                logBrowseResult = GrepUtil.zipCat(file, startLineNumber, endLineNumber);
            } else {
                logBrowseResult = GrepUtil.sed(file, startLineNumber, endLineNumber);
            }
        } catch (IOException | IllegalArgumentException e) {
            LOG.info("Error occured:", e);
        }
        return logBrowseResult;
    }

    /**
     * The config factory must be able to map the file to a category; otherwise this throws
     * IllegalArgumentException.
     */
    public boolean isCompressedLog(String logFile) throws IllegalArgumentException {
        LogCategory logCategory = this.logConfigFactory.getLogConfigByFileName(logFile);
        if (null == logCategory) {
            throw new IllegalArgumentException("No log category found.");
        }

        // Strips the directory part: for /var/log/x/a.log.gz the base name is a.log.gz. A path
        // with no slash gives lastIndexOf -1, so the whole string is kept.
        String baseName = logFile.substring(logFile.lastIndexOf("/") + 1);

        // A name that does not match the category's live file name format is taken as an archived
        // file. It is read as compressed only if the category says archives are compressed, and a
        // name that matches is always read as plain text.
        if (!LogSearchUtil.isFileNameMatch(baseName, logCategory) && logCategory.isArchivedLogCompressed()) {
            return true;
        }
        return false;
    }
}
