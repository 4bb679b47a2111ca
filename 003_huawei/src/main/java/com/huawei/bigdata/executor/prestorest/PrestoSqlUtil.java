/*
 * Classifies SQL text by its leading keyword after removing comments at its start. Every check
 * first calls filterNotesInSql to strip those comments. The static isSpecificSQL also turns tabs
 * and line breaks into spaces and then looks for create-as-select or insert-select statements. The
 * instance checks test for select/with, show and desc prefixes, and no method keeps state between
 * calls.
 */
package com.huawei.bigdata.executor.prestorest;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * prestoSql 处理工具类
 *
 */
@Component
public class PrestoSqlUtil {
    private static final Logger LOGGER = Logger.getLogger(PrestoSqlUtil.class);

    /**
     * Matches one tab, carriage return or line feed; isSpecificSQL replaces each with a space so
     * keywords on separate lines become separate space-split words.
     */
    private static final Pattern PRESTO_PATTERN = Pattern.compile("\t|\r|\n");
    /** 简单注释符号 */
    private static final String SIMPLE_COMMENT = "--";

    /** 括号注释左侧 */
    private static final String LEFT_BRACKETED_COMMENT = "/*";

    /** 括号注释右侧 */
    private static final String RIGHT_BRACKETED_COMMENT = "*/";

    /**
     * 判断是否为导数语句
     * @param sql 目标sql
     * @return 是否为导数语句
     */
    public static Boolean isSpecificSQL(String sql) {
        if (StringUtils.isEmpty(sql)) {
            LOGGER.info("The input sql is empty.");
            return false;
        }
        String filteredSql = filterNotesInSql(sql);
        LOGGER.debug("The filtered sql is " + filteredSql);
        // Example: "insert into t\nselect * from s" becomes "insert into t select * from s", which
        // splits into a standalone "select" word.
        String checkSql = PRESTO_PATTERN.matcher(filteredSql).replaceAll(" ");
        return isCreateSelectSQL(checkSql) || isInsertSelectSQL(checkSql);
    }

    private static Boolean isCreateSelectSQL(String sql) {
        Boolean isQuery = false;
        // Splitting on a single space means "select" and "as" count only as whole lower-cased
        // words, so "(select" would not match; the words may appear anywhere after the leading
        // create.
        List<String> sqlStrs = Arrays.asList(sql.trim().toLowerCase(Locale.US).split(" "));
        if (sql.trim().toLowerCase(Locale.US).startsWith("create") && sqlStrs.contains("select")
                && sqlStrs.contains("as")) {
            LOGGER.info("This is create as select sql.");
            isQuery = true;
        }
        return isQuery;
    }

    private static Boolean isInsertSelectSQL(String sql) {
        Boolean isQuery = false;
        List<String> sqlStrs = Arrays.asList(sql.trim().toLowerCase(Locale.US).split(" "));
        // Only the insert prefix and a standalone select word are required; no as word is needed
        // here.
        if (sql.trim().toLowerCase(Locale.US).startsWith("insert") && sqlStrs.contains("select")) {
            LOGGER.info("This is insert as select sql.");
            isQuery = true;
        }
        return isQuery;
    }

    /**
     * 判断是否为select语句
     */
    public Boolean isSelectSQL(String sql) {
        Boolean isQuery = false;
        // 传入的sql如果含有注释，将引起误判，因此需要过滤输入sql中的注释
        String filteredSql = filterNotesInSql(sql);
        LOGGER.debug("The filtered sql is " + filteredSql);
        // 以剔除注释后的的sql来判断其是作何种sql
        if (filteredSql.trim().toLowerCase(Locale.ROOT).startsWith("select") || filteredSql.trim()
                .toLowerCase(Locale.ROOT)
                .startsWith("with")) {
            isQuery = true;
        }
        return isQuery;
    }

    /**
     * 判断是否为show语句
     *
     * @param sql 目标sql
     * @return 剔除注释后以show开头返回true,其余情况返回false
     */
    public Boolean isShowSQL(String sql) {
        Boolean isShow = false;
        String filteredSql = filterNotesInSql(sql);
        LOGGER.debug("The filtered sql is " + filteredSql);
        if (filteredSql.trim().toLowerCase(Locale.ROOT).startsWith("show")) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * 判断是否为desc语句
     */
    public Boolean isDescSQL(String sql) {
        Boolean isDesc = false;
        String filteredSql = filterNotesInSql(sql);
        LOGGER.debug("The filtered sql is " + filteredSql);
        if (filteredSql.trim().toLowerCase(Locale.ROOT).startsWith("desc")) {
            isDesc = true;
        }
        return isDesc;
    }

    /**
     * 过滤sql中的注释
     *
     * @param inputSql 输入sql
     * @return 过滤注释后的sql
     */
    public static String filterNotesInSql(String inputSql) {
        if (StringUtils.isEmpty(inputSql)) {
            return inputSql;
        }

        String filteredSql = inputSql.trim();
        int occurance = filteredSql.indexOf('\n');
        // A line comment with no following newline is returned unchanged, apart from trimming.
        if (filteredSql.startsWith(SIMPLE_COMMENT) && occurance != -1) {
            return filterNotesInSql(filteredSql.substring(occurance + 1));
        }
        int rightSlashIndex = filteredSql.indexOf(RIGHT_BRACKETED_COMMENT);
        if (filteredSql.startsWith(LEFT_BRACKETED_COMMENT) && rightSlashIndex != -1) {
            return filterNotesInSql(filteredSql.substring(rightSlashIndex + 2));
        }

        return filteredSql;
    }
}
