/*
 * Checks that a HiveScript request whose arguments form a beeline command line (URL, driver and
 * script file) makes HiveMain run every statement of the script. It does this by pointing the
 * request at an in-memory Derby database and querying the table afterwards.
 */
package com.huawei.bigdata.job.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A HiveScript job handed to beeline. An in-memory Derby database stands in for HiveServer2:
 * beeline runs the script over any JDBC connection.
 */
class HiveMainTest {
    @TempDir
    File work;

    @Test
    void scriptRunsThroughBeeline() throws Exception {
        File script = new File(work, "job.sql");
        Files.write(script.toPath(), ("create table word (w varchar(20));\n"
                + "insert into word values ('a');\n"
                + "insert into word values ('b');\n").getBytes(StandardCharsets.UTF_8));
        // create=true makes Derby create the database on first connect. Being in memory, it exists
        // only inside this JVM, so the later query finds the rows only if the script ran here.
        String url = "jdbc:derby:memory:hivejob;create=true";
        Map<String, Object> request = new HashMap<>();
        request.put("arguments", Arrays.asList("-u", url, "-d", "org.apache.derby.jdbc.EmbeddedDriver",
                "-f", script.getAbsolutePath()));

        new HiveMain().runJob(request);

        try (Connection connection = DriverManager.getConnection(url);
             ResultSet rs = connection.createStatement().executeQuery("select count(*), min(w) from word")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals("a", rs.getString(2));
        }
    }
}
