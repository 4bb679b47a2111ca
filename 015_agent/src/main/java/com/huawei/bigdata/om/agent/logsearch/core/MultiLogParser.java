/*
 * Parses the output lines of grep or cat run over several files of one log category into
 * PhysicalLine objects. The pattern methods build regexes from several parts in order. First come
 * the category's file path, its file-name pattern and, when set, its archived-file pattern. These
 * are followed by ":", the line number and ":" or "-", then the category's line pattern.
 * parseGrepLine tries the head-line pattern and falls back to the broken-line pattern. From the
 * match it takes the file, line number, hit flag and trimmed content, plus the configured
 * timestamp and level fields. parseCatLine matches only the category's line pattern.
 */
package com.huawei.bigdata.om.agent.logsearch.core;

import com.huawei.bigdata.om.agent.logsearch.model.LogCategory;
import com.huawei.bigdata.om.agent.logsearch.model.PhysicalLine;
import com.huawei.bigdata.om.agent.logsearch.util.LogSearchUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class MultiLogParser extends AbstractLogParser {
    private static final Logger LOG = LoggerFactory.getLogger(MultiLogParser.class);

    public MultiLogParser(LogCategory logCategory) {
        super(logCategory);
    }

    @Override
    public PhysicalLine parseGrepLine(String lineString) {
        PhysicalLine physicalLine = new PhysicalLine();
        physicalLine.setContent(lineString);
        // Group 1 is the file path, group 2 the line number and group 3 the operator; the line
        // pattern's own groups start at 4.
        Matcher matcher = headLinePattern.matcher(lineString);
        String lineNumberStr;
        String logFile;

        if (matcher.find()) {
            logFile = matcher.group(1);
            lineNumberStr = matcher.group(2);
            String operator = matcher.group(3);
            physicalLine.setLineNumber(Integer.valueOf(lineNumberStr));
            // grep -n marks matching lines with ':' and context lines with '-'.
            boolean isHitLine = ":".equals(matcher.group(3));

            LOG.info("*****lineString*****{}",lineString);
            LOG.info("*****logFile*****{}",logFile);
            // Strips the prefix piece by piece; the path is used as a regex, with '[' escaped.
            // Example: "/d/a.log:12-text" becomes ":12-text", then "12-text", then "-text", then
            // "text".
            String content = lineString.replaceFirst(logFile.replace("[", "\\["),"").
                    replaceFirst(":","").replaceFirst(lineNumberStr,"").replaceFirst(operator,"").trim();

            physicalLine.setLogFile(logFile);
            physicalLine.setContent(content);
            physicalLine.setHitLine(isHitLine);

            String[] lineFields = logCategory.getLineFields();
            if (lineFields != null && lineFields.length != 0) {
                // Field i maps to capture group 4+i, so lineFields must follow the order of the
                // line pattern's groups.
                for (int i = 0; i < lineFields.length; i++) {
                    LOG.error("field {}, content {}", i, lineFields[i]);
                    if (StringUtils.equals(lineFields[i], "@TIMESTAMP")) {
                        try {
                            Date timestamp = logCategory.getLineTimeformat().parse(matcher.group(4 + i));
                            physicalLine.setTimestamp(timestamp.getTime());
                            LOG.info("Timestamp:{}", matcher.group(4 + i));
                        } catch (Exception e) {
                            LOG.error("Error:", e);
                        }
                    } else if (StringUtils.equals(lineFields[i], "@LOG_LEVEL")) {
                        physicalLine.setLogLevel(matcher.group(4+ i));
                        LOG.error("LogLevel:{}", matcher.group(4+ i));
                    }
                }
            }
        } else {
            // Lines that carry the path, number and operator but not the category line pattern are
            // marked broken, and no timestamp or level is set.
            matcher = brokenLinePattern.matcher(lineString);
            if (matcher.find()) {
                logFile = matcher.group(1);
                lineNumberStr = matcher.group(2);
                String operator = matcher.group(3);
                physicalLine.setLogFile(logFile);
                physicalLine.setLineNumber(Integer.parseInt(lineNumberStr));
                physicalLine.setHitLine(":".equals(operator));

                String content = lineString.replaceFirst(logFile.replace("[", "\\["),"").
                        replaceFirst(":","").replaceFirst(lineNumberStr,"").
                        replaceFirst(operator,"").trim();
                physicalLine.setContent(content);
                physicalLine.setBrokenLine(true);
            }else {
                // With neither pattern matching, only the raw content is set; file, line number
                // and flags keep their defaults.
                LOG.info("Not matched line:{}", lineString);
            }
        }
        return physicalLine;
    }

    @Override
    public PhysicalLine parseCatLine(String lineString) {
        PhysicalLine physicalLine = new PhysicalLine();
        physicalLine.setContent(lineString);

        Matcher matcher = catLinePattern.matcher(lineString);
        // A cat line that does not match keeps its raw content and is marked broken.
        if (!matcher.find()) {
            physicalLine.setBrokenLine(true);
            return physicalLine;
        }

        String[] lineFields =logCategory.getLineFields();
        if (lineFields != null && lineFields.length!=0) {
            for (int i = 0; i < lineFields.length; i++) {
                if (StringUtils.equals(lineFields[i], "@TIMESTAMP"))
                    try {
                        // The cat pattern is the line pattern alone, so field i is group 1+i here.
                        Date timestamp = logCategory.getLineTimeformat().parse(matcher.group(1 + i));
                        physicalLine.setTimestamp(timestamp.getTime());
                    } catch (Exception e) {
                        LOG.error("Error: ",e);
                    }
                else if (StringUtils.equals(lineFields[i], "@LOG_LEVEL"))
                    physicalLine.setLogLevel(matcher.group(1+ i));
            }
        }
        // cat output has no grep marker, so no cat line counts as a hit.
        physicalLine.setHitLine(false);
        return physicalLine;
    }

    @Override
    public Pattern separatorLinePattern() {
        StringBuffer buff = new StringBuffer();
        buff.append("^(");
        buff.append(logCategory.getFilePath() + ".*/" + LogSearchUtil.buildFileNamePattern(logCategory));
        if(logCategory.getArchivedLogPattern() != null){
            buff.append("|");
            buff.append(logCategory.getFilePath() + ".*/" + getArchivedLogPattern());
        }
        buff.append(")");
        // Matches a whole line consisting only of a matching file path followed by ":--".
        buff.append(":--$");

        return Pattern.compile(buff.toString());
    }

    @Override
    public Pattern brokenLinePattern() {
        StringBuffer buff = new StringBuffer();
        buff.append("(");
        buff.append(logCategory.getFilePath() + ".*/" + LogSearchUtil.buildFileNamePattern(logCategory));
        if(logCategory.getArchivedLogPattern() != null){
            buff.append("|");
            buff.append(logCategory.getFilePath() + ".*/" + getArchivedLogPattern());
        }
        buff.append(")");
        // [\s\S]+ matches one or more of any character.
        buff.append(":\\s*(\\d+)(-|:)\\s*([\\s\\S]+)");

        return Pattern.compile(buff.toString());
    }

    private String getArchivedLogPattern() {
        // Removing parentheses keeps the alternation from adding capture groups, so the line
        // number stays group 2 and the operator group 3.
        return logCategory.getArchivedLogPattern().pattern().replaceAll("\\(", "").replaceAll("\\)","");
    }

    @Override
    public Pattern headLinePattern() {
        StringBuffer buff = new StringBuffer();
        buff.append("(");
        buff.append(logCategory.getFilePath() + ".*/" + LogSearchUtil.buildFileNamePattern(logCategory));
        if(logCategory.getArchivedLogPattern() != null){
            buff.append("|");
            buff.append(logCategory.getFilePath() + ".*/" + getArchivedLogPattern());
        }
        buff.append(")");
        // Unlike the separator pattern this has no anchors, and callers use find, so the match may
        // start anywhere in the line.
        buff.append(":(\\d+)(:|-)");
        buff.append(logCategory.getLinePattern());

        return Pattern.compile(buff.toString());
    }

    @Override
    public Pattern catLinePattern() {
        return logCategory.getLinePattern();
    }

}
