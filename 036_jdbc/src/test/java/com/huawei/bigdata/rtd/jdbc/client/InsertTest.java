package com.huawei.bigdata.rtd.jdbc.client;

import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.DB_A;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.col;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.count;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;

import java.sql.Connection;
import java.sql.Statement;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Insert through a group of one database, with the result codes the client computes and
 * the failed rows in the insert-failed log.
 */
class InsertTest {
    private static DBGroupsClient client;

    @BeforeAll
    static void start() throws Exception {
        RtdDb.prepare();
        sql(DB_A, "drop table if exists rtd_ins");
        sql(DB_A, "create table rtd_ins (id integer primary key, name varchar(20) not null, amount numeric(18,6))");
        // the table stands in for an MOT table, which refuses NULLs with its own message
        sql(DB_A, "create trigger rtd_ins_not_null before insert on rtd_ins for each row execute function mot_not_null_check()");
        client = RtdDb.start(Map.of("g1", RtdDb.group("g1", 1, 500, DB_A)), Map.of("dim", "g1"), RtdDb.poolConfig());
    }

    @AfterAll
    static void stop() {
        DBGroupsClientFactory.getInstance().destroy();
    }

    @Test
    void insertReportsSuccessDuplicateNullAndTimeout() throws Exception {
        Map<String, Object> result = client.insert("rtd_ins", row(1, "one", "1.5"), "dim", "k");
        assertEquals(0, result.get("result"));
        assertTrue(result.get("db_execute_time") instanceof Long);
        assertEquals(1, count(DB_A, "select count(*) from rtd_ins where id = 1 and amount = 1.5"));

        assertEquals(2, client.insert("rtd_ins", row(1, "again", "2"), "dim", "k").get("result"));
        // a row without the NOT NULL column name
        assertEquals(3, client.insert("rtd_ins", List.of(col("id", Types.INTEGER, 2)), "dim", "k").get("result"));

        // another session holds key 3 uncommitted, so the insert waits until its timeout (500 ms)
        String logBefore = RtdDb.insertFailedLog();
        try (Connection holder = RtdDb.connect(DB_A); Statement st = holder.createStatement()) {
            holder.setAutoCommit(false);
            st.execute("insert into rtd_ins (id, name) values (3, 'held')");
            long start = System.currentTimeMillis();
            assertEquals(1, client.insert("rtd_ins", row(3, "three", "3"), "dim", "k").get("result"));
            assertTrue(System.currentTimeMillis() - start < 5000);
            holder.rollback();
        }
        String logged = RtdDb.insertFailedLog().substring(logBefore.length());
        assertTrue(logged.contains("\"tableName\":\"rtd_ins\",\"columnNames\":[\"id\",\"name\",\"amount\"],"
                + "\"dataTypes\":[4,12,2],\"values\":[3,\"three\",\"3\"]"), logged);
        // none of these codes takes the database out of service
        assertTrue(client.getStatus());
    }

    private static List<ColumnInfo> row(int id, String name, String amount) {
        return RtdDb.row(col("id", Types.INTEGER, id), col("name", Types.VARCHAR, name),
                col("amount", Types.NUMERIC, amount));
    }
}
