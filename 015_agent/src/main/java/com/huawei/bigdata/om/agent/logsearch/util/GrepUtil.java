package com.huawei.bigdata.om.agent.logsearch.util;

import com.huawei.bigdata.om.controller.api.common.logsearch.LogBrowseResult;
import com.huawei.bigdata.om.controller.api.common.logsearch.LogContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the tool for grep the logs with command tools in the Linux/Unix System
 * 
 */
public class GrepUtil {

    private final static Logger LOG = LoggerFactory.getLogger(GrepUtil.class);

    /**
     * A single NUL character. It is stripped from every output line.
     */
    private static final String SPECIAL_MFLAG = "\0";

    private static final String FIRST_LINE_HIT_FLAG = "1:";

    /**
     * Grep data from input files with keywords.
     * 
     * @param keyword
     *            the keyword of searching.
     * @param files
     *            the log files to search.
     * @return the matched lines
     * @throws IOException
     */
    public static CommandExecutionResult zgrep(String keyword, String[] files) throws IOException {
        // The keyword is escaped and placed in double quotes, and the files are passed as
        // positional parameters, so "$@" hands each file name to zgrep as one word without further
        // shell parsing. The -n option prefixes line numbers, -i ignores case, -A 1 adds one line
        // of trailing context, and --binary-files=text prints matches in files containing NUL
        // bytes instead of a binary-file notice. A null keyword is appended as the text null.
        StringBuffer buff = new StringBuffer();
        buff.append("zgrep --binary-files=text -ni -A 1 -- ").append("\"").append(escapeForDoubleQuotes(keyword))
                .append("\" \"$@\"");
        String[] command = shellCommand(buff.toString(), files);
        LOG.info("Command execute:{} {}", buff.toString(), StringUtils.join(files, " "));
        Process process = Runtime.getRuntime().exec(command);
        return readResult(process);
    }

    /**
     * Build a /bin/sh command that receives the given arguments as positional parameters.
     */
    private static String[] shellCommand(String script, String... args) {
        // Index 3 ("sh") becomes $0, so args start at $1. For example, shellCommand(s, "a.log",
        // "b.log") gives [/bin/sh, -c, s, sh, a.log, b.log], and "$@" inside s expands to the two
        // files.
        String[] command = new String[args.length + 4];
        command[0] = "/bin/sh";
        command[1] = "-c";
        command[2] = script;
        command[3] = "sh";
        System.arraycopy(args, 0, command, 4, args.length);
        return command;
    }

    /**
     * Escape the characters that the shell still interprets inside double quotes.
     */
    private static String escapeForDoubleQuotes(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes must be doubled first; otherwise the backslashes added for ", $ and ` would
        // be doubled again. For example, a"$b becomes a\"\$b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }

    /**
     * Reads standard output only, one result line per output line.
     */
    private static CommandExecutionResult readResult(Process process) throws IOException {
        CommandExecutionResult result = new CommandExecutionResult();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines with both "1:" and a NUL keep the text before the first "1:" plus the text
                // after the last NUL, and drop everything between. For example, "f:1:\0\0abc"
                // becomes "f:1:abc". Other lines only lose their NUL characters.
                if (StringUtils.isNotEmpty(line) && line.contains(FIRST_LINE_HIT_FLAG)
                        && line.contains(SPECIAL_MFLAG)) {
                    // keep the part before "1:" and the text after the last NUL character
                    String part1 = StringUtils.substringBefore(line, FIRST_LINE_HIT_FLAG);

                    String part2 = StringUtils.substringAfterLast(line, SPECIAL_MFLAG);

                    String allPart = part1 + FIRST_LINE_HIT_FLAG + part2;
                    result.getResultLines().add(allPart.replaceAll(SPECIAL_MFLAG, ""));
                } else {
                    result.getResultLines().add(line.replaceAll(SPECIAL_MFLAG, ""));
                }
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return result;
    }

    /**
     * Expects output in pairs: a content line, then a line holding its number, as printed by sed's
     * {p;=}. An odd trailing line gives a null number, and Integer.parseInt throws
     * NumberFormatException.
     */
    private static LogBrowseResult readResults(Process process) throws IOException {
        LogBrowseResult logBrowseResult = new LogBrowseResult();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                LogContent logContent = new LogContent();
                // each content line is followed by its line number
                String lineNo = reader.readLine();
                logContent.setLogLineNo(Integer.parseInt(lineNo));
                // On line 1, only the text after the last NUL is kept. Other lines just have their
                // NULs removed.
                if (logContent.getLogLineNo() == 1 && StringUtils.isNotEmpty(line) && line.contains(SPECIAL_MFLAG)) {
                    logContent.setContent(StringUtils.substringAfterLast(line, SPECIAL_MFLAG));
                } else {
                    logContent.setContent(line.replaceAll(SPECIAL_MFLAG, ""));
                }
                logBrowseResult.getContentList().add(logContent);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
        return logBrowseResult;
    }

    /**
     * Cat data from uncompressed files with start line number and end line number.
     * 
     * @param input
     *            the input uncompressed file
     * @param startLineNumber
     *            the start line number
     * @param endLineNumber
     *            the end line number
     * @return the read lines
     * @throws IOException
     */
    public static CommandExecutionResult cat(String input, int startLineNumber, int endLineNumber) throws IOException {
        StringBuffer buff = new StringBuffer();
        // Prints lines start through end inclusive, counting from 1. For example, 10 and 12 give
        // lines 10, 11 and 12. If end is less than start, sed prints only the start line.
        buff.append("sed -n \"").append(startLineNumber).append(",").append(endLineNumber).append("p\" \"$1\"");
        String[] command = shellCommand(buff.toString(), String.valueOf(input));
        LOG.info("Command execute:{} {}", buff.toString(), input);
        Process process = Runtime.getRuntime().exec(command);
        return readResult(process);
    }

    /**
     * Cat data from compressed files with start line number and end line number.
     * 
     * @param input
     *            the input compressed file
     * @param startLineNumber
     *            the start line number
     * @param endLineNumber
     *            the end line number
     * @return the read lines
     * @throws IOException
     */
    public static CommandExecutionResult zcat(String input, int startLineNumber, int endLineNumber) throws IOException {
        StringBuffer buff = new StringBuffer();
        // The sed range applies to the decompressed stream, so the numbers count lines of the
        // uncompressed content.
        buff.append("zcat -n \"$1\"").append(" | ").append("sed -n \"").append(startLineNumber).append(",")
                .append(endLineNumber).append("p\"");
        String[] command = shellCommand(buff.toString(), String.valueOf(input));
        LOG.info("Command execute:{} {}", buff.toString(), input);
        Process process = Runtime.getRuntime().exec(command);
        return readResult(process);
    }

    /**
     * Read lines with their line numbers from uncompressed files between start line number and end line number.
     * 
     * @param input
     *            the input uncompressed file
     * @param startLineNumber
     *            the start line number
     * @param endLineNumber
     *            the end line number
     * @return the read lines
     * @throws IOException
     */
    public static LogBrowseResult sed(String input, int startLineNumber, int endLineNumber) throws IOException {
        StringBuffer buff = new StringBuffer();
        // Builds sed -e 's/\r//g' -n -e "start,end{p;=}" "$1". Carriage returns are removed, and
        // each line in the range is printed followed by its line number, which readResults pairs
        // up.
        buff.append("sed -e ").append("'s/").append("\\").append("r//g'").append(" -n -e \"")
                .append(startLineNumber).append(",").append(endLineNumber).append("{p;=}\" \"$1\"");
        String[] command = shellCommand(buff.toString(), String.valueOf(input));
        LOG.info("Command execute:{} {}", buff.toString(), input);
        Process process = Runtime.getRuntime().exec(command);
        return readResults(process);
    }

    /**
     * Read lines with their line numbers from compressed files between start line number and end line number.
     * 
     * @param input
     *            the input compressed file
     * @param startLineNumber
     *            the start line number
     * @param endLineNumber
     *            the end line number
     * @return the read lines
     * @throws IOException
     */
    public static LogBrowseResult zipCat(String input, int startLineNumber, int endLineNumber) throws IOException {
        StringBuffer buff = new StringBuffer();
        // The line numbers count decompressed lines. Unlike sed, carriage returns are not removed
        // here.
        buff.append("zcat -n \"$1\"").append(" | ").append("sed -n \"").append(startLineNumber).append(",")
                .append(endLineNumber).append("{p;=}\"");
        String[] command = shellCommand(buff.toString(), String.valueOf(input));
        LOG.info("Command execute:{} {}", buff.toString(), input);
        Process process = Runtime.getRuntime().exec(command);
        return readResults(process);
    }
}
