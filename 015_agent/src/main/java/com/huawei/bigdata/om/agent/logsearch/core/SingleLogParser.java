/*
 * Parses grep or cat output lines for a single known log file into PhysicalLine objects. The
 * output carries no file-name prefix, so every line takes its path from the LogFile. The grep
 * patterns start directly with the line number and the ':' or '-' marker. parseGrepLine tries the
 * head-line pattern first and falls back to the broken-line pattern. parseCatLine matches only the
 * category's line pattern.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.LogFile;
import com.huawei.bigdata.om.agent.logsearch.model.PhysicalLine;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleLogParser extends AbstractLogParser {
    private static final Logger LOG = LoggerFactory.getLogger(SingleLogParser.class);
    /**
     * Supplies the path set on every parsed line, and the category whose line fields and time
     * format are applied.
     */
    private LogFile logFile = null;


    public SingleLogParser(LogCategory logCategory, LogFile logFile) {
        super(logCategory);
        this.logFile = logFile;
    }

    @Override
    PhysicalLine parseGrepLine(String lineString) {
        PhysicalLine physicalLine = new PhysicalLine();
        physicalLine.setContent(lineString);
        physicalLine.setLogFile(logFile.getFilePath());

        // Group 1 is the line number and group 2 the operator; the line pattern's groups start at
        // 3.
        Matcher matcher = headLinePattern.matcher(lineString);
        LOG.info("*****lineString*****{}",lineString);
        if (matcher.find()) {
            String lineNumberStr = matcher.group(1);
            String operator = matcher.group(2);
            physicalLine.setLineNumber(Integer.valueOf(lineNumberStr));
            physicalLine.setHitLine(":".equals(operator));

            // Removes the first occurrence of the number and then of the operator, e.g. "12:text"
            // becomes ":text" and then "text".
            String content = lineString.replaceFirst(lineNumberStr, "").replaceFirst(operator, "").trim();
            physicalLine.setContent(content);

            String[] lineFields = logFile.getLogCategory().getLineFields();
            if(lineFields != null && lineFields.length!=0){
                // Field i maps to capture group 3+i.
                for(int i = 0;i<lineFields.length;i++){
                    if(StringUtils.equals(lineFields[i],"@TIMESTAMP"))
                        try {
                            Date timestamp = logFile.getLogCategory().getLineTimeformat().parse(matcher.group(3+i));
                            physicalLine.setTimestamp(timestamp.getTime());

                            LOG.info("Timestamp:{}",matcher.group(3+i));
                        } catch (Exception e) {
                            LOG.error("Error:",e);
                        }
                    else if(StringUtils.equals(lineFields[i],"@LOG_LEVEL")) {
                        physicalLine.setLogLevel(matcher.group(3 + i));
                        LOG.info("LogLevel:{}", matcher.group(3 + i));
                    }
                }
            }
            physicalLine.setBrokenLine(false);
        } else {
            // Lines without the category line pattern but with a number and operator are kept as
            // broken lines, with no timestamp or level.
            matcher = brokenLinePattern.matcher(lineString);
            if (matcher.find()) {
                String lineNumberStr = matcher.group(1);
                String operator = matcher.group(2);
                physicalLine.setLineNumber(Integer.parseInt(lineNumberStr));
                physicalLine.setHitLine(":".equals(operator));
                physicalLine.setBrokenLine(true);

                String content = lineString.replaceFirst(lineNumberStr, "").replaceFirst(operator, "").trim();
                physicalLine.setContent(content);
            }else {
                // Unmatched lines keep their raw content and the file path only.
                LOG.info("Not matched:{}", lineString);
            }
        }
        return physicalLine;
    }

    @Override
    PhysicalLine parseCatLine(String lineString) {
        PhysicalLine physicalLine = new PhysicalLine();
        physicalLine.setContent(lineString);

        Matcher matcher = catLinePattern.matcher(lineString);
        if (!matcher.find()) {
            physicalLine.setBrokenLine(true);
            return physicalLine;
        }

        String[] lineFields = logFile.getLogCategory().getLineFields();
        if (lineFields != null && lineFields.length!=0) {
            for (int i = 0; i < lineFields.length; i++) {
                if (StringUtils.equals(lineFields[i], "@TIMESTAMP"))
                    try {
                        // In cat output field i is group 1+i, because there is no number or
                        // operator prefix.
                        Date timestamp = logFile.getLogCategory().getLineTimeformat().parse(matcher.group(1 + i));
                        physicalLine.setTimestamp(timestamp.getTime());

                        LOG.info("Timestamp:{}", matcher.group(1 + i));
                    } catch (Exception e) {
                        LOG.error("Error:", e);
                    }
                else if (StringUtils.equals(lineFields[i], "@LOG_LEVEL"))
                    physicalLine.setLogLevel(matcher.group(1 + i));

            }
        }
        physicalLine.setHitLine(false);
        return physicalLine;
    }

    @Override
    Pattern separatorLinePattern() {
        // grep prints a line of just "--" between groups of context lines.
        return Pattern.compile("^--$");
    }

    @Override
    Pattern brokenLinePattern() {
        // Unanchored, so find succeeds on any line containing digits followed by '-' or ':'.
        return Pattern.compile("\\s*(\\d+)(-|:)\\s*([\\s\\S]+)");
    }

    @Override
    Pattern headLinePattern() {
        StringBuffer buff = new StringBuffer();
        buff.append("\\s*(\\d+)(-|:)\\s*");
        buff.append(logCategory.getLinePattern());
        // Optional leading whitespace, the line number and the operator come before the category
        // line pattern, with no file-path prefix.
        return Pattern.compile(buff.toString());
    }

    @Override
    Pattern catLinePattern() {
        return logCategory.getLinePattern();
    }

}
