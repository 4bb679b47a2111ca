/*
 * splitIgnoreQuote splits on ';' except inside single or double quotes, after a backslash, or in
 * comments. Line comments are dropped but their newline is kept, block comments are kept, and
 * empty or blank pieces are dropped, so a comment-only script gives no statement.
 */
package com.huawei.bigdata.executor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SqlStringUtilTest {
    @Test
    void splitsStatementsRespectingQuotesEscapesAndComments() {
        String script = "select 'a;b' from t; -- drop; this\n"
            + "select \"x;\" , 'it\\'s;' from u;\n"
            + "/* block; comment */ select 1;;  ";
        assertEquals(Arrays.asList("select 'a;b' from t", " \nselect \"x;\" , 'it\\'s;' from u",
            "\n/* block; comment */ select 1"), SqlStringUtil.splitIgnoreQuote(script, ';'));
    }

    @Test
    void blankOrCommentOnlyScriptGivesNoStatement() {
        assertEquals(0, SqlStringUtil.splitIgnoreQuote("  -- only a comment", ';').size());
    }
}
