/*
 * Runs DBGroupsClient against a real database prepared by the RtdDb helper. Setup recreates two
 * tables keyed on id, sets the micro-batch and commit sizes, and starts one client whose only
 * route key, dim, leads to group g1. The first test checks which rows land and which are returned
 * and logged as failed; the second checks that a multi-table call commits everything or nothing.
 * Both share the client and the tables, and teardown destroys the factory instance.
 */
package com.huawei.bigdata.rtd.jdbc.client;

import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.DB_A;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.col;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.count;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.config.PoolConfig;

import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * batchInsert in micro-batches with the list of rows that did not go in, and allBatchInsert
 * across tables in one transaction.
 */
class BatchInsertTest {
    /**
     * Shared by both tests; created in start and released only through the factory in stop.
     */
    private static DBGroupsClient client;

    @BeforeAll
    static void start() throws Exception {
        RtdDb.prepare();
        // Dropping first makes reruns start from empty tables, and the primary key on id is what
        // turns a repeated id into an insert failure.
        for (String table : new String[] {"rtd_bat_a", "rtd_bat_b"}) {
            sql(DB_A, "drop table if exists " + table);
            sql(DB_A, "create table " + table + " (id integer primary key, name varchar(20))");
        }
        PoolConfig poolConfig = RtdDb.poolConfig();
        // micro-batches of 2 rows, a commit every (4 + 1) / 2 = 2 micro-batches
        poolConfig.setBatchImportSize(4);
        poolConfig.setMicroBatchImportSize(2);
        // Only dim is mapped, to g1, whose single database is DB_A, so every call here writes to
        // DB_A.
        client = RtdDb.start(Map.of("g1", RtdDb.group("g1", 1, 3000, DB_A)), Map.of("dim", "g1"), poolConfig);
    }

    @AfterAll
    static void stop() {
        // Destroys the factory instance so the client started for this class is released after the
        // last test.
        DBGroupsClientFactory.getInstance().destroy();
    }

    @Test
    void batchInsertListsTheRowsThatFailed() throws Exception {
        // Seeds a conflicting id before the call so one commit group must fail, and the log is
        // read first so only the lines this call writes are counted.
        sql(DB_A, "insert into rtd_bat_a values (3, 'there already')");
        String logBefore = RtdDb.insertFailedLog();
        // micro-batches [1,2] [3,4] | [5,6] [7]: key 3 fails the first commit, which is rolled back
        Map<String, Object> result = client.batchInsert("dim", 0, "rtd_bat_a", rows(1, 7));
        // The call still returns a result map, here with 2, while the fully successful
        // allBatchInsert below returns 0.
        assertEquals(2, result.get("result"));
        List<Object> failedIds = new ArrayList<>();
        ((List<List<ColumnInfo>>) result.get("failed.data.list")).forEach(r -> failedIds.add(r.get(0).getValue()));
        // All four rows of the failed commit group are reported, including 1, 2 and 4, which had
        // no conflict of their own.
        assertEquals(List.of(1, 2, 3, 4), failedIds);
        // Id 3 is the seeded row; 5, 6 and 7 came from the second commit group, including the
        // trailing single-row micro-batch.
        assertEquals(4, count(DB_A, "select count(*) from rtd_bat_a where id in (3, 5, 6, 7)"));
        // Rows 1, 2 and 4 are absent although valid, which shows the rollback undid the whole
        // commit group.
        assertEquals(0, count(DB_A, "select count(*) from rtd_bat_a where id in (1, 2, 4)"));
        // The substring past the earlier log length isolates this call's records, and four lines
        // naming the table means one record per failed row.
        String logged = RtdDb.insertFailedLog().substring(logBefore.length());
        assertEquals(4, logged.lines().filter(l -> l.contains("\"tableName\":\"rtd_bat_a\"")).count(), logged);
        // A failed commit group leaves getStatus reporting true.
        assertTrue(client.getStatus());
    }

    @Test
    void allBatchInsertWritesAllTablesOrNone() throws Exception {
        // LinkedHashMap fixes the iteration order to rtd_bat_b then rtd_bat_a, so in the second
        // call rtd_bat_b's rows come before the failure in rtd_bat_a.
        Map<String, List<List<ColumnInfo>>> data = new LinkedHashMap<>();
        data.put("rtd_bat_b", rows(10, 11));
        data.put("rtd_bat_a", rows(20, 21));
        Map<String, Object> result = client.allBatchInsert(data, "dim", "k");
        // Result 0, together with the db_execute_time entry, accompanies the case where both
        // tables received their rows.
        assertEquals(0, result.get("result"));
        assertTrue(result.containsKey("db_execute_time"));
        assertEquals(2, count(DB_A, "select count(*) from rtd_bat_b where id in (10, 11)"));

        data.clear();
        data.put("rtd_bat_b", rows(12, 13));
        // Id 20 was committed by the first call, so it collides in rtd_bat_a while 22 on its own
        // would be valid.
        data.put("rtd_bat_a", rows(20, 22));
        result = client.allBatchInsert(data, "dim", "k");
        // The error result names the failing table, and neither 12, 13 nor the valid 22 remains,
        // so the whole multi-table write was rolled back.
        assertEquals(2, result.get("result"));
        assertEquals("rtd_bat_a", result.get("insert_error_table"));
        assertEquals(0, count(DB_A, "select count(*) from rtd_bat_b where id in (12, 13)"));
        assertEquals(0, count(DB_A, "select count(*) from rtd_bat_a where id = 22"));
    }

    /**
     * Builds rows with ids from from to to inclusive; rows(1, 7) gives seven rows, each with an
     * integer id and a name such as row 1.
     */
    private static List<List<ColumnInfo>> rows(int from, int to) {
        List<List<ColumnInfo>> rows = new ArrayList<>();
        for (int id = from; id <= to; id++) {
            rows.add(RtdDb.row(col("id", Types.INTEGER, id), col("name", Types.VARCHAR, "row " + id)));
        }
        return rows;
    }
}
