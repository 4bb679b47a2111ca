/*
 * Mutable settings that describe one log category of a service role: where its files live, how
 * their names are matched, how lines are split and timed, and how archived copies are named, timed
 * and compressed. Every field is set through its setter and read back unchanged. When
 * LogSearchUtil matches a file name against a category, it checks isPreciseLogFileName first to
 * decide whether to use logFileName or logFileNamePattern.
 */
package com.huawei.bigdata.om.agent.logsearch.model;

import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

/**
 * The log category of a service role.
 * 
 */
public class LogCategory
{
    /**
     * the timestamp field name in log line.
     */
    public static final String LINE_FIELD_TIMESTAMP = "@TIMESTAMP";

    /**
     * Field name of the log level in a parsed line, used alongside LINE_FIELD_TIMESTAMP.
     */
    public static final String LINE_FIELD_LOGLEVEL = "@LOG_LEVEL";

    /**
     * the name of log category.
     */
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * the file path of log file.
     */
    private String filePath;

    public int getLineTimestampIndex()
    {
        return 0;
    }

    public int getLineLogLevelIndex()
    {
        return 0;
    }

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    /**
     * is precise log file name.
     */
    private boolean isPreciseLogFileName = true;

    /**
     * the name of log file.
     */
    private String logFileName;

    /**
     * Defaults to true. While it stays true, LogSearchUtil.isFileNameMatch and
     * buildFileNamePattern use only logFileName and never read logFileNamePattern.
     */
    public boolean getIsPreciseLogFileName()
    {
        return isPreciseLogFileName;
    }

    public void setIsPreciseLogFileName(boolean isPreciseLogFileName)
    {
        this.isPreciseLogFileName = isPreciseLogFileName;
    }

    public String getLogFileName()
    {
        return logFileName;
    }

    public void setLogFileName(String logFileName)
    {
        this.logFileName = logFileName;
    }

    /**
     * the name pattern of log file.
     */
    private Pattern logFileNamePattern;

    /**
     * Read only when isPreciseLogFileName is false. isFileNameMatch then accepts a name if the
     * pattern is found anywhere in it (find, not a whole match) or if the name equals the
     * pattern's source text. buildFileNamePattern uses that source with its parentheses removed,
     * so "(a).log" gives "a.log".
     */
    public Pattern getLogFileNamePattern()
    {
        return logFileNamePattern;
    }

    public void setLogFileNamePattern(Pattern logFileNamePattern)
    {
        this.logFileNamePattern = logFileNamePattern;
    }

    /**
     * the line pattern of log file.
     */
    private Pattern linePattern;

    public Pattern getLinePattern()
    {
        return linePattern;
    }

    public void setLinePattern(Pattern linePattern)
    {
        this.linePattern = linePattern;
    }

    /**
     * the line time format of log file.
     */
    private SimpleDateFormat lineTimeformat;

    /**
     * The same SimpleDateFormat instance is returned on each call, and SimpleDateFormat is not
     * thread-safe, so threads that parse with it at the same time must not share it.
     */
    public SimpleDateFormat getLineTimeformat()
    {
        return lineTimeformat;
    }

    public void setLineTimeformat(SimpleDateFormat lineTimeformat)
    {
        this.lineTimeformat = lineTimeformat;
    }

    /**
     * the pattern of archived log.
     */
    private Pattern archivedLogPattern;

    public Pattern getArchivedLogPattern()
    {
        return archivedLogPattern;
    }

    public void setArchivedLogPattern(Pattern archivedLogPattern)
    {
        this.archivedLogPattern = archivedLogPattern;
    }

    /**
     * the value of is archived log compressed.
     */
    private boolean archivedLogCompressed = true;

    /**
     * Defaults to true unless it is set otherwise.
     */
    public boolean isArchivedLogCompressed()
    {
        return archivedLogCompressed;
    }

    public void setArchivedLogCompressed(boolean archivedLogCompressed)
    {
        this.archivedLogCompressed = archivedLogCompressed;
    }

    /**
     * Kept apart from lineTimeformat and null until set, so archive names and line stamps can use
     * different formats.
     */
    private SimpleDateFormat archivedLogTimeformat;

    public SimpleDateFormat getArchivedLogTimeformat()
    {
        return archivedLogTimeformat;
    }

    public void setArchivedLogTimeformat(SimpleDateFormat archivedLogTimeformat)
    {
        this.archivedLogTimeformat = archivedLogTimeformat;
    }

    /**
     * The array is stored and returned as given, not copied, so a caller that changes it changes
     * this category; it is null until set.
     */
    private String[] lineFields = null;

    public String[] getLineFields()
    {
        return lineFields;
    }

    public void setLineFields(String[] lineFields)
    {
        this.lineFields = lineFields;
    }

}
