/*
 * Masks the values of sensitive options in Flink SQL text so that it can be logged. logSQL strips
 * comments and splits the script on semicolons outside quotes. For each statement shaped like
 * CREATE ... WITH (...) or CREATE TABLE ... LIKE, it takes the option list after WITH and rewrites
 * every matching key=value entry to key='******'. getRegExpFilterOptions decides which keys match:
 * it rereads the properties file on each call and falls back to username and password.
 * parseFlinkSqlInArguments and logSqlExcep apply the same masking to an argument string and to
 * exception text.
 */
package com.huawei.bigdata.executor.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class ParseFlinkSqlStringUtil {
    /**
     * comment pattern
     */
    public static final Pattern ANNOTATE_PATTERN =
            Pattern.compile("(?ms)('(?:''|[^'])*')|--.*?$|/\\*((?!\\+\\s+(?i)[options|distributeby|late_data_sink]).)*?\\*/|#.*?$");

    /**
     * Case-insensitive. Group 1 is the object kind, 2 the name, 3 the column list and 4 the WITH
     * options. The .+ in group 3 cannot cross a newline, which is why callers test a flattened
     * copy of the statement.
     */
    private static final String REG_EXPR =
            "(?i)create\\s+(?:TEMPORARY\\s+){0,1}(table|SOURCE\\s+STREAM|SINK\\s+STREAM)(?:\\s+if not exists){0,1}\\s+(\\S+)\\s*\\((.+)\\)\\s*with\\s*\\(([\\s\\S]+)\\)";
    private static final Pattern PATTERN = Pattern.compile(REG_EXPR);

    /**
     * The trailing lazy group matches empty, so find() only needs create table, with and like in
     * that order, each separated by whitespace.
     */
    private static final String REG_EXPR_CREATE_TABLE_LIKE = "(?i)create\\s+table\\s+(.*?)\\s+with\\s+(.*?)\\s+like\\s+(.*?)";
    private static final Pattern PATTERN_CREATE_TABLE_LIKE = Pattern.compile(REG_EXPR_CREATE_TABLE_LIKE);

    // default password option match expr
    private static final String DEFAULT_REG_EXPR_PASSWORDOPTION = "(password.*|username.*)\\s*=\\s*(.*)";

    private static final String FLINKSQL_FILTER_OPTIONS_CONF_PATH =
            "/opt/executor/webapps/executor/WEB-INF/classes/flinkSqlOptionsFilter.properties";

    private static final String FLINKSQL_FILTER_OPTIONS_CONF = "flinkSqlOptionsFilter.properties";

    /**
     * Quote characters stay in the tokens and toggle their own flag, with no escape handling, and
     * the two flags are independent. The last token is always added even when empty, so "a;" gives
     * ["a", ""] and "" gives [""].
     */
    public static List<String> splitIgnoreQuota(String str, char delimiter) {
        List<String> tokensList = new ArrayList<>();
        boolean inQuotes = false;
        boolean inSingleQuotes = false;
        StringBuilder b = new StringBuilder();
        for (char c : str.toCharArray()) {
            if (c == delimiter) {
                if (inQuotes) {
                    b.append(c);
                } else if (inSingleQuotes) {
                    b.append(c);
                } else {
                    tokensList.add(b.toString());
                    b = new StringBuilder();
                }
            } else if (c == '\"') {
                inQuotes = !inQuotes;
                b.append(c);
            } else if (c == '\'') {
                inSingleQuotes = !inSingleQuotes;
                b.append(c);
            } else {
                b.append(c);
            }
        }
        tokensList.add(b.toString());
        return tokensList;
    }

    public static boolean isDDLSql(String sql) {
        Matcher matcher = getDDLSqlMatch(sql);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public static boolean isTableLikeSql(String sql) {
        Matcher matcher = getTableLikeSqlMatch(sql);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public static Matcher getDDLSqlMatch(String sql) {
        return PATTERN.matcher(sql);
    }

    public static Matcher getTableLikeSqlMatch(String sql) {
        return PATTERN_CREATE_TABLE_LIKE.matcher(sql);
    }

    /**
     * Blank pieces, such as the one after a final ';', are skipped. Every kept statement is
     * trimmed, ended with ';' and followed by a newline from checkSqlEnd.
     */
    private static String passwordProcess(String sql, String filePath) {
        List<String> sqlArr = splitIgnoreQuota(sql, ';');
        StringBuilder sb = new StringBuilder();
        for (String sqlStr : sqlArr) {
            if (StringUtils.isBlank(sqlStr)) {
                continue;
            }
            sqlStr = sqlStr.trim();

            // Detection runs on a copy with -- comments removed and line breaks turned into
            // spaces, so multi-line DDL still matches the patterns. The rewrite still edits the
            // original sqlStr.
            String sqlClean = sqlClean(sqlStr);
            if (!isDDLSql(sqlClean) && !isTableLikeSql(sqlClean)) {
                sb.append(sqlStr).append(";");
            } else {
                // password process
                String withProp = getWithProp(sqlStr);
                if (withProp == null) {
                    sb.append(sqlStr).append(";");
                    checkSqlEnd(sb);
                    continue;
                }
                // parseWithPasswordProp trims its input. So a block that began on a new line gets
                // its newline and indent back, and a CRLF is added before the closing parenthesis.
                String withPropReplace = parseWithPasswordProp(withProp, filePath);
                if (withProp.startsWith("\r\n") || withProp.startsWith("\n")) {
                    withPropReplace = "\n    " + withPropReplace;
                }
                withPropReplace = withPropReplace + "\r\n";
                sb.append(sqlStr.replace(withProp, withPropReplace)).append(";");
            }
            checkSqlEnd(sb);
        }
        return sb.toString();
    }

    /**
     * Upper-case WITH is preferred, and lower-case with is tried only when WITH is absent, so any
     * other casing returns null. The result is the text between the first '(' after the keyword
     * and the next ')'. For CREATE TABLE t (a INT) WITH ('k'='v') that is 'k'='v'.
     */
    public static String getWithProp(String sqlStr) {
        String with = "WITH";
        int idx = 0;
        if (sqlStr.contains(with)) {
            idx = sqlStr.indexOf(with);
        } else {
            idx = sqlStr.indexOf(with.toLowerCase(Locale.ROOT));
        }
        if (idx == -1) {
            return null;
        }
        String withProp = sqlStr;
        int idxBegin = withProp.indexOf("(", idx);
        if (idxBegin != -1) {
            withProp = withProp.substring(idxBegin + 1);
        }

        int idxEnd = withProp.indexOf(")");
        if (idxEnd != -1) {
            withProp = withProp.substring(0, idxEnd);
        }
        return withProp;
    }

    /**
     * Each comma-separated entry outside quotes is tested with find(). When group 2, the value
     * after '=', is non-empty, the text before the first '=' is kept and the value becomes
     * '******'. With the default keys, 'password' = 'abc', 'url'='x' becomes 'password' ='******',
     * 'url'='x'. The split always yields at least one token, so deleteCharAt always has a trailing
     * comma to drop.
     */
    public static String parseWithPasswordProp(String withProp, String filePath) {
        StringBuilder sb = new StringBuilder();
        String[] propKVs = splitIgnoreQuota(withProp.trim(), ',').toArray(new String[0]);
        for (int i = 0; i < propKVs.length; i++) {
            Pattern PATTERN_FILTER_OPTION = Pattern.compile(getRegExpFilterOptions(filePath));
            Matcher matcher = PATTERN_FILTER_OPTION.matcher(propKVs[i]);
            if (matcher.find()) {
                String filterKeyValue = matcher.group(2);
                if (StringUtils.isEmpty(filterKeyValue)) {
                    sb.append(propKVs[i]);
                } else {
                    String[] split = propKVs[i].split("\\=", 2);
                    if (split.length == 2) {
                        sb.append(split[0]);
                        sb.append("=");
                        sb.append("'******'");
                    } else {
                        sb.append(propKVs[i]);
                    }
                }
            } else {
                sb.append(propKVs[i]);
            }
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * The text is trimmed before the test, so a trailing newline is never seen and '\n' is
     * appended on every call.
     */
    private static void checkSqlEnd(StringBuilder sb) {
        String sql = sb.toString().trim();
        if (!sql.endsWith("\n") && !sql.endsWith("\r\n")) {
            sb.append("\n");
        }
    }

    public static String logSQL(String sql, String filterOptionsFilePath) {
        try {
            return passwordProcess(sqlFormat(sql), filterOptionsFilePath);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Without DOTALL, group 2 runs to the end of the line. Each match therefore replaces the key
     * and the rest of its line with asterisks.
     */
    public static String logSqlExcep(String expStr, String filterOptionsFilePath) {
        Pattern PATTERN_FILTER_OPTION = Pattern.compile(getRegExpFilterOptions(filterOptionsFilePath));
        Matcher matcher = PATTERN_FILTER_OPTION.matcher(expStr);
        return matcher.replaceAll("*******");
    }

    /**
     * When the text does not end with ';' and only whitespace follows the last ';', it is cut just
     * after that ';': "select 1;\n  " becomes "select 1;". Whitespace-only input becomes empty,
     * because lastIndexOf returns -1.
     */
    private static String sqlFormat(String sql) {
        sql = removeSqlAnnotation(sql);
        if (!sql.endsWith(";")) {
            String[] sqls = sql.split(";");
            String endSql = sqls[sqls.length - 1];
            // sqls end with blank
            endSql = endSql.replaceAll("\\s*", "");
            if (StringUtils.isEmpty(endSql)) {
                sql = sql.substring(0, sql.lastIndexOf(";") + 1);
            }
        }
        return sql.replaceAll("--.*", "").trim();
    }

    public static String removeSqlAnnotation(String sql) {
        return ANNOTATE_PATTERN.matcher(sql).replaceAll("$1");
    }

    /**
     * Comments are removed before newlines are replaced, because on one joined line --.* would
     * swallow every statement after the comment.
     */
    private static String sqlClean(String sql) {
        return sql.replaceAll("--.*", "").replaceAll(System.lineSeparator(), " ").replaceAll("\n", " ")
                .replace("\t", " ").trim();
    }

    /**
     * The final character is dropped, the text is split once at the first comma-delimited -u, and
     * the remainder is treated as the SQL. For example, "x, -u, select 1]" yields " select 1", and
     * its masked form is substituted back in place. If -u has no commas around it, index [1]
     * throws and the catch returns the arguments unchanged.
     */
    public static String parseFlinkSqlInArguments(String arguments, String filterOptionsFilePath) {
        try {
            if (StringUtils.isBlank(arguments) || !arguments.contains("-u")) {
                return arguments;
            }

            String flinkSql = arguments.substring(0, arguments.length() - 1).split(",\\s*-u\\s*,", 2)[1];
            String parseFlinkSql = ParseFlinkSqlStringUtil.logSQL(flinkSql, filterOptionsFilePath);
            return arguments.replace(flinkSql, parseFlinkSql);
        } catch (Exception e) {
            return arguments;
        }
    }

    /**
     * Builds (k1.*|k2.*)\s*=\s*(.*) from the comma-separated flink.filter.options value, and a
     * missing file or key gives username,password. Blank entries are skipped and entries are not
     * escaped, so " secret , tok" yields (secret.*|tok.*)\s*=\s*(.*). Group 2 is the value that
     * parseWithPasswordProp masks.
     */
    public static String getRegExpFilterOptions(String filePath) {
        // flink sql option from config
        String sqlFilterOptionsInConf = FilePropertiesConfig.getProperty(filePath,"flink.filter.options", "username,password");
        if (sqlFilterOptionsInConf == null) {
            return DEFAULT_REG_EXPR_PASSWORDOPTION;
        }
        String[] filterOptionsArr = sqlFilterOptionsInConf.split(",");
        if (filterOptionsArr == null || filterOptionsArr.length == 0) {
            return DEFAULT_REG_EXPR_PASSWORDOPTION;
        }
        try {
            StringBuilder filterOptionsStr = new StringBuilder();
            StringBuilder filterOptionsExpStr = new StringBuilder();
            boolean containsFilterOptions = false;
            for (String filterOption : filterOptionsArr) {
                if (!StringUtils.isBlank(filterOption)) {
                    filterOptionsStr.append(filterOption.trim()).append(".*").append("|");
                    containsFilterOptions = true;
                }
            }

            if (!containsFilterOptions) {
                return DEFAULT_REG_EXPR_PASSWORDOPTION;
            }

            String substring = filterOptionsStr.substring(0, filterOptionsStr.length() - 1);
            return filterOptionsExpStr.append("(").append(substring).append(")").append("\\s*=\\s*(.*)").toString();
        } catch (Exception e) {
            return DEFAULT_REG_EXPR_PASSWORDOPTION;
        }

    }

}
