package com.huawei.bigdata.executor.common.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SqlStringUtil {

    private static final char SINGLE_QUOTE = '\'';
    private static final char QUOTE = '\"';
    private static final char SKEW_LINE = '\\';
    private static final char MIDDLE_LINE = '-';
    private static final char BACKSLASH = '/';
    private static final char STAR_CHAR = '*';

    /**
     * The input is trimmed once, and kept pieces are not trimmed. Only truly empty pieces between
     * delimiters are dropped, and the final piece is added only if non-blank. For example, "a;
     * ;'x;y'" gives ["a", " ", "'x;y'"].
     */
    public static List<String> splitIgnoreQuote(String sqlString, char delimiter) {
        String sqlStr = filterSqlSingleNotesInfo(sqlString.trim());
        if (StringUtils.isEmpty(sqlStr)) {
            return new ArrayList<>();
        }
        char[] sqlArrs = sqlStr.toCharArray();
        List<String> resultList = new ArrayList<>();
        boolean isDoubleQuoteOpen = false;
        boolean isSingleQuoteOpen = false;
        boolean isMultiMotesOpen = false;
        StringBuilder sb = new StringBuilder(300);
        for (int i = 0; i < sqlArrs.length; i++) {
            char c = sqlArrs[i];
            // Mark bracket comment content as multiple content
            if (!isSingleQuoteOpen && !isDoubleQuoteOpen && !isMultiMotesOpen
                && isLeftBracketedComment(i, sqlArrs)) {
                isMultiMotesOpen = true;
                sb.append(c);
            } else if (isMultiMotesOpen && isRightBracketedComment(i, sqlArrs)) {
                sb.append(c);
                sb.append(sqlArrs[i + 1]);
                isMultiMotesOpen = false;
                i++;
            } else if (isMultiMotesOpen) {
                sb.append(c);
            } else if (c == delimiter) {
                if (isSingleQuoteOpen || isDoubleQuoteOpen) {
                    sb.append(c);
                } else {
                    String sql = sb.toString();
                    sb = new StringBuilder();
                    if (StringUtils.isNotEmpty(sql)) {
                        resultList.add(sql);
                    }
                }
            } else {
                // record single or double quote
                Boolean[] update = update(c, i, sqlArrs,
                    isDoubleQuoteOpen, isSingleQuoteOpen);
                isDoubleQuoteOpen = update[0];
                isSingleQuoteOpen = update[1];
                sb.append(c);
            }
        }
        if (StringUtils.isNotEmpty(sb.toString().trim())) {
            resultList.add(sb.toString());
        }
        return resultList;
    }

    // check whether arr[index] and arr[index + 1] form "/*"
    private static boolean isLeftBracketedComment(int index, char[] arr) {
        // The bounds test guarantees arr[index + 1] exists, so the last character never starts a
        // pair. The constant named BACKSLASH holds '/'.
        if ((index >= 0 && index < arr.length - 1)) {
            if (arr[index] == BACKSLASH && arr[index + 1] == STAR_CHAR) {
                return true;
            }
            return false;
        }
        return false;
    }

    // check whether arr[index] and arr[index + 1] form "*/"
    private static boolean isRightBracketedComment(int index, char[] arr) {
        if ((index >= 0 && index < arr.length - 1)) {
            if (arr[index] == STAR_CHAR && arr[index + 1] == BACKSLASH) {
                return true;
            }
            return false;
        }
        return false;
    }

    // check whether the char at index is escaped by preceding backslashes
    private static boolean isEscapeChar(int index, char[] arr) {
        // For example, one backslash before a quote escapes it, while two leave it active.
        int count = getSkewlineCount(index, arr);
        // escaped quote when odd count
        if (count > 0 && count % 2 != 0) {
            return true;
        }
        return false;
    }

    // skew line count before this index quote
    public static int getSkewlineCount(int num, char[] arr) {
        // Walks left from num - 1 over consecutive backslashes. It returns 0 when num is 0 or
        // beyond arr.length.
        int index = num - 1;
        if (index < arr.length && index >= 0) {
            int count = 0;
            while (index >= 0 && arr[index] == SKEW_LINE) {
                count++;
                index--;
            }
            return count;
        } else {
            return 0;
        }
    }

    // filter single line notes information
    public static String filterSqlSingleNotesInfo(String sqlString) {
        // A -- starts a line comment only outside quotes and blocks. Comment characters are
        // dropped up to the newline, which is kept, so "select 1 -- x\nselect '--y'" becomes
        // "select 1 \nselect '--y'". A comment with no following newline drops the rest of the
        // text, and block comments are copied verbatim.
        if (StringUtils.isEmpty(sqlString)) {
            return "";
        }
        char[] sqlArrs = sqlString.toCharArray();
        boolean isSingleNotesOpen = false;
        boolean isMutiNotesOpen = false;
        boolean isDoubleQuoteOpen = false;
        boolean isSingleQuoteOpen = false;
        StringBuilder sb = new StringBuilder(sqlString.length());
        for (int i = 0; i < sqlArrs.length; i++) {
            char c = sqlArrs[i];
            // sql notes
            boolean flag = !isMutiNotesOpen && !isSingleQuoteOpen
                    && !isDoubleQuoteOpen && !isSingleNotesOpen;
            boolean isMiddleLine = c == MIDDLE_LINE && i < sqlArrs.length - 1
                    && sqlArrs[i + 1] == MIDDLE_LINE;
            if (flag && isMiddleLine) {
                isSingleNotesOpen = true;
            } else if (flag && isLeftBracketedComment(i, sqlArrs)) {
                // sql block notes
                isMutiNotesOpen = true;
                sb.append(c);
            } else if (isMutiNotesOpen && isRightBracketedComment(i, sqlArrs)) {
                isMutiNotesOpen = false;
                sb.append(c);
                sb.append(sqlArrs[i + 1]);
                i++;
            } else if (isSingleNotesOpen && c == '\n') {
                isSingleNotesOpen = false;
                sb.append(c);
            } else if (!isSingleNotesOpen)  {
                if (isMutiNotesOpen) {
                    sb.append(c);
                } else {
                    Boolean[] update = update(c, i, sqlArrs, isDoubleQuoteOpen,
                            isSingleQuoteOpen);
                    isDoubleQuoteOpen = update[0];
                    isSingleQuoteOpen = update[1];
                    sb.append(c);
                }
            }

        }
        return sb.toString();
    }

    // update quote state
    private static Boolean[] update(char c, int i, char[] sqlArrs,
            boolean isDoubleQuoteOpen, boolean isSingleQuoteOpen) {
        // don't count escaped quote
        if ((c == SINGLE_QUOTE || c == QUOTE) && !isEscapeChar(i, sqlArrs)) {
            // Returns {double, single}. Each kind toggles only while the other is closed, so an
            // apostrophe inside double quotes does not open a single-quoted run.
            if (c == SINGLE_QUOTE && !isDoubleQuoteOpen) {
                isSingleQuoteOpen = !isSingleQuoteOpen;
            }
            if (c == QUOTE && !isSingleQuoteOpen) {
                isDoubleQuoteOpen = !isDoubleQuoteOpen;
            }
        }
        return new Boolean[]{isDoubleQuoteOpen, isSingleQuoteOpen};
    }
}
