/*
 * Checks how ParseFlinkSqlStringUtil masks Flink SQL text. Before each test, a filter file in a
 * fresh temp folder lists the options to hide, and its path is passed to every call. The tests run
 * one script (a CREATE TABLE with three WITH options, a comment line and an INSERT) through logSQL
 * and the job-argument masking. They also check exception text and the default pattern used when
 * the file is missing.
 */
package com.huawei.bigdata.executor.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ParseFlinkSqlStringUtilTest {
    private static final String DDL = "CREATE TABLE src (id INT, name STRING) WITH (\n"
        + "  'connector' = 'jdbc',\n  'username' = 'root',\n  'secret.key' = 'k=v, w'\n);\n"
        + "-- a comment\nINSERT INTO dst SELECT * FROM src;";

    private String conf;

    @BeforeEach
    void writeFilterConf(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("flinkSqlOptionsFilter.properties");
        // Two options are listed. The second starts with a quote, and the test expects it to cover
        // the quoted 'secret.key' option.
        Files.write(file, "flink.filter.options=username,'secret\n".getBytes(StandardCharsets.UTF_8));
        conf = file.toString();
    }

    @Test
    void logSqlMasksTheConfiguredOptionsOfWithClauses() {
        String logged = ParseFlinkSqlStringUtil.logSQL(DDL, conf);
        assertTrue(logged.contains("'connector' = 'jdbc'"), logged);
        // A masked option loses the space before its value, and the value becomes six stars;
        // connector is not listed and stays as it was.
        assertTrue(logged.contains("'username' ='******'"), logged);
        assertTrue(logged.contains("'secret.key' ='******'"), logged);
        // The comment line disappears as well.
        assertFalse(logged.contains("root") || logged.contains("k=v") || logged.contains("a comment"), logged);
        assertTrue(logged.contains("INSERT INTO dst SELECT * FROM src;"), logged);
    }

    @Test
    void jobArgumentsAndExceptionTextAreMasked() {
        String args = "[-m, yarn-cluster, -u, " + DDL + "]";
        String masked = ParseFlinkSqlStringUtil.parseFlinkSqlInArguments(args, conf);
        assertTrue(masked.startsWith("[-m, yarn-cluster, -u,") && masked.endsWith("]"), masked);
        assertFalse(masked.contains("'root'"), masked);
        // Arguments that hold no SQL come back unchanged.
        assertEquals("[-m, x]", ParseFlinkSqlStringUtil.parseFlinkSqlInArguments("[-m, x]", conf));

        // In exception text the match runs from the option name to the end and becomes seven
        // stars.
        assertEquals("failed: *******",
            ParseFlinkSqlStringUtil.logSqlExcep("failed: username = root", conf));
    }

    @Test
    void missingConfigurationFallsBackToUsernameAndPassword() {
        assertEquals("(username.*|password.*)\\s*=\\s*(.*)",
            ParseFlinkSqlStringUtil.getRegExpFilterOptions("/nonexistent/filter.properties"));
    }
}
