package com.huawei.bigdata.rtd.jdbc.client;

import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.DB_A;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.DB_B;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.col;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.count;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.row;
import static com.huawei.bigdata.rtd.jdbc.client.RtdDb.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.rtd.jdbc.beans.ColumnInfo;
import com.huawei.bigdata.rtd.jdbc.config.DBDAConfig;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The factory brings up a group of one database (mode 1) and one of two (mode 0), its
 * health monitor sees both databases go and come back, and destroy releases them.
 */
class DBGroupsClientFactoryTest {
    private static final String TABLE_SQL = "create table if not exists rtd_fac (id integer primary key, name varchar(20))";

    @Test
    void groupsOfOneAndTwoDatabasesFailAndRecover() throws Exception {
        RtdDb.prepare();
        for (String db : new String[] {DB_A, DB_B}) {
            sql(db, TABLE_SQL);
            sql(db, "truncate rtd_fac");
        }
        Map<String, DBDAConfig> groups = Map.of("g1", RtdDb.group("g1", 1, 3000, DB_A),
                "g2", RtdDb.group("g2", 0, 3000, DB_A, DB_B));
        Map<String, String> dimensions = Map.of("single", "g1", "dual", "g2");
        DBGroupsClientFactory factory = DBGroupsClientFactory.getInstance();
        DBGroupsClient client = RtdDb.start(groups, dimensions, RtdDb.poolConfig());
        try {
            assertTrue(client.getStatus());
            assertEquals("g2-name", client.getRTDDBGroupNameByPartitionKey("dual", "any key"));
            assertEquals(0, client.insert("rtd_fac", row(1, "one"), "single", "k").get("result"));
            assertEquals(0, client.insert("rtd_fac", row(2, "two"), "dual", "k").get("result"));
            // mode 0 writes to the preferred database and copies to the other one in the background
            RtdDb.await(() -> count(DB_B, "select count(*) from rtd_fac where id = 2") == 1);
            assertEquals(2, count(DB_A, "select count(*) from rtd_fac"));
            Thread.sleep(500);
            assertFalse(factory.isDBCrash());

            setConnectable(false);
            assertEquals(99, client.insert("rtd_fac", row(3, "three"), "single", "k").get("result"));
            assertEquals(99, client.insert("rtd_fac", row(4, "four"), "dual", "k").get("result"));
            RtdDb.await(factory::isDBCrash);
            assertFalse(client.getStatus());

            setConnectable(true);
            RtdDb.await(() -> !factory.isDBCrash());
            // both databases of the dual group are back: the copy reaches the second one again
            assertEquals(0, client.insert("rtd_fac", row(5, "five"), "dual", "k").get("result"));
            RtdDb.await(() -> count(DB_B, "select count(*) from rtd_fac where id = 5") == 1);
        } finally {
            setConnectable(true);
            factory.destroy();
        }
    }

    /** Stops (or allows again) new connections to both databases and ends the open ones. */
    private static void setConnectable(boolean connectable) throws Exception {
        for (String db : new String[] {DB_A, DB_B}) {
            sql("manager", "alter database " + db + " allow_connections " + connectable);
            if (!connectable) {
                sql("manager", "select pg_terminate_backend(pid) from pg_stat_activity where datname = ?", db);
            }
        }
    }

    private static List<ColumnInfo> row(int id, String name) {
        return RtdDb.row(col("id", Types.INTEGER, id), col("name", Types.VARCHAR, name));
    }
}
