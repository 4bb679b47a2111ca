/*
 * Runs one search task over a group of log files from a single category. It greps the keyword
 * across the files, rebuilds whole log entries around each hit, filters them, and passes each
 * surviving entry to the context's listener with the request id. When a hit line or the line after
 * it is a broken line, the entry is widened by reading neighbouring lines. Those reads use cat for
 * the active log and zcat for archived files, and go up and down in blocks of fifty lines until a
 * line that is not broken is reached. Entries are deduplicated by file and head line number, then
 * dropped if below the minimum level or outside the time window.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.LogFile;
import com.huawei.bigdata.om.agent.logsearch.model.LogLevel;
import com.huawei.bigdata.om.agent.logsearch.model.LogicLine;
import com.huawei.bigdata.om.agent.logsearch.model.PhysicalLine;
import com.huawei.bigdata.om.agent.logsearch.util.CommandExecutionResult;
import com.huawei.bigdata.om.agent.logsearch.util.GrepUtil;
import com.huawei.bigdata.om.agent.logsearch.util.LogSearchUtil;
import com.huawei.bigdata.om.common.utils.StringHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志搜索的实际执行器
 */
public final class LogSearcher {
    
    private static final Logger LOG = LoggerFactory.getLogger(LogSearcher.class);
    
    /**
     * How many lines beyond its starting line each cat/zcat call reaches when an entry is extended
     * upward or downward.
     */
    private static final int LINE_CAT_SIZE = 50;
    
    
    private LogSearchContext searchContext;
    
    private LogFile[] logFiles = null;
    
    private LogCategory logCategory = null;
    
    private AbstractLogParser logParser = null;
    
    /**
     * logFiles must be non-empty, because the category is taken from the first element; an empty
     * array throws here. A single file gets a SingleLogParser bound to it, while several files
     * share one MultiLogParser.
     */
    public LogSearcher(LogSearchContext searchContext, LogFile[] logFiles) {
        this.searchContext = searchContext;
        this.logFiles = logFiles;
        this.logCategory = logFiles[0].getLogCategory();
        this.logParser =
            logFiles.length > 1 ? new MultiLogParser(logCategory) : new SingleLogParser(logCategory, logFiles[0]);
    }
    
    /**
     * 当前搜索的入口方法
     * 
     */
    public void search() {
        // Any exception raised while grepping or processing is logged and swallowed, so "Search
        // stop" is still logged. Results leave only through the listener.
        LOG.info("Search start...");
        try {
            if (Thread.currentThread().isInterrupted()) {
                LOG.info("Thread isInterrupted");
                return;
            }
            CommandExecutionResult result = fetchZgrepResult();
            if (result.getResultLines().isEmpty()) {
                LOG.info("No result found.");
                return;
            }
            LOG.info("Search solveZgrepResult start...");
            this.solveZgrepResult(result.getResultLines());
        } catch (Exception e) {
            LOG.error("Error occured:", e);
        }
        LOG.info("Search stop...");
    }
    
    /**
     * An IOException becomes an empty result, so search reports no hits instead of failing.
     */
    private CommandExecutionResult fetchZgrepResult() {
        CommandExecutionResult result = new CommandExecutionResult();
        try {
            return this.executeGrepCommand();
        } catch (IOException e) {
            LOG.info("Command execute failed.", e);
            return result;
        }
    }
    
    /**
     * 处理zgrep输出的内容，并拼接成为一行完整的日志
     * 
     * @param resultLines
     */
    private void solveZgrepResult(List<String> resultLines) {
        LOG.info("Result num:{}", resultLines.size());
        // Reverses the caller's list in place, so output is processed from its last line back to
        // its first. A non-hit line is held and attached to the next hit line met in this order,
        // which is the hit line it follows in the output. A separator line clears the held line.
        Collections.reverse(resultLines);
        // The dedup set lives only for this call, so repeats are caught only within this task's
        // output.
        Set<LogSearchRow> lineIndexes = new HashSet<LogSearchRow>();
        LogicLine lastLogicLine = null;
        PhysicalLine pendingNextLine = null;
        for (String lineString : resultLines) {
            if (Thread.currentThread().isInterrupted()) {
                LOG.info("Thread isInterrupted");
                return;
            }
            LOG.info("lineString:{}", lineString);
            if (isSeparatorLine(lineString)) {
                pendingNextLine = null;
                continue;
            }
            // The parser decides whether a grep output line is a keyword hit or a context line.
            PhysicalLine physicalLine = logParser.parseGrepLine(lineString);
            if (physicalLine.isHitLine()) {
                LogicLine logicLine = new LogicLine();
                logicLine.setHitLine(physicalLine);
                if (pendingNextLine != null) {
                    logicLine.setNextLine(pendingNextLine);
                    pendingNextLine = null;
                }
                if (lastLogicLine != null) {
                    // 遇到新的命中行，处理上一个逻辑行
                    solveLogicLine(lastLogicLine, lineIndexes);
                }
                // 当前行是关键字命中行
                lastLogicLine = logicLine;
            } else {
                pendingNextLine = physicalLine;
            }
        }
        // Flushes the final pending entry, which is the earliest hit in the grep output.
        if (lastLogicLine != null) {
            solveLogicLine(lastLogicLine, lineIndexes);
        }
    }
    
    /**
     * 处理逻辑行，依次是合并物理行，过滤，返回给调用方
     * 
     * @param line
     * @param lineIndexes
     */
    private void solveLogicLine(LogicLine line, Set<LogSearchRow> lineIndexes) {
        //第一步：合并逻辑行的每一行：
        this.catNewLine(line);
        // Extending an entry may run many cat/zcat calls, so cancellation is checked again before
        // filtering and feedback.
        if (Thread.currentThread().isInterrupted()) {
            LOG.info("Thread isInterrupted");
            return;
        }

        // filterLine returns true for entries that must be dropped.
        if (this.filterLine(line, lineIndexes)) {
            return;
        }
        //返回给调用方
        doComplete(line);
    }

    /**
     * 完成当前行，用户返回的处理方法
     * 
     * @param line 日志逻辑行
     */
    private void doComplete(LogicLine line) {
        LOG.info("=final line={}", line);
        // The request id lets the listener route each entry to the search that asked for it.
        searchContext.getListener().feedback(searchContext.getRequestId(), line);
    }
    
    /**
     * All of the task's file paths go to a single zgrep call with the context's keyword.
     */
    private CommandExecutionResult executeGrepCommand() throws IOException {
        List<String> fileList = new ArrayList<String>();
        for (LogFile logFile : logFiles) {
            fileList.add(logFile.getFilePath());
        }
        return GrepUtil.zgrep(searchContext.getKeyword(), fileList.toArray(new String[fileList.size()]));
    }
    
    /**
     * 执行搜索命令，搜索出匹配的行，并分离逻辑行
     */
    private List<LogicLine> grepLines() {
        // Processes grep output forward, attaching a non-hit line to the most recent hit before
        // it. A later non-hit line replaces an earlier one on the same hit, and non-hit lines
        // before the first hit are ignored.
        List<LogicLine> logicLines = new ArrayList<LogicLine>();
        CommandExecutionResult result = null;
        try {
            result = this.executeGrepCommand();
        } catch (IOException e) {
            LOG.info("Command execute failed.", e);
            return logicLines;
        }
        if (result.getResultLines().isEmpty()) {
            LOG.info("No result found.");
            return logicLines;
        }
        LogicLine lastLogicLine = null;
        LOG.info("Result num:{}", result.getResultLines().size());
        for (String lineString : result.getResultLines()) {
            LOG.info("lineString:{}", lineString);
            if (isSeparatorLine(lineString)) {
                continue;
            }
            PhysicalLine physicalLine = logParser.parseGrepLine(lineString);
            if (physicalLine.isHitLine()) {
                LogicLine logicLine = new LogicLine();
                logicLine.setHitLine(physicalLine);
                logicLines.add(logicLine);
                lastLogicLine = logicLine;
            } else {
                if (lastLogicLine != null) {
                    lastLogicLine.setNextLine(physicalLine);
                }
            }
        }
        return logicLines;
    }
    
    /**
     * 将逻辑行的拆分为物理行的整合
     * 
     * @param line
     */
    private void catNewLine(LogicLine line) {
        PhysicalLine hitLine = line.getHitLine();
        PhysicalLine nextLine = line.getNextLine();
        // solveZgrepResult always sets a hit line, so a missing one is only logged and the entry
        // is left as it is.
        if (hitLine == null) {
            LOG.error("hitLine is null. content is {}", StringHelper.replaceBlank(line.getWholeLineString()));
            return;
        }
        // A broken hit line is a continuation, so its entry can extend in both directions. An
        // intact hit line needs downward reading only when the line after it is broken.
        if (hitLine.isBrokenLine()) {
            matchUpward(line); // 向上回溯
            matchDownward(line); // 向下回溯
        } else if (nextLine != null && nextLine.isBrokenLine()) {
            matchDownward(line);
        }
    }
    
    private void matchUpward(LogicLine logicLine) {
        // Each pass reads a block ending just above the entry's current first line. The loop ends
        // once the inner call sets the head flag, either on a non-broken line, on the start of the
        // file, on an empty read, or on a read error.
        while (!logicLine.isReachHeadLine()) {
            this.matchUpward(logicLine, logicLine.getFirstLineNumber() - 1);
        }
    }
    
    private void matchUpward(LogicLine logicLine, int curLineNumber) {
        // Line numbers are 1-based, so going below 1 means the start of the file was passed.
        if (curLineNumber < 1) {
            logicLine.setReachHeadLine(true);
            return;
        }
        int beginLineNumber = curLineNumber - LINE_CAT_SIZE;
        if (beginLineNumber < 1) {
            beginLineNumber = 1;
        }
        CommandExecutionResult result = null;
        try {
            String logFilePath = logicLine.getLogFile();
            String baseName = logFilePath.substring(logFilePath.lastIndexOf("/") + 1);
            // A base name matching the active log means a plain file read with cat; any other name
            // is an archive read with zcat.
            if (LogSearchUtil.isFileNameMatch(baseName, logCategory)) {
                result = GrepUtil.cat(logicLine.getLogFile(), beginLineNumber, curLineNumber);
            } else {
                result = GrepUtil.zcat(logicLine.getLogFile(), beginLineNumber, curLineNumber);
            }
        } catch (IOException e) {
            LOG.info("Error occured:", e);
            logicLine.setReachHeadLine(true);
            return;
        }
        List<String> resultList = result.getResultLines();
        if (resultList.isEmpty()) {
            LOG.info("====resultList.isEmpty()======");
            logicLine.setReachHeadLine(true);
        }
        Collections.reverse(resultList);
        for (String lineString : resultList) {
            PhysicalLine physicalLine = logParser.parseCatLine(lineString);
            physicalLine.setLineNumber(curLineNumber--);
            // A line parsed from cat output may carry no file; it inherits the entry's file so
            // dedup and later reads use the right path.
            if(StringUtils.isEmpty(physicalLine.getLogFile()))
            {
            	physicalLine.setLogFile(logicLine.getLogFile());
            }
            logicLine.getUpperLines().add(0, physicalLine);
            if (!physicalLine.isBrokenLine()) {
                logicLine.setReachHeadLine(true); // 向上回溯到头
                break;
            }
        }
    }
    
    private void matchDownward(LogicLine logicLine) {
        while (!logicLine.isReachTailLine()) {
            // Each pass continues from the line after the entry's current last line.
            this.matchDownward(logicLine, logicLine.getLastLineNumber() + 1);
        }
    }
    
    private void matchDownward(LogicLine logicLine, int startLineNumber) {
        CommandExecutionResult result = null;
        try {
            String logFilePath = logicLine.getLogFile();
            String baseName = logFilePath.substring(logFilePath.lastIndexOf("/") + 1);
            if (LogSearchUtil.isFileNameMatch(baseName, logCategory)) {
                result = GrepUtil.cat(logicLine.getLogFile(), startLineNumber, startLineNumber + LINE_CAT_SIZE);
            } else {
                result = GrepUtil.zcat(logicLine.getLogFile(), startLineNumber, startLineNumber + LINE_CAT_SIZE);
            }
        } catch (IOException e) {
            LOG.info("Error occured:", e);
            logicLine.setReachTailLine(true);
            return;
        }
        List<String> resultList = result.getResultLines();
        if (resultList.isEmpty()) {
            LOG.info("====resultList.isEmpty()======");
            logicLine.setReachTailLine(true);
        }
        for (String lineString : resultList) {
            PhysicalLine physicalLine = logParser.parseCatLine(lineString);
            physicalLine.setLineNumber(startLineNumber++);
            if (!physicalLine.isBrokenLine()) {
                logicLine.setReachTailLine(true); // 向下回溯到头
                break;
            } else {
                logicLine.getUnderLines().add(physicalLine);
            }
        }
    }
    
    private boolean isSeparatorLine(String lineString) {
        // find() treats a match of the separator pattern anywhere in the line as a separator.
        Matcher matcher = logParser.separatorLinePattern.matcher(lineString);
        if (matcher.find()) {
            return true;
        }
        return false;
    }
    
    /**
     * 根据去重、日志级别和时间过滤
     * 
     * @param logicLine
     * @param lineIndexes
     * @return
     */
    private boolean filterLine(LogicLine logicLine, Set<LogSearchRow> lineIndexes) {
        // Checks run in a fixed order: dedup, then level, then time. Two hits inside one
        // multi-line entry both walk up to the same head line and give the same row, so only the
        // first is kept. A row is recorded even if a later check drops that entry.
        LOG.info("==Matched line==={}", logicLine.getHeadLine());
        // 第一步，去重
        if(logicLine == null || logicLine.getHeadLine() == null)
        {
        	return true;
        }
        int headLineNumber = logicLine.getHeadLine().getLineNumber();
        LogSearchRow row = new LogSearchRow(headLineNumber, logicLine.getLogFile());
        if (lineIndexes.contains(row)) {
            LOG.info("==Duplicated line==={}", logicLine.getHeadLine());
            return true;
        }
        lineIndexes.add(row);
        // 第二步：过滤日志级别：
        if (StringUtils.isNotEmpty(logicLine.getLogLevel())) {
            LogLevel lineLogLevel = LogLevel.nameOf(logicLine.getLogLevel());
            LogLevel filterLogLevel = LogLevel.nameOf(searchContext.getMinLogLevel());
            if (lineLogLevel.compareTo(filterLogLevel) < 0) {
                LOG.info("Level not match::{}", filterLogLevel);
                return true;
            }
        }
        // 第三步：过滤时间
        Date lineTimestamp = null;
        try {
            // Any exception while reading or building the entry's timestamp drops the entry
            // instead of ending the search.
            lineTimestamp = new Date(logicLine.getTimestamp());
        } catch (Exception e) {
            LOG.info("Parse log line timestamp occured exception:", e);
            return true;
        }
        Date filterStartTime = searchContext.getStartTime();
        Date filterEndTime = searchContext.getEndTime();
        // before and after are strict, so an entry stamped exactly at the start or end time is
        // kept.
        if (lineTimestamp.before(filterStartTime) || lineTimestamp.after(filterEndTime)) {
            LOG.info("Time not match::{}", lineTimestamp);
            return true;
        }
        return false;
    }
    
}
